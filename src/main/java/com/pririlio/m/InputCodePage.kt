/*
 * Lets the user type a code by hand and pass it to whoever opened the page, with a warning about
 * typing it wrongly. On confirm, the text field is read, trimmed and handed to the onInputCode
 * callback.
 */
package com.pririlio.m

import android.content.Context
import android.widget.LinearLayout

import net.velvilia.ui.ext.addButton
import net.velvilia.ui.ext.addEditText
import net.velvilia.ui.ext.addHintTextView
import net.velvilia.ui.ext.centerText
import net.velvilia.ui.ext.dpToPx
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.setMargin
import net.velvilia.ui.ext.margins
import net.velvilia.ui.ext.setOnClick
import net.velvilia.ui.ext.text
import net.velvilia.ui.ext.themeGreen
import net.velvilia.ui.ext.wrapContent
import net.velvilia.ui.page.TitledPage

class InputCodePage : TitledPage() {
    
    /**
     * This does nothing until the opener assigns a handler, so pressing the button before then has
     * no effect.
     */
    var onInputCode:(String)->Unit = {}
    
    override fun onCreateContent(context: Context, contentView: LinearLayout) {
        titleBar.setTitle("手动输入二维码编号开锁")
        titleBar.showBack()
        contentView.setBackgroundResource(R.mipmap.scan_result_bg)
        val ed = contentView.addEditText {matchWidth().setMargin(15)}
        contentView.addButton("确定"){
            matchWidth().margins(15,10,15,5)
        }.themeGreen().setOnClick { onInputCode(ed.text.toString().trim()) }
        contentView.addHintTextView {wrapContent()}.apply {
            setPadding(dpToPx(20),dpToPx(0),dpToPx(20),dpToPx(20))
            centerText().text("若因输错自行车编号造成自行车丢失,您将承担高达2000元的赔偿责任")
        }
    }
    
}

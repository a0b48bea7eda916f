/*
 * Builds a titled page that shows the bike code as HTML-styled text above a red full-width button.
 * Tapping the button calls goBack and then runs clickAction. bikeCode is read once, while
 * buildContent runs, so a caller must set it first; later changes to it do not update infoView.
 */
package com.pririlio.m

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import net.velvilia.ui.ext.addButton
import net.velvilia.ui.ext.addTextView
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.setGravityStart
import net.velvilia.ui.ext.setPrimaryHeight
import net.velvilia.ui.ext.setMargin
import net.velvilia.ui.ext.setMarginHorizontal
import net.velvilia.ui.ext.setOnClick
import net.velvilia.ui.ext.styleRed
import net.velvilia.ui.ext.htmlText
import net.velvilia.ui.ext.wrapContent
import net.velvilia.ui.page.TitledPage
import net.velvilia.util.app.App

class ScanResultPage : TitledPage() {
    lateinit var infoView: TextView
    var bikeCode: String = ""
    private var actionText = "租车"
    /**
     * Defaults to a no-op, so a click does nothing beyond goBack if no action has been set.
     */
    var clickAction: () -> Unit = {}


    override fun buildContent(context: Context, contentView: LinearLayout) {
        titleBar.setTitle(App.appName)
        titleBar.showBack()
        contentView.setBackgroundResource(R.mipmap.scan_result_bg)
        infoView = contentView.addTextView {
            wrapContent().setGravityStart().setMargin(30)
        }.htmlText {
            // The code appears after two line breaks, in bold.
            append("自行车二维码编号:")
            lineBreak()
            lineBreak()
            strong {
                append(bikeCode)
            }
        }

        contentView.addButton(actionText) {
            matchWidth().setPrimaryHeight().setMarginHorizontal(20, 20)
        }.styleRed().setOnClick {
            // goBack runs before clickAction, so the action starts only after the page has been
            // asked to close.
            goBack()
            clickAction()
        }
    }

}

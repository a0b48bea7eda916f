/*
 * Sets up the about screen: the title bar gets the about-us title and a back button, and a centred
 * text view fills the content area.
 */
package com.pririlio.m

import android.content.Context
import android.widget.LinearLayout

import net.velvilia.ui.ext.*
import net.velvilia.ui.page.TitledPage

class AboutMePage : TitledPage() {

    override fun onCreateContent(context: Context, contentView: LinearLayout) {
        titleBar.title = resString(R.string.about_us)
        titleBar.showBack()
        titleBar.commit()

        contentView.addTextView {
            matchParent().setGravityCenter()
        }.textColorPrimary().html {
            text("示例单车工作室")
        }
    }
}

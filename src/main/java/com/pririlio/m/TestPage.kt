/*
 * Titled page with a back button whose content is a single full-size text view. The view is filled
 * through the htmlText builder with a red "Hello", followed by "Green" in the named colour green
 * inside two nested groups.
 */
package com.pririlio.m

import android.content.Context
import android.widget.LinearLayout
import net.velvilia.theme.Colors
import net.velvilia.ui.ext.addView
import net.velvilia.ui.ext.htmlText
import net.velvilia.ui.ext.matchParent
import net.velvilia.ui.ext.newFragmentTextView
import net.velvilia.ui.page.TitledPage

class TestPage : TitledPage() {
    override fun buildContent(context: Context, contentView: LinearLayout) {
        titleBar.setTitle("Test")
        titleBar.showBack()
        val textView = newFragmentTextView()
        contentView.addView(textView) { matchParent() }
        textView.htmlText {
            fontColor(Colors.red) { +"Hello" }
            group {
                group {
                    namedFontColor("green") { +"Green" }
                }
            }
        }
    }
}

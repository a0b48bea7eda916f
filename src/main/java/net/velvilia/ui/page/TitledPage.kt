/*
 * Builds a page as a vertical column: a title bar on top and a content view below it, added behind
 * anything already in the page's layout. Title bar taps come back through onTitleAction and
 * onTitleNavAction. Content is made in two steps, buildContent and then a guarded createContent,
 * so a subclass may override either one. onCreateContent still runs exactly once each time
 * onCreatePage builds the page.
 */
package net.velvilia.ui.page

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.RelativeLayout
import net.velvilia.ui.widget.Action
import net.velvilia.ui.widget.TitleBar

/**
 * A page with a title bar above a vertical content view. buildContent fills the content view; by
 * default it runs onCreateContent, which otherwise runs right after it, once.
 */
open class TitledPage : BaseFragment() {
    /**
     * Set in onCreatePage, and so is contentView; reading either before then throws, as both are
     * lateinit.
     */
    lateinit var titleBar: TitleBar
    lateinit var contentView: LinearLayout
    /**
     * Guards onCreateContent so that it runs once per onCreatePage.
     */
    private var contentCreated = false

    /**
     * The same bar as titleBar under another name.
     */
    val quickTitleBar: TitleBar
        get() = titleBar

    override fun onCreatePage(context: Context, relativeLayout: RelativeLayout) {
        val page = LinearLayout(context)
        page.orientation = LinearLayout.VERTICAL
        titleBar = TitleBar(context)
        titleBar.setListener(object : TitleBar.Listener {
            override fun onAction(bar: TitleBar, action: Action) = onTitleAction(bar, action)
            override fun onNavAction(bar: TitleBar, action: Action) = onTitleNavAction(bar, action)
        })
        page.addView(titleBar, MATCH_PARENT, WRAP_CONTENT)
        contentView = LinearLayout(context)
        contentView.orientation = LinearLayout.VERTICAL
        // Height 0 with weight 1: the content takes whatever height the title bar leaves.
        page.addView(contentView, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        // Index 0 puts the page below any views the layout already holds, so those stay on top.
        relativeLayout.addView(page, 0, RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        // Reset so that a page whose view is built again also gets its content again.
        contentCreated = false
        buildContent(context, contentView)
        // Does nothing when buildContent already ran createContent, as the default does. Runs
        // onCreateContent when an override of buildContent skipped it.
        createContent(context, contentView)
    }

    open fun buildContent(context: Context, contentView: LinearLayout) = createContent(context, contentView)

    private fun createContent(context: Context, contentView: LinearLayout) {
        if (contentCreated) return
        contentCreated = true
        onCreateContent(context, contentView)
    }

    open fun onCreateContent(context: Context, contentView: LinearLayout) {
    }

    /** a tap on one of the title bar's actions */
    open fun onTitleAction(bar: TitleBar, action: Action) {
    }

    /** a tap on the navigation action; back closes the page */
    open fun onTitleNavAction(bar: TitleBar, action: Action) {
        if (action.hasTag(TitleBar.BACK)) popPage()
    }
}

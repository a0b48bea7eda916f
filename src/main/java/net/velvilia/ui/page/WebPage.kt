/*
 * Opens a url in a WebView inside a titled page. open() packs the title and url into the
 * fragment's arguments. When the page builds its content, it reads them back, shows back in the
 * title bar and loads the url. The WebView is destroyed with the fragment.
 */
package net.velvilia.ui.page

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import net.velvilia.ui.activities.PageUtil

/**
 * Shows the web page at the url in its arguments, under its title; links open in the page.
 */
open class WebPage : TitledPage() {
    lateinit var webView: WebView

    /**
     * Empty when there are no arguments or no url in them.
     */
    val url: String
        get() = arguments?.getString(URL) ?: ""

    override fun onCreateContent(context: Context, contentView: LinearLayout) {
        titleBar.title = arguments?.getString(TITLE) ?: ""
        titleBar.showBack()
        webView = WebView(context)
        // Scripts on the loaded pages run.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        contentView.addView(webView, MATCH_PARENT, MATCH_PARENT)
        webView.loadUrl(url)
    }

    override fun onDestroy() {
        // The WebView exists only once onCreateContent has run; a page destroyed before then has
        // none to destroy.
        if (::webView.isInitialized) webView.destroy()
        super.onDestroy()
    }

    companion object {
        private const val URL = "url"
        private const val TITLE = "title"

        /**
         * Stores under the two keys that url and onCreateContent read back.
         */
        @JvmStatic
        fun open(context: Context, title: String, url: String) {
            val page = WebPage()
            page.arguments = Bundle().apply {
                putString(TITLE, title)
                putString(URL, url)
            }
            PageUtil.openPage(context, page)
        }
    }
}

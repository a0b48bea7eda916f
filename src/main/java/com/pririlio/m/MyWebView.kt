package com.pririlio.m

import android.content.Context
import android.graphics.Bitmap
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import net.velvilia.ui.ext.nextId

/**
 * WebView with an id from nextId and JavaScript and DOM storage enabled. Every navigated URL loads
 * in this same view. The page start and finish hooks do nothing, and JavaScript alerts get the
 * default handling.
 */
class MyWebView(context: Context) : WebView(context){

    init {
        id = nextId()

        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true


        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            }

            override fun onPageFinished(view: WebView, url: String) {
            }

            // Loading the URL here and returning true keeps link navigation inside this view
            // instead of leaving it to the system.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                return super.onJsAlert(view, url, message, result)


            }
        }
    }
}

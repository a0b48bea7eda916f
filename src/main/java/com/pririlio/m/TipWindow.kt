/*
 * Shows a dimmed-background popup that holds a web view of the points page and a close icon.
 * show() builds a fresh PopupWindow, halves the host activity's window alpha and centres the popup
 * over parent. Any dismissal, whether by the close icon, an outside touch or back, runs the
 * dismiss listener, which restores full alpha. The URL is fixed when the object is built, so every
 * show() of one instance loads the same timestamped address.
 */
package com.pririlio.m

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.pririlio.m.protocol.Proto
import net.velvilia.ui.ext.addView
import net.velvilia.ui.ext.newImageView
import net.velvilia.ui.ext.newVerticalLinearLayout
import net.velvilia.ui.ext.setGravityCenter
import net.velvilia.ui.ext.setMargin
import net.velvilia.ui.ext.setSize
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.wrapHeight
import net.velvilia.ui.ext.setOnClick

class TipWindow(
        private val activity: Activity,
        private val parent: View
) {
    // The timestamp keeps the web view from showing a cached page
    private val url = Proto.pointsUrl + "?tm=" + System.currentTimeMillis()
    private val owner = parent.context
    /**
     * Holds the popup from the latest show(); it stays null before the first show(), so dismiss()
     * does nothing then.
     */
    private var popupWindow: PopupWindow? = null

    private fun createPopup(context: Context): PopupWindow {
        return PopupWindow(context).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Focus lets the popup receive key events such as back while it is open.
            isFocusable = true
            isOutsideTouchable = true
            contentView = createView(context)
            // A background drawable, here a transparent one, lets outside touches and back presses
            // dismiss the popup.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Restoring alpha here, not in dismiss(), covers every way the popup can close.
            setOnDismissListener {
                setWindowAlpha(1f)
            }
        }
    }

    fun createView(context: Context): View {
        val layout = context.newVerticalLinearLayout()
        val webView = MyWebView(context)
        webView.loadUrl(url)
        // The web view fills the width with a 20 margin and sizes its height to its content.
        layout.addView(webView) { matchWidth().wrapHeight().setMargin(20) }
        val closeView = context.newImageView()
        closeView.setImageResource(R.mipmap.close_white)
        layout.addView(closeView) { setSize(45).setGravityCenter() }
        closeView.setOnClick {
            dismiss()
        }
        return layout
    }

    fun show() {
        popupWindow = createPopup(owner)
        setWindowAlpha(0.5f)
        // Gravity.CENTER places the popup in the middle of the window that holds parent, shifted
        // by the 20, 20 offsets.
        popupWindow?.showAtLocation(parent, Gravity.CENTER, 20, 20)
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    /**
     * The alpha applies to the whole activity window, and the attributes must be assigned back for
     * the change to show.
     */
    fun setWindowAlpha(alpha: Float) {
        val lp = activity.window.attributes
        lp.alpha = alpha
        activity.window.attributes = lp
    }
}

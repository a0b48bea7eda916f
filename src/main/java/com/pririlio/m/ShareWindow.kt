/*
 * Shows a share popup over a dimmed activity, with a title, two share options and a cancel button.
 * showPopup builds a new PopupWindow on each call, using createView's layout, dims the activity
 * window to half alpha and shows the popup at the bottom centre of parent. Every dismissal runs a
 * listener that restores full alpha. Each option closes the popup and then calls its abstract
 * share method, which a subclass supplies.
 */
package com.pririlio.m

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import net.velvilia.ext.colorDrawable
import net.velvilia.ext.withSize
import net.velvilia.theme.Colors
import net.velvilia.ui.ext.addLinearLayout
import net.velvilia.ui.ext.addTextView
import net.velvilia.ui.ext.center
import net.velvilia.ui.ext.centerText
import net.velvilia.ui.ext.dpToPx
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.newVerticalLinearLayout
import net.velvilia.ui.ext.setGravityCenter
import net.velvilia.ui.ext.setHeightDp
import net.velvilia.ui.ext.setMargin
import net.velvilia.ui.ext.setMarginVertical
import net.velvilia.ui.ext.setOnClick
import net.velvilia.ui.ext.text
import net.velvilia.ui.ext.textSizeSmall
import net.velvilia.ui.ext.topImage
import net.velvilia.ui.ext.wrapContent
import net.velvilia.ui.ext.wrapHeight
import net.velvilia.ui.res.Res

abstract class ShareWindow(private val activity: Activity, private val parent: View) {
    /**
     * Null until showPopup runs, so the click handlers and dismissPopup use safe calls and do
     * nothing before the first showing.
     */
    private var popupWindow: PopupWindow? = null
    private val context: Context = parent.context

    private fun createPopupWindow(context: Context): PopupWindow {
        val popupWindow = PopupWindow(context)
        popupWindow.width = LinearLayout.LayoutParams.MATCH_PARENT
        popupWindow.height = LinearLayout.LayoutParams.WRAP_CONTENT
        // Because the popup is focusable and outside-touchable, a tap outside it closes the popup,
        // and the dismiss listener below still runs.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.argb(100, 200, 200, 200)))
        popupWindow.contentView = createView(context)
        // Restores full alpha however the popup closes: through an option, through cancel or
        // through an outside tap.
        popupWindow.setOnDismissListener { setWindowAlpha(1f) }
        return popupWindow
    }

    fun createView(context: Context): View {
        return context.newVerticalLinearLayout().apply {
            setBackgroundColor(Color.WHITE)
            addTextView {
                matchWidth().wrapHeight().setGravityCenter()
            }.centerText().apply {
                setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5))
                text("分享到").textSizeSmall()
            }
            addLinearLayout {
                matchWidth().wrapHeight().setGravityCenter()
            }.center().apply {
                addTextView {
                    wrapContent().setGravityCenter().setMargin(20)
                }.centerText().topImage(withSize(Res.getDrawableCompat(R.mipmap.share_wx), 60)).text("微信好友").setOnClick {
                    // Dismissing first closes the popup and restores the window alpha before
                    // shareToFriend runs.
                    popupWindow?.dismiss()
                    shareToFriend()
                }
                addTextView {
                    wrapContent().setGravityCenter().setMargin(20)
                }.centerText().topImage(withSize(Res.getDrawableCompat(R.mipmap.share_wx_quan), 60)).text("微信朋友圈").setOnClick {
                    // Uses the same order as the first option: close the popup, then call
                    // shareToMoments.
                    popupWindow?.dismiss()
                    shareToMoments()
                }
            }
            addTextView {
                matchWidth().setHeightDp(40).setGravityCenter().setMarginVertical(20, 0)
            }.centerText().text("取消").apply {
                setBackgroundDrawable(colorDrawable(Color.LTGRAY, Colors.orange))
                setOnClick {
                    // Cancel only closes the popup, and no share method is called.
                    dismissPopup()
                }
            }
        }
    }

    abstract fun shareToFriend()

    // Dims or restores the activity behind the popup
    fun setWindowAlpha(alpha: Float) {
        activity.window.apply {
            attributes.apply {
                this.alpha = alpha
                // Assigning the attributes back to the window is what makes the new alpha take
                // effect.
                activity.window.attributes = this
            }
        }
    }

    abstract fun shareToMoments()

    fun dismissPopup() {
        popupWindow?.dismiss()
    }

    fun showPopup() {
        // A fresh window and view are built on every call, so each showing starts from
        // createView's layout.
        popupWindow = createPopupWindow(context)
        setWindowAlpha(0.5F)
        // The y offset of 20 is in pixels, measured up from the bottom edge of the parent's
        // window.
        popupWindow?.showAtLocation(parent, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 20)
    }
}

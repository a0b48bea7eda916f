/*
 * Builds a horizontal row of three white, centred text buttons. Each button has a dark gray
 * rounded background that turns orange while pressed. The init block creates the three views and
 * gives each its own state-list background and label. It then adds them in the order open, mid,
 * back, so the middle button sits between the two outer ones. showMidView switches between showing
 * the middle button alone and showing the outer pair, and init calls it with true so the panel
 * starts with only the middle button.
 */
package com.pririlio.m

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import net.velvilia.ext.withSize
import net.velvilia.theme.Colors
import net.velvilia.ui.ext.addView
import net.velvilia.ui.ext.centerText
import net.velvilia.ui.ext.dpToPx
import net.velvilia.ui.ext.leftImage
import net.velvilia.ui.ext.matchHeight
import net.velvilia.ui.ext.newStyledContextTextView
import net.velvilia.ui.ext.nextId
import net.velvilia.ui.ext.setMarginHorizontal
import net.velvilia.ui.ext.setWidthDpValue
import net.velvilia.ui.ext.textColorWhite
import net.velvilia.ui.ext.withBackground
import net.velvilia.ui.res.Res
import net.velvilia.ui.util.RectDrawable
import net.velvilia.ui.util.StateImage

class ScanPanel(context: Context) : LinearLayout(context) {
    val midView: TextView
    val openView: TextView
    val backView: TextView

    init {
        id = nextId()

        // All three views get the same style and the same padding of 20dp left and right and 5dp
        // top and bottom; only their backgrounds and labels differ.
        context.newStyledContextTextView().textColorWhite().centerText().also {
            it.setPadding(dpToPx(20), dpToPx(5), dpToPx(20), dpToPx(5))
            midView = it
        }

        context.newStyledContextTextView().textColorWhite().centerText().also {
            it.setPadding(dpToPx(20), dpToPx(5), dpToPx(20), dpToPx(5))
            openView = it
        }

        context.newStyledContextTextView().textColorWhite().centerText().also {
            it.setPadding(dpToPx(20), dpToPx(5), dpToPx(20), dpToPx(5))
            backView = it
        }

        // The normal state is dark gray with a corner radius of 25 on every corner, and the
        // pressed state swaps in an orange drawable with the same radius.
        val midSelector = StateImage(RectDrawable(Color.DKGRAY).withCornerRadius(25).drawable)
            .addPressed(RectDrawable(Colors.orange).withCornerRadius(25).drawable)
            .stateListDrawable

        midView.withBackground(midSelector).setText("扫码开锁")
        midView.leftImage(Res.getDrawableCompat(R.mipmap.scan_code).withSize(30))

        // The corner radii 25, 2, 2, 25 round two corners and leave two almost square. The return
        // button uses the mirrored 2, 25, 25, 2, though both buttons use full radius 25 when
        // pressed.
        val openSelector = StateImage(RectDrawable(Color.DKGRAY).withCornerRadiiOf(25, 2, 2, 25).drawable)
            .addPressed(RectDrawable(Colors.orange).withCornerRadius(25).drawable)
            .stateListDrawable

        openView.withBackground(openSelector).setText("开锁")

        val backSelector = StateImage(RectDrawable(Color.DKGRAY).withCornerRadiiOf(2, 25, 25, 2).drawable)
            .addPressed(RectDrawable(Colors.orange).withCornerRadius(25).drawable)
            .stateListDrawable

        backView.withBackground(backSelector).setText("还车")

        // The outer buttons are 100dp wide and the middle one is 160dp, and all three match the
        // panel height. Only one state is ever visible, so the row is either the middle button
        // alone or the two outer buttons with backView's (1, 0) horizontal margin.
        this.addView(openView) {
            setWidthDpValue(100).matchHeight()
        }

        this.addView(midView) {
            setWidthDpValue(160).matchHeight()
        }

        this.addView(backView) {
            setWidthDpValue(100).matchHeight().setMarginHorizontal(1, 0)
        }

        // Starts in the single-middle-button state.
        showMidView(true)
    }

    // Shows either the single scan button or the open/return pair.
    fun showMidView(show: Boolean) {
        // GONE is used instead of INVISIBLE so that hidden buttons take up no width and the
        // visible ones pack together.
        if (show) {
            openView.visibility = View.GONE
            backView.visibility = View.GONE
            midView.visibility = View.VISIBLE
        } else {
            openView.visibility = View.VISIBLE
            backView.visibility = View.VISIBLE
            midView.visibility = View.GONE
        }
    }
}

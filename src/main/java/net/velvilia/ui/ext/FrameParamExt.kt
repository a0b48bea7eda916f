/*
 * Helpers for frame layout params. One builds a wrap-content width and height pair.
 */
package net.velvilia.ui.ext

import android.view.Gravity
import android.widget.FrameLayout

fun createWrapContent(): FrameLayout.LayoutParams {
    return FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
}

/**
 * Pins the child to the top and centers it horizontally, replacing any earlier gravity, then
 * returns the params.
 */
fun <T : FrameLayout.LayoutParams> T.setTopCenterGravity(): T {
    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
    return this
}

/*
 * Sets CENTER_INSIDE scaling, which shrinks an image to fit the view but never enlarges it, and
 * returns the view.
 */
package net.velvilia.ui.ext

import android.widget.ImageView

fun <T : ImageView> T.centerInside(): T {
    scaleType = ImageView.ScaleType.CENTER_INSIDE
    return this
}

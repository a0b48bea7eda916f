/*
 * Provides free functions that build rectangle and oval GradientDrawables. The functions named
 * make…Dp, make…Rect… and OvalDrawable take dp and convert through dpToPx, while buildRectDrawable
 * and makeOvalDrawable take pixels. Each dp-based builder converts its values and then delegates
 * to a pixel-based one.
 */
package net.velvilia.ui.util

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import net.velvilia.ui.ext.dpToPx

fun OvalDrawable(width: Int,
                 height: Int,
                 color: Int,
                 strokeWidth: Int? = null,
                 strokeColor: Int? = null): GradientDrawable {
    // Unlike makeOvalDrawable, this converts every size, including the nullable stroke width, from
    // dp before delegating.
    return makeOvalDrawable(dpToPx(width), dpToPx(height), color, dpToPx(strokeWidth), strokeColor)
}

fun makeRectDrawable(radiusDp: Int?,
                     color: Int?,
                     strokeWidthDp: Int?,
                     strokeColor: Int?): GradientDrawable {
    val radius = dpToPx(radiusDp)
    val strokeWidth = dpToPx(strokeWidthDp)

    return buildRectDrawable(radius, color, strokeWidth, strokeColor)
}

// @radius: corner radius
// @width: stroke width
fun buildRectDrawable(radius: Int?, color: Int?, width: Int?, strokeColor: Int?): GradientDrawable {
    val shape = GradientDrawable()
    shape.shape = GradientDrawable.RECTANGLE
    radius?.let { shape.cornerRadius = it.toFloat() }
    color?.let { shape.setColor(it) }

    // A stroke is drawn only when both its width and its color are given. Either one alone is
    // ignored.
    if (width != null && strokeColor != null)
        shape.setStroke(width, strokeColor)

    return shape
}

/**
 * Width, height and stroke width are used as pixels without conversion.
 */
fun makeOvalDrawable(width: Int,
                     height: Int,
                     color: Int,
                     strokeWidth: Int? = null,
                     strokeColor: Int? = null): GradientDrawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        if (strokeWidth != null && strokeColor != null) {
            setStroke(strokeWidth, strokeColor)
        }

        setSize(width, height)
    }
}

fun makeRoundEdgeRectDrawable(widthDp: Int,
                              heightDp: Int,
                              color: Int,
                              strokeWidth: Int? = null,
                              strokeColor: Int? = null): Drawable {
    // The radius is half the height by integer division, so a height of 45dp gives 22dp. When the
    // width is at least the height, this gives the shape fully rounded ends. strokeWidth is
    // treated as dp because makeRectDrawable converts it.
    return makeRectDrawable(heightDp/2, color, strokeWidth, strokeColor).apply {
        setSize(dpToPx(widthDp), dpToPx(heightDp))
    }
}

/**
 * A widthDp by heightDp rect with corners rounded by half the shorter side, so a square gives a
 * circle.
 */
fun makeRoundRectDp(widthDp: Int,
                    heightDp: Int,
                    color: Int,
                    strokeWidthDp: Int? = null,
                    strokeColor: Int? = null): GradientDrawable {
    // Integer division truncates odd sides: a 25 by 25 rect gets a 12dp radius.
    return makeRectDrawable(minOf(widthDp, heightDp) / 2, color, strokeWidthDp, strokeColor).apply {
        setSize(dpToPx(widthDp), dpToPx(heightDp))
    }
}

/*
 * Shape drawables for views: oval converts its dp size to pixels itself, while round hands its dp
 * values on unchanged to makeRectDrawable.
 */
package net.velvilia.ui.util

import android.graphics.drawable.GradientDrawable
import net.velvilia.ui.ext.dpToPx

/**
 * Plain shapes; all sizes in dp.
 */
object ShapeUtil {
    /**
     * A filled circle sizeDp across.
     */
    @JvmStatic
    fun oval(sizeDp: Int, color: Int): GradientDrawable =
        makeOvalDrawable(dpToPx(sizeDp), dpToPx(sizeDp), color)

    /**
     * A filled rect with corners of radiusDp and an optional stroke.
     */
    @JvmStatic
    @JvmOverloads
    fun round(radiusDp: Int, color: Int, strokeWidthDp: Int? = null, strokeColor: Int? = null): GradientDrawable =
        makeRectDrawable(radiusDp, color, strokeWidthDp, strokeColor)

    /**
     * Same drawable as round(radiusDp, color), with no stroke.
     */
    @JvmStatic
    fun roundRect(radiusDp: Int, color: Int): GradientDrawable = round(radiusDp, color)
}

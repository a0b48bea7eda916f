/*
 * Wraps a single rectangular GradientDrawable in a chainable builder whose dp-based setters
 * convert to pixels with dpToPx. Every with* and size call changes that one instance and returns
 * this. The drawable, gradient, getGradient, getDrawable and build accessors all return the same
 * object, so builder calls made afterward also change drawables that were already handed out.
 */
package net.velvilia.ui.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import net.velvilia.ui.ext.dpToPx

class RectDrawable(private val color: Int? = null) {
    /**
     * The property's default getter would be getDrawable, which would clash on the JVM with the
     * explicit getDrawable function below; renaming the getter avoids that clash.
     */
    @get:JvmName("drawableOf")
    val drawable = GradientDrawable()

    init {
        drawable.shape = GradientDrawable.RECTANGLE
        // With no color, no fill is set, and the one-argument withStroke falls back to white.
        color?.let { drawable.setColor(it) }
    }

    fun withCornerRadius(dp: Int): RectDrawable {
        drawable.cornerRadius = dpToPx(dp).toFloat()
        return this
    }

    fun withStroke(widthDp: Int, color: Int): RectDrawable {
        drawable.setStroke(dpToPx(widthDp), color)
        return this
    }

    /**
     * A stroke in the fill color (white without one), e.g. a ring around an image.
     */
    fun withStroke(widthDp: Int): RectDrawable = withStroke(widthDp, color ?: Color.WHITE)

    fun withCornerRadiiOf(topLeftDp: Int, topRightDp: Int, bottomRightDp: Int, bottomLeftDp: Int): RectDrawable =
        withCornerRadii(topLeftDp, topRightDp, bottomRightDp, bottomLeftDp)

    fun withCornerRadii(topLeftDp: Int,
                        topRightDp: Int,
                        bottomRightDp: Int,
                        bottomLeftDp: Int): RectDrawable {
        val topLeftPx = dpToPx(topLeftDp).toFloat()
        val topRightPx = dpToPx(topRightDp).toFloat()
        val bottomRightPx = dpToPx(bottomRightDp).toFloat()
        val bottomLeftPx = dpToPx(bottomLeftDp).toFloat()

        // GradientDrawable expects eight values, an x/y radius pair for each corner, in the order
        // top-left, top-right, bottom-right, bottom-left. Each corner's pair repeats one value, so
        // every corner is circular rather than elliptical.
        drawable.cornerRadii =
                floatArrayOf(topLeftPx, topLeftPx, topRightPx, topRightPx, bottomRightPx, bottomRightPx,
                             bottomLeftPx, bottomLeftPx)

        return this
    }

    /**
     * Height defaults to width, so size(24) sets both sides to 24dp before conversion.
     */
    fun size(width: Int, height: Int = width): RectDrawable {
        drawable.setSize(dpToPx(width), dpToPx(height))
        return this
    }

    /**
     * This is renamed for the same reason as drawable: its default getter getGradient would clash
     * with the getGradient function.
     */
    @get:JvmName("gradientOf")
    val gradient: GradientDrawable
        get() = drawable

    fun getGradient(): GradientDrawable = drawable

    fun getDrawable(): GradientDrawable = drawable

    fun build(): GradientDrawable = drawable
}

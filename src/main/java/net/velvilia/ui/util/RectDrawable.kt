package net.velvilia.ui.util

import android.graphics.drawable.GradientDrawable
import net.velvilia.ui.ext.dpToPx

class RectDrawable(color: Int? = null) {
    val drawable = GradientDrawable()

    init {
        drawable.shape = GradientDrawable.RECTANGLE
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

    fun withCornerRadii(topLeftDp: Int,
                        topRightDp: Int,
                        bottomRightDp: Int,
                        bottomLeftDp: Int): RectDrawable {
        val topLeftPx = dpToPx(topLeftDp).toFloat()
        val topRightPx = dpToPx(topRightDp).toFloat()
        val bottomRightPx = dpToPx(bottomRightDp).toFloat()
        val bottomLeftPx = dpToPx(bottomLeftDp).toFloat()

        drawable.cornerRadii =
                floatArrayOf(topLeftPx, topLeftPx, topRightPx, topRightPx, bottomRightPx, bottomRightPx,
                             bottomLeftPx, bottomLeftPx)

        return this
    }

    fun size(width: Int, height: Int = width): RectDrawable {
        drawable.setSize(dpToPx(width), dpToPx(height))
        return this
    }

    val gradient: GradientDrawable
        get() = drawable
}

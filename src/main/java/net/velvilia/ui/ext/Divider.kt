/*
 * Holds fluent settings for the dividers of a linear layout. The color is fixed at construction,
 * and the width, margin and top, middle and bottom flags can be set. By default only middle
 * dividers are shown, with width 1 and no margin. Setters return the same instance so calls can
 * chain.
 */
package net.velvilia.ui.ext

import net.velvilia.theme.Colors

/**
 * Divider of a linear layout.
 */
class Divider(internal val color: Int = Colors.silver) {

    internal var showTop = false

    internal var showBottom = false

    internal var middle = true

    internal var margin = 0

    internal var width = 1

    fun getWidth(): Int {
        return width
    }

    fun setWidth(width: Int): Divider {
        this.width = width
        return this
    }

    /**
     * Called without an argument, it turns middle dividers back on.
     */
    fun mid(middle: Boolean = true): Divider {
        this.middle = middle
        return this
    }

    fun isShowTop(): Boolean {
        return showTop

    }

    fun setMargin(margin: Int): Divider {
        this.margin = margin
        return this
    }

    fun isMiddle(): Boolean {
        return middle
    }

    fun isShowBottom(): Boolean {
        return showBottom
    }

    fun getMargin(): Int {
        return margin
    }

    fun getColor(): Int {
        return color
    }

}

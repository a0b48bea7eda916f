/*
 * Holds fluent settings for a separator line: a width defaulting to 1, four margins defaulting to
 * 0, and a color defaulting to Colors.silver. Each setter stores the value and returns the same
 * instance, so calls chain in the builder style or inside a configuration block such as
 * addGrayLine.
 */
package net.velvilia.ui.ext

import net.velvilia.theme.Colors

class GrayLineConfig {
    internal var width = 1

    internal var marginStart = 0

    internal var marginEnd = 0

    internal var marginTop = 0

    internal var marginBottom = 0

    internal var color = Colors.silver

    fun getWidth(): Int {
        return width
    }

    /**
     * Stores the color int exactly as given, with no check on alpha or range.
     */
    fun setColor(color: Int): GrayLineConfig {
        this.color = color
        return this
    }

    /**
     * Same as setColor, for the block form: addGrayLine { bgColor(c) }.
     */
    fun bgColor(color: Int): GrayLineConfig = setColor(color)

    fun getColor(): Int {
        return color
    }

    fun setMarginTop(marginTop: Int): GrayLineConfig {
        this.marginTop = marginTop
        return this
    }

    fun getMarginStart(): Int {
        return marginStart
    }

    fun setMarginBottom(marginBottom: Int): GrayLineConfig {
        this.marginBottom = marginBottom
        return this
    }

    fun getMarginEnd(): Int {
        return marginEnd
    }

    fun getMarginTop(): Int {
        return marginTop
    }

    fun getMarginBottom(): Int {
        return marginBottom
    }
}

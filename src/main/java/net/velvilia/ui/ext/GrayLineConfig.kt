package net.velvilia.ui.ext

import net.velvilia.theme.Colors

/**
 * Setters return this so calls chain, e.g. GrayLineConfig().setColor(c).setMarginTop(4).
 */
class GrayLineConfig {
    /**
     * Defaults give a 1-wide line in Colors.silver with all margins 0; values are stored as given,
     * with no conversion.
     */
    private var width = 1

    private var marginStart = 0

    private var marginEnd = 0

    private var marginTop = 0

    private var marginBottom = 0

    private var color = Colors.silver

    fun getWidth(): Int {
        return width
    }

    fun setColor(color: Int): GrayLineConfig {
        this.color = color
        return this
    }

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

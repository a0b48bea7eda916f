@file:JvmName("GraphicExtKt")

package net.velvilia.ext

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import net.velvilia.ui.ext.dpToPx
import net.velvilia.ui.res.ColorList
import net.velvilia.ui.res.ColorStated

/**
 * Parse colorString to a color int.
 *
 * @param colorString A color string in RGB, ARGB, RRGGBB, or AARRGGBB format
 * @throws IllegalArgumentException if string cannot be parsed into a color
 */
@Throws(IllegalArgumentException::class)
fun parseColorString(colorString: String): Int {
    if ('#' == colorString[0]) {
        val len = colorString.length
        // Short #RGB and #ARGB forms are widened by doubling each digit, so #F0A becomes #FF00AA.
        if (4 == len || 5 == len) {
            val sb = StringBuffer(10)
            sb.append('#')
            for (i in 1 until len) {
                sb.append(colorString[i])//加2遍
                sb.append(colorString[i])
            }
            return Color.parseColor(sb.toString())
        }
    }
    // Other lengths, and strings without a leading '#', go to Color.parseColor unchanged.
    return Color.parseColor(colorString)
}

/**
 * Pressed, selected and focused states all use colorPressed, and any other state uses color.
 */
fun colorDrawable(color: Int, colorPressed: Int): Drawable {
    return ColorStated(color).withPressed(colorPressed).withSelected(colorPressed)
        .withFocused(colorPressed).build()
}

fun Drawable.size(w: Int, h: Int = w): Drawable {
    // Width and height are given in dp, and h defaults to w.
    setBounds(0, 0, dpToPx(w), dpToPx(h))
    return this
}

fun colorStateList(color: Int, colorPressed: Int): ColorStateList {
    return ColorList(color).withPressed(colorPressed).withSelected(colorPressed)
        .withFocused(colorPressed).build()
}

/*
 * Styles buttons with green, red and white presets. Each preset applies medium text and a text
 * color, then sets a rounded rectangle background built by ResConst with the given radius. Every
 * helper returns the same button so calls can chain. The theme variants only delegate to the
 * matching preset and add a default radius of 2.
 */
package net.velvilia.ui.ext

import android.graphics.Color
import android.widget.Button
import net.velvilia.theme.Colors
import net.velvilia.ui.res.ResConst

fun <T : Button> T.applyGreen(radius: Int): T {
    this.applyMediumText().textColorWithAlpha(Color.WHITE, Colors.orange).withBackground(ResConst.createPrimaryRect(radius))
    return this
}

fun <T : Button> T.themeGreen(radius: Int = 2): T {
    return this.applyGreen(radius)
}

fun <T : Button> T.styleRed(radius: Int = 2): T {
    this.applyMediumText().textColor(Color.WHITE).withBackground(ResConst.createAccentRect(radius))
    return this
}

fun <T : Button> T.themeRed(radius: Int = 2): T {
    return this.styleRed(radius)
}

fun <T : Button> T.applyWhite(radius: Int): T {
    this.applyMediumText().textColorPrimary().withBackground(ResConst.createGrayRect(radius))
    return this
}

fun <T : Button> T.themeWhite(radius: Int = 2): T {
    return this.applyWhite(radius)
}

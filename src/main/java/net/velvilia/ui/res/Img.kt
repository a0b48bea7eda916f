/*
 * Gives Java callers static helpers for getting drawables from resource ids, plain colours and
 * asset images. Colour states go through ColorStated, and asset images go through
 * AssetImage.loadDrawable.
 */
package net.velvilia.ui.res

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes

import net.velvilia.util.app.App
import net.velvilia.util.log.logError

object Img {

    @JvmStatic
    fun loadResourceDrawable(@DrawableRes id: Int): Drawable {
        // Uses the overload without a theme, so themed attributes in the drawable are not
        // resolved.
        return App.getResources().getDrawable(id)
    }

    @JvmStatic
    fun colorDrawable(color: Int): Drawable {
        return ColorDrawable(color)
    }

    /**
     * Shows pressedColor while pressed, selected or focused, and normalColor otherwise.
     */
    @JvmStatic
    fun colorStateDrawable(normalColor: Int, pressedColor: Int): Drawable {
        return ColorStated(normalColor).withPressed(pressedColor, true)
                .withSelected(pressedColor, true)
                .withFocused(pressedColor, true)
                .build()
    }


    /**
     * A missing image is logged with its name, and then the non-null assertion throws a
     * NullPointerException, so callers never get null.
     */
    @JvmStatic
    fun loadImage(name: String, isStated: Boolean): Drawable {
        val drawable = AssetImage.loadDrawable(name, isStated)
        if (drawable == null) {
            logError("没有找到图片:", name)
        }
        return drawable!!
    }
}

/*
 * Reads strings and drawables from the application's resources. On API 21 (LOLLIPOP) and later,
 * drawables are loaded with the app theme so themed attributes resolve; older versions use the
 * overload without a theme.
 */
package net.velvilia.ui.res

import android.graphics.drawable.Drawable
import android.os.Build

import net.velvilia.util.app.App

object Res {
    @JvmStatic
    fun getString(id: Int): String {
        return App.getResources().getString(id)
    }

    @JvmStatic
    fun getDrawable(id: Int): Drawable {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            App.getResources().getDrawable(id, App.get().getTheme())
        } else {
            App.getResources().getDrawable(id)
        }
    }

    /**
     * Same body as getDrawable, so the two return the same result for any id.
     */
    @JvmStatic
    fun getDrawableCompat(id: Int): Drawable {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            App.getResources().getDrawable(id, App.get().getTheme())
        } else {
            App.getResources().getDrawable(id)
        }
    }
}

/*
 * Top-level shortcut to Res.getDrawableCompat, callable without naming Res.
 */
package net.velvilia.ui.res

import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes

fun getResDrawable(@DrawableRes id: Int): Drawable {
    return Res.getDrawableCompat(id)
}

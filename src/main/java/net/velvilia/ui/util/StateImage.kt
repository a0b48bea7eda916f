/*
 * Assembles a StateListDrawable from a normal drawable and optional selected or pressed variants,
 * which are collected in a DrawableListUtil.
 */
package net.velvilia.ui.util

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

class StateImage(private val normal: Drawable) {
    private var listUtil = DrawableListUtil()

    fun toStateList(): StateListDrawable {
        return buildStateList()
    }

    fun selected(drawable: Drawable?, enable: Boolean = true): StateImage {
        drawable?.let {
            // When enable is false, the negated attribute id is passed instead.
            listUtil.add(it, if (enable) android.R.attr.state_selected else - android.R.attr.state_selected)
        }

        return this
    }

    fun buildStateList(): StateListDrawable {
        // The default is set on the shared listUtil each time a list is built, so the
        // stateListDrawable getter does this on every access.
        listUtil.setDefault(normal)

        return listUtil.get()
    }

    fun addPressed(drawable: Drawable?): StateImage = pressed(drawable)

    val stateListDrawable: StateListDrawable
        get() = buildStateList()

    fun pressed(drawable: Drawable?, enable: Boolean = true): StateImage {
        drawable?.let {
            listUtil.add(it, if (enable) android.R.attr.state_pressed else - android.R.attr.state_pressed)
        }

        return this
    }

}

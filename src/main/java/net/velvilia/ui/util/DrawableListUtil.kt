/*
 * Builds a StateListDrawable. add() records drawables with the state sets that select them, and
 * setDefault() keeps one fallback. get() makes a new drawable from both each time it is called.
 */
package net.velvilia.ui.util

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

/**
 * Collects drawables with their state sets; get() builds a StateListDrawable with them in the order
 * added and the default (empty state set) last, so it shows only when no other entry matches.
 */
class DrawableListUtil {
    /**
     * Kept in call order. A StateListDrawable uses the first entry whose states match, so an
     * earlier add wins over a later one.
     */
    private val entries = ArrayList<Pair<IntArray, Drawable>>()
    private var default: Drawable? = null

    /**
     * With no states given, the entry matches every state and hides all entries added after it.
     */
    fun add(drawable: Drawable, vararg states: Int): DrawableListUtil {
        entries.add(Pair(states, drawable))
        return this
    }

    fun setDefault(drawable: Drawable): DrawableListUtil {
        default = drawable
        return this
    }

    fun get(): StateListDrawable {
        val list = StateListDrawable()
        for ((states, drawable) in entries) {
            list.addState(states, drawable)
        }
        default?.let { list.addState(IntArray(0), it) }
        return list
    }
}

/*
 * Builds a StateListDrawable from optional drawables, each keyed on one state attribute, in call
 * order. The base drawable is added last with an empty state set. Null drawables are skipped
 * everywhere, so callers can pass possibly-missing images straight in.
 */
package net.velvilia.ui.res

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

/**
 * base is read only in buildWithBase. When it is null, no catch-all entry is added.
 */
class ImageStated(private var base: Drawable? = null) {
    private val states: StateListDrawable = StateListDrawable()

    /**
     * Skipping null keeps StateListDrawable from getting an entry without a drawable and lets
     * absent variants drop out silently.
     */
    private fun addState(drawable: Drawable?, vararg stateSet: Int) {
        if (drawable == null) {
            return
        }
        states.addState(stateSet, drawable)
    }

    fun withPressed(drawable: Drawable?, isPressed: Boolean = true): ImageStated {
        addState(drawable,
                    if (isPressed) {
                        android.R.attr.state_pressed
                    } else {
                        -android.R.attr.state_pressed
                    })
        return this
    }


    /**
     * Unlike most of the other setters, withFocused and withEnabled have no default for the flag,
     * so callers must state it.
     */
    fun withFocused(drawable: Drawable?, isFocused: Boolean): ImageStated {
        addState(drawable, if (isFocused) {
            android.R.attr.state_focused
        } else {
            -android.R.attr.state_focused
        })
        return this
    }

    fun withSelected(drawable: Drawable?, isSelected: Boolean = true): ImageStated {
        addState(drawable, if (isSelected) {
            android.R.attr.state_selected
        } else {
            -android.R.attr.state_selected
        })
        return this
    }

    /**
     * With isEnabled = false, the entry uses the negated attribute, so it matches disabled views.
     */
    fun withEnabled(drawable: Drawable?, isEnabled: Boolean): ImageStated {
        addState(drawable, if (isEnabled) {
            android.R.attr.state_enabled
        } else {
            -android.R.attr.state_enabled
        })
        return this
    }

    fun withChecked(drawable: Drawable?, isChecked: Boolean = true): ImageStated {
        addState(drawable, if (isChecked) {
            android.R.attr.state_checked
        } else {
            -android.R.attr.state_checked
        })
        return this
    }

    /**
     * The base entry must be last: StateListDrawable picks the first match, and an empty set
     * matches anything. Each call appends the base again to the same drawable.
     */
    fun buildWithBase(): StateListDrawable {
        addState(base)
        return states
    }

    fun build(): StateListDrawable {
        return buildWithBase()
    }
}

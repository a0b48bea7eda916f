/*
 * Builds a StateListDrawable of solid ColorDrawables keyed on pressed, focused or selected. The
 * base colour is added last as the catch-all.
 */
package net.velvilia.ui.res

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable

class ColorStated(private val color: Int) {
    /**
     * build returns this same object, so calls on the builder after build still change the
     * returned drawable.
     */
    private val states: StateListDrawable = StateListDrawable()

    fun withPressed(color: Int, isPressed: Boolean = true): ColorStated {
        return addState(color, if (isPressed) {
            android.R.attr.state_pressed
        } else {
            -android.R.attr.state_pressed
        })
    }

    fun withFocused(color: Int, isFocused: Boolean = true): ColorStated {
        return addState(color, if (isFocused) {
            android.R.attr.state_focused
        } else {
            -android.R.attr.state_focused
        })
    }

    fun withSelected(color: Int, isSelected: Boolean = true): ColorStated {
        return addState(color, if (isSelected) {
            android.R.attr.state_selected
        } else {
            -android.R.attr.state_selected
        })
    }

    /**
     * Every call makes its own ColorDrawable, so entries never share a drawable instance.
     */
    private fun addState(color: Int, vararg stateSet: Int): ColorStated {
        states.addState(stateSet, ColorDrawable(color))
        return this
    }

    /**
     * The base entry has an empty state set and comes after the specific ones, so it shows only
     * when none of them matches. For example, Img.colorStateDrawable shows pressedColor while
     * pressed, selected or focused, and normalColor otherwise.
     */
    fun buildWithColor(): StateListDrawable {
        addState(color)
        return states
    }

    fun build(): StateListDrawable {
        return buildWithColor()
    }
}

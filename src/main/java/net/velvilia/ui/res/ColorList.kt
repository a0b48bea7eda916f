/*
 * Builds a ColorStateList from up to ten colours, each tied to one state attribute, kept in the
 * order they were added. The default colour is appended last with an empty state set, so it
 * matches when no earlier entry does.
 */
package net.velvilia.ui.res

import android.content.res.ColorStateList

import net.velvilia.util.log.xlog

class ColorList(private val defaultColor: Int) {
    // at most 10 color states can be added
    private val colors: IntArray = IntArray(10)
    private val stateSets: Array<IntArray?> = arrayOfNulls(10)
    private var count = 0

    /**
     * A negated attribute means the state must be absent, so isSelected = false matches views that
     * are not selected.
     */
    fun withSelected(color: Int, isSelected: Boolean = true): ColorList {
        addColorState(color, if (isSelected) {
            android.R.attr.state_selected
        } else {
            -android.R.attr.state_selected
        })
        return this
    }

    fun withPressed(color: Int, isPressed: Boolean = true): ColorList {
        addColorState(color, if (isPressed) {
            android.R.attr.state_pressed
        } else {
            -android.R.attr.state_pressed
        })
        return this
    }

    fun withFocused(color: Int, isFocused: Boolean = true): ColorList {
        addColorState(color, if (isFocused) {
            android.R.attr.state_focused
        } else {
            -android.R.attr.state_focused
        })
        return this
    }

    /**
     * A null colour is ignored. Once ten entries exist, further ones, including the default, are
     * logged and dropped.
     */
    private fun addColorState(color: Int?, vararg stateSet: Int) {
        if (color == null) {
            return
        }
        if (count >= 10) {
            xlog.error()
            return
        }
        colors[count] = color
        stateSets[count] = stateSet
        count += 1
    }

    /**
     * Copies only the first count slots, so unused nulls never reach ColorStateList. Returns null
     * when nothing was added.
     */
    private fun buildColorStateList(): ColorStateList? {
        if (count <= 0) {
            return null
        }
        return ColorStateList(
                Array(this.count) { stateSets[it]!! },
                IntArray(this.count) { colors[it] }
        )

    }

    /**
     * An empty vararg gives an empty state set, which matches every state. Each call appends
     * another default entry.
     */
    fun buildWithDefault(): ColorStateList {
        addColorState(defaultColor)
        // Never null here: the default was just added, or count was already 10.
        return buildColorStateList()!!
    }

    fun build(): ColorStateList {
        return buildWithDefault()
    }
}

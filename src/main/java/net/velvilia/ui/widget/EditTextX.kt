/*
 * Puts a clear icon in the right compound drawable slot. The text watcher and the focus listener
 * both call updateClearIcon, which keeps the icon in step with focus and text. The touch listener
 * treats an up event in the icon's strip at the right edge as a clear. That empties the text, and
 * through the watcher it also hides the icon again.
 */
package net.velvilia.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.EditText
import net.velvilia.ui.res.ResConst
import net.velvilia.ui.util.XTextWatcher

/**
 * An edit box with a clear icon at its right end, shown while it has focus and text; tapping the
 * icon clears the text.
 */
@SuppressLint("ClickableViewAccessibility")
class EditTextX(context: Context) : EditText(context) {
    private val clearIcon = ResConst.editClearIcon()

    init {
        addTextChangedListener(object : XTextWatcher() {
            override fun onTextChanged(text: String?) = updateClearIcon()
        })
        setOnFocusChangeListener { _, _ -> updateClearIcon() }
        setOnTouchListener { _, event ->
            val shown = compoundDrawables[2] != null
            if (shown && event.action == MotionEvent.ACTION_UP &&
                event.x >= width - paddingRight - clearIcon.bounds.width()) {
                setText("")
                // Consumed, so the EditText does not handle this up event itself.
                true
            } else {
                false
            }
        }
    }

    private fun updateClearIcon() {
        val show = isFocused && !text.isNullOrEmpty()
        val d = compoundDrawables
        // The left, top and bottom drawables are kept as they are.
        setCompoundDrawables(d[0], d[1], if (show) clearIcon else null, d[3])
    }

    companion object {
        /**
         * Size of the clear icon, in dp.
         */
        @JvmStatic
        fun size(): Int = 18
    }
}

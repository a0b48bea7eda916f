/*
 * Turns the three TextWatcher callbacks into one call that hands over the edited text as a String
 * after each change.
 */
package net.velvilia.ui.util

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher that reports only the whole text after each change.
 */
abstract class XTextWatcher : TextWatcher {
    /**
     * The overload that subclasses implement; its text is null when afterTextChanged gets no
     * Editable.
     */
    abstract fun onTextChanged(text: String?)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        onTextChanged(s?.toString())
    }
}

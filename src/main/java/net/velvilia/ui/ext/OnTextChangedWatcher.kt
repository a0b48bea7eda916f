/*
 * Passes each changed text to a callback, turning null into an empty string.
 */
package net.velvilia.ui.ext

import net.velvilia.ui.util.XTextWatcher

class OnTextChangedWatcher(
    private val block: (text: String) -> Unit
) : XTextWatcher() {
    override fun onTextChanged(text: String?) {
        block(text ?: "")
    }
}

/*
 * InputDialog preset to a numeric keyboard that passes the entered text, or an empty string for
 * null, to a lambda.
 */
package net.velvilia.ui.dialogs

import android.text.InputType

/**
 * 对话框 数字输入对话框，wrapper
 */
@Suppress("unused")
class NumberInputDialog(private val block: (String) -> Unit) : InputDialog() {

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
    }

    override fun onInput(input: String?) = block.invoke(input ?: "")
}

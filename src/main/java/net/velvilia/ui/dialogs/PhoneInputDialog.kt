/*
 * InputDialog preset to a phone keyboard that passes the entered text, or an empty string, to the
 * lambda.
 */
package net.velvilia.ui.dialogs

import android.text.InputType

/**
 * 对话框 电话输入对话框，wrapper
 */
@Suppress("unused")
class PhoneInputDialog(private val block: (String) -> Unit) : InputDialog() {

    init {
        inputType = InputType.TYPE_CLASS_PHONE
    }

    override fun onInput(input: String?) = block.invoke(input ?: "")
}

/*
 * InputDialog preset to masked text entry. The typed text, or an empty string for null, goes to
 * the lambda.
 */
package net.velvilia.ui.dialogs

import android.text.InputType

/**
 * 对话框 密码输入对话框，wrapper
 */
@Suppress("unused")
class PasswordInputDialog(private val block: (String) -> Unit) : InputDialog() {

    init {
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    override fun onInput(input: String?) = block.invoke(input ?: "")
}

package net.velvilia.ui.dialogs

/**
 * 对话框 密码输入对话框，wrapper
 */
@Suppress("unused")
class PasswordInputDialog(private val block: (String) -> Unit) : InputDialog() {

    /**
     * A null input is passed to block as an empty string.
     */
    override fun onInput(input: String?) = block.invoke(input ?: "")
}

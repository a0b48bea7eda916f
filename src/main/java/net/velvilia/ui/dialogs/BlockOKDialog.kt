/*
 * Adapts OKDialog so a supplied lambda runs when OK is tapped.
 */
package net.velvilia.ui.dialogs

/**
 * 对话框 ok 对话框，wrapper
 */
class BlockOKDialog(private val block: () -> Unit) : OKDialog() {
    override fun onConfirm() = block.invoke()
}

/*
 * Holds the strings of a multi-select dialog and a map of their checked states keyed by string.
 * The check listener fills the map and the confirm listener reads it. The companion exposes these
 * private fields, and the protected confirm callback, to those same-package listeners.
 */
package net.velvilia.ui.dialogs

/**
 * 多选对话框
 */
abstract class StringMultiSelectDialog {

    private val items = ArrayList<String>(128)
    private val checkedStates = HashMap<String, Boolean>(128)

    companion object {
        fun getItems(dialog: StringMultiSelectDialog) = dialog.items
        fun getCheckedStates(dialog: StringMultiSelectDialog) = dialog.checkedStates

        // 供同包回调调用受保护的确认方法
        fun confirmSelection(dialog: StringMultiSelectDialog, indices: List<Int>, values: List<String>) =
            dialog.onSelectionConfirmed(indices, values)
    }

    protected abstract fun onSelectionConfirmed(
        indices: List<Int>,
        values: List<String>
    )

}

/*
 * Generic multi-select state that keeps items of any type, with each checked flag stored under a
 * string derived by keyOf. The check listener writes flags through setChecked, and the confirm
 * listener reads them through isChecked before passing the selection to onSelectionConfirmed.
 */
package net.velvilia.ui.dialogs

/**
 * 字符串 多选对话框
 */
abstract class StringMultiSelectDialogX<T> {

    private val items = ArrayList<T>(128)
    private val checkedStates = HashMap<String, Boolean>(128)

    companion object {
        fun <T> getItems(dialog: StringMultiSelectDialogX<T>) = dialog.items
        // Routes same-package callers to the private isItemChecked.
        fun <T> isChecked(dialog: StringMultiSelectDialogX<T>, value: T) = dialog.isItemChecked(value)

        // 供同包回调调用受保护的确认方法
        fun <T> confirmSelection(dialog: StringMultiSelectDialogX<T>, indices: List<Int>, values: List<T>) =
            dialog.onSelectionConfirmed(indices, values)
    }

    /**
     * Missing keys count as unchecked, so a fresh dialog starts with nothing selected.
     */
    private fun isItemChecked(value: T): Boolean = checkedStates[keyOf(value)] ?: false

    protected abstract fun keyOf(value: T): String

    fun setChecked(value: T, checked: Boolean) {
        // Setting false stores an entry rather than removing one. Both read the same as an unset
        // key.
        checkedStates[keyOf(value)] = checked
    }

    protected abstract fun onSelectionConfirmed(
        indices: List<Int>,
        values: List<T>
    )

}

/*
 * Records each checkbox toggle in StringMultiSelectDialog's checkedStates map, keyed by the item's
 * string.
 */
package net.velvilia.ui.dialogs

import android.content.DialogInterface

/**
 * 多选勾选回调
 */
class MultiSelectCheckListener(
    private val dialog: StringMultiSelectDialog,
) : DialogInterface.OnMultiChoiceClickListener {

    override fun onClick(di: DialogInterface?, which: Int, isChecked: Boolean) {
        val value = StringMultiSelectDialog.getItems(dialog)[which]
        // Duplicate strings share one key, so toggling either one changes the flag recorded for
        // both.
        StringMultiSelectDialog.getCheckedStates(dialog)[value] = isChecked
    }
}

/*
 * Dismisses the dialog, collects every checked item in list order, and passes their indices and
 * strings to onSelectionConfirmed.
 */
package net.velvilia.ui.dialogs

import android.content.DialogInterface

/**
 * 多选确认回调
 */
class MultiSelectConfirmListener(private val dialog: StringMultiSelectDialog) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, which: Int) {
        di!!.dismiss()
        val tempIndices = ArrayList<Int>(StringMultiSelectDialog.getItems(dialog).size)
        val tempValues = ArrayList<String>(StringMultiSelectDialog.getItems(dialog).size)
        for (i in StringMultiSelectDialog.getItems(dialog).indices) {
            val value = StringMultiSelectDialog.getItems(dialog)[i]
            // Items that were never toggled have no map entry and count as unchecked.
            val checked = StringMultiSelectDialog.getCheckedStates(dialog)[value] ?: false
            if (checked) {
                tempIndices.add(i)
                tempValues.add(value)
            }
        }
        // For items [a, b, c] with b and c checked, this passes [1, 2] and [b, c]. With nothing
        // checked, both lists are empty.
        StringMultiSelectDialog.confirmSelection(dialog, tempIndices, tempValues)
    }

}

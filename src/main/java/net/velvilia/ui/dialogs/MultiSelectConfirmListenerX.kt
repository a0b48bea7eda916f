/*
 * Generic version: dismisses the dialog, gathers checked items in list order, and reports their
 * positions and values.
 */
package net.velvilia.ui.dialogs

import android.content.DialogInterface

/**
 * 多选确认回调
 */
class MultiSelectConfirmListenerX<T>(private val dialog: StringMultiSelectDialogX<T>) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, which: Int) {
        di!!.dismiss()
        val tempIndices = ArrayList<Int>(StringMultiSelectDialogX.getItems(dialog).size)
        val tempValues = ArrayList<T>(StringMultiSelectDialogX.getItems(dialog).size)
        StringMultiSelectDialogX.getItems(dialog).indices.forEach {
            val value = StringMultiSelectDialogX.getItems(dialog)[it]
            // An item whose key was never set reads as unchecked.
            if (StringMultiSelectDialogX.isChecked(dialog, value)) {
                tempIndices.add(it)
                tempValues.add(value)
            }
        }
        // For items [x, y, z] with only x checked, this passes [0] and [x]. With nothing checked,
        // both lists are empty.
        StringMultiSelectDialogX.confirmSelection(dialog, tempIndices, tempValues)
    }

}

/*
 * Looks up the toggled item by position and stores its state through setChecked.
 */
package net.velvilia.ui.dialogs

import android.content.DialogInterface

/**
 * 多选勾选回调
 */
class MultiSelectCheckListenerX<T>(
    private val dialog: StringMultiSelectDialogX<T>,
) : DialogInterface.OnMultiChoiceClickListener {

    override fun onClick(di: DialogInterface?, which: Int, isChecked: Boolean) {
        val value = StringMultiSelectDialogX.getItems(dialog)[which]
        // State is keyed by keyOf(value), so items with equal keys share one checked flag.
        dialog.setChecked(value, isChecked)
    }
}

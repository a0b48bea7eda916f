/*
 * Dismisses the list dialog, then reports the tapped position and its string to onItemSelected.
 */
package net.velvilia.ui.dialogs

import android.content.DialogInterface

/**
 * 列表项点击回调
 */
class ListViewItemClickListener(private val dialog: ListViewDialog) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, which: Int) {
        di!!.dismiss()
        dialog.onItemSelected(which, ListViewDialog.getItems(dialog)[which])
    }
}

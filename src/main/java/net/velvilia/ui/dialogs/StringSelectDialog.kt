/*
 * Builds and shows a cancelable list dialog from strings collected beforehand. Callers add items,
 * set the onSelect and onConfig callbacks, and then call show. Tapping an entry dismisses the
 * dialog and reports the tapped index together with its string.
 */
package net.velvilia.ui.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class StringSelectDialog {
    /**
     * 64 is only the initial capacity; the list grows past it.
     */
    private val items = ArrayList<String>(64)
    var onSelect: (Int, String) -> Unit = { _, _ -> }
    var onConfig: (AlertDialog) -> Unit = {}
    fun addItems(vararg items: String) {
        this.items.addAll(items.toList())
    }

    fun show(context: Context, title: String? = null): AlertDialog {
        return AlertDialog.Builder(context).setTitle(title).setItems(items.toTypedArray()) { di, index ->
            di.dismiss()
            // The index lines up with items because the shown array was copied from this list when
            // show ran.
            onSelect.invoke(index, items[index])
        }.setCancelable(true).create().apply {
            setCanceledOnTouchOutside(true)
            // Runs after create() and before show(), so callers can adjust the dialog before it
            // appears.
            onConfig.invoke(this)
            show()
        }
    }

}

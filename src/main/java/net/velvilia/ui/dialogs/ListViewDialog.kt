/*
 * Holds a list dialog's string items and the callback that receives the picked index and item.
 */
package net.velvilia.ui.dialogs

/**
 * 列表对话框
 */
abstract class ListViewDialog {

    private val items = ArrayList<String>(64)
    private var itemHeight = 45

    companion object {
        /**
         * Exposes the private items to listeners in the same package.
         */
        fun getItems(dialog: ListViewDialog) = dialog.items
    }

    abstract fun onItemSelected(index: Int, item: String)
}

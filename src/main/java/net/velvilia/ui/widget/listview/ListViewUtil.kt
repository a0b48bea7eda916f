/*
 * Maps ListView positions to adapter indexes by subtracting the headers and rejecting header and
 * footer rows, then hands clicks on item rows to the listeners.
 */
package net.velvilia.ui.widget.listview

import android.view.View
import android.widget.ListView

object ListViewUtil {
    /**
     * The adapter index of a list position, or -1 for a header or footer row.
     */
    @JvmStatic
    fun adapterIndex(listView: ListView, position: Int): Int {
        val index = position - listView.headerViewsCount
        val itemCount = listView.count - listView.headerViewsCount - listView.footerViewsCount
        // With 2 headers, 1 footer and a count of 13, there are 10 items. Position 2 gives 0,
        // position 1 gives -1, and position 12 gives 10, which is out of range, so -1.
        return if (index in 0 until itemCount) index else -1
    }

    /**
     * Hands a click on an item row to the listener with its adapter index; header and footer rows
     * are ignored.
     */
    @JvmStatic
    fun dispatchItemClick(listView: ListView, view: View, position: Int, listener: ListViewClickListener) {
        val index = adapterIndex(listView, position)
        if (index >= 0) {
            listener.onItemClickData(listView, view, index)
        }
    }

    /**
     * As dispatchItemClick; returns whether the listener consumed the long click.
     */
    @JvmStatic
    fun dispatchItemLongClick(listView: ListView, view: View, position: Int, listener: ListViewLongClickListener): Boolean {
        val index = adapterIndex(listView, position)
        // Short-circuits: header and footer rows give false without calling the listener.
        return index >= 0 && listener.onItemLongClick(listView, view, index)
    }
}

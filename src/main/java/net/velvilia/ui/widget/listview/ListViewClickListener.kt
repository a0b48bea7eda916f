/*
 * Callbacks for item events with header rows already subtracted; ListViewUtil.dispatchItemClick
 * delivers onItemClickData only for rows inside the adapter's range.
 */
package net.velvilia.ui.widget.listview

import android.view.View
import android.widget.ListView

/**
 * Item events of a list, with positions counted in the adapter (headers left out).
 */
interface ListViewClickListener {
    fun onItemClickData(listView: ListView, view: View, position: Int)

    fun onItemTouched(listView: ListView, view: View, position: Int)

    fun onItemReleased(listView: ListView, view: View, position: Int)

    fun onItemDragged(listView: ListView, view: View, position: Int)
}

/*
 * Item events that a listener can consume. ListViewUtil.dispatchItemLongClick calls
 * onItemLongClick only for adapter rows; for headers and footers it returns false without calling
 * it.
 */
package net.velvilia.ui.widget.listview

import android.view.View
import android.widget.ListView

/**
 * Item events that can be consumed (true), with positions counted in the adapter.
 */
interface ListViewLongClickListener {
    fun onItemLongClick(listView: ListView, view: View, position: Int): Boolean

    fun onItemDoubleTap(listView: ListView, view: View, position: Int): Boolean

    fun onItemKeyDown(listView: ListView, view: View, position: Int): Boolean

    fun onItemKeyUp(listView: ListView, view: View, position: Int): Boolean
}

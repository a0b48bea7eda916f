/*
 * Keeps the items in a list that subclasses read directly; setItems replaces its contents and
 * refreshes the list, while getView is left to subclasses.
 */
package net.velvilia.ui.widget.listview

import android.widget.BaseAdapter

/**
 * A BaseAdapter over a list of T; subclasses make the views.
 */
abstract class XBaseAdapter<T> : BaseAdapter() {
    protected val items = ArrayList<T>()

    fun setItems(list: Collection<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T = items[position]

    override fun getItemId(position: Int): Long = position.toLong()
}

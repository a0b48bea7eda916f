/*
 * Keeps a private copy of the items and serves it to a ListView, reloading it on request. reset()
 * builds the new list off the main thread and swaps it in only on the main thread, where
 * notifyDataSetChanged runs. getView reuses a recycled view whenever the list offers one and
 * always rebinds it. bindItemView must therefore set every part of the row.
 */
package net.velvilia.ui.widget.listview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import net.velvilia.util.KUtil

/**
 * A list adapter of T. Items are given with setItems, or loaded by reset(): getItemList() runs in
 * the background (it may ask the server), filterItems() narrows the result, and the list shows it
 * on the main thread, then onDataLoaded() runs. Views come from createView and are bound by
 * bindItemView; by default these hand on to onCreateView and onBindView.
 */
abstract class TypedAdapter<T> : BaseAdapter() {
    /**
     * Replaced, never changed in place; setItems copies its argument, so the caller's later edits
     * do not show.
     */
    private var items: List<T> = ArrayList()

    /**
     * The items reset() loads; runs in the background.
     */
    open fun getItemList(): MutableList<T> = ArrayList()

    /**
     * Gets a fresh ArrayList copy of getItemList's result, so it may change that list and return
     * it.
     */
    open fun filterItems(list: ArrayList<T>): ArrayList<T> = list

    open fun onDataLoaded() {}

    fun setItems(list: List<T>) {
        items = ArrayList(list)
        notifyDataSetChanged()
    }

    /**
     * Loads the items again through getItemList and filterItems.
     */
    fun reset() {
        KUtil.runInBackground {
            // Filtering runs in the background too; only the swap and onDataLoaded run on the main
            // thread.
            val loaded = filterItems(ArrayList(getItemList()))
            KUtil.runOnMain {
                setItems(loaded)
                onDataLoaded()
            }
        }
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T = items[position]

    /**
     * Ids are positions, so they change whenever the list changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewType = getItemViewType(position)
        // createView runs only when the ListView gives no recycled view; the view type comes from
        // getItemViewType, which is 0 unless overridden.
        val view = convertView ?: createView(parent.context, position, parent, viewType)
        // Bound on every call, for recycled and new views alike.
        bindItemView(position, view, parent, getItem(position), viewType)
        return view
    }

    open fun createView(context: Context, position: Int, parent: ViewGroup, viewType: Int): View =
        onCreateView(context, position, parent, viewType)

    open fun bindItemView(position: Int, itemView: View, parent: ViewGroup, item: T, viewType: Int) =
        onBindView(position, itemView, parent, item, viewType)

    open fun onCreateView(context: Context, index: Int, group: ViewGroup, layoutId: Int): View =
        throw UnsupportedOperationException("createView or onCreateView must be overridden")

    open fun onBindView(index: Int, view: View, group: ViewGroup, item: T, layoutId: Int) {}
}

/*
 * Shows items of type T as a vertical list and reports taps and long presses to a subclass that
 * creates and binds the item views. XListAdapter serves the private item list, and ListHolder
 * turns each click into a position and item. Items arrive through setItems, either directly or
 * from ItemsRequest, which stores the result of loadItems and passes it to setItems through
 * TaskUtil.post. The init block installs a LinearLayoutManager and the adapter before any other
 * member runs.
 */
package net.velvilia.ui.widget.recycler

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import net.velvilia.ext.colorDrawable
import net.velvilia.util.BackFore
import net.velvilia.util.TaskUtil

abstract class XListRecyclerView<T> :
    RecyclerView {
    private var items = arrayListOf<T>()
    private lateinit var layoutManager: LinearLayoutManager

    private var drawBackground: Boolean = false
    private var backgroundStartColor: Int = 0
    private var backgroundEndColor: Int = 0

    protected abstract fun onItemClick(holder: ListHolder, itemView: View, position: Int, item: T)
    protected abstract fun createItemView(ctx: Context, viewType: Int, parent: ViewGroup): View
    protected abstract fun bindItem(holder: ListHolder, itemView: View, position: Int, item: T)


    /**
     * The holder registers for both clicks and long clicks on the whole item view; position is
     * checked at tap time.
     */
    inner class ListHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
         , View.OnClickListener, View.OnLongClickListener
    {

        private var layoutParams: RecyclerView.LayoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT)

        init {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
        }

        fun getLayoutParams(): RecyclerView.LayoutParams {
            return layoutParams
        }

        override fun onClick(v: View) {
            val position = getAdapterPosition()
            if (position == RecyclerView.NO_POSITION) return
            onItemClick(this, itemView, position, getItem(position))
        }

        override fun onLongClick(v: View): Boolean {
            val position = getAdapterPosition()
            if (position == RecyclerView.NO_POSITION) return false
            // The return value tells Android whether the long press was consumed.
            return onItemLongClick(this, itemView, position,getItem(position))
        }
    }

    /**
     * Always returns false, so long presses are never consumed.
     */
    protected fun onItemLongClick(holder: ListHolder, itemView: View, position: Int, item: T):Boolean{

        return false
    }


    protected fun getItemViewType(i: Int): Int {
        return 0
    }

    fun getItemId(i: Int): Long {
        return i.toLong()
    }

    private inner class XListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        fun createHolder(parent: ViewGroup, i: Int): ListHolder {
            val view = createItemView(parent.context, i, parent)
            if (drawBackground) {
                view.setBackgroundDrawable(colorDrawable(backgroundStartColor, backgroundEndColor))
            }
            return ListHolder(view)
        }

        fun bindHolder(holder: ListHolder, i: Int) {
            bindItem(holder, holder.itemView, i, getItem(i))
            holder.itemView.setLayoutParams(holder.getLayoutParams())
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemId(i: Int): Long {
            return this@XListRecyclerView.getItemId(i)
        }

        override fun getItemViewType(i: Int): Int {
            return this@XListRecyclerView.getItemViewType(i)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            bindHolder(viewHolder as XListRecyclerView<T>.ListHolder, i)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            return createHolder(viewGroup, i)
        }
    }

    // Loads the items through loadItems() and hands them to the list, an empty list when none came back
    internal class ItemsRequest<T>(private val recycler: XListRecyclerView<T>) : BackFore {
        /**
         * onForeground writes this and onBackground reads it. It stays null until loadItems has
         * run and returned a list.
         */
        private var items: MutableList<T>? = null

        /**
         * This reads whatever onForeground stored, so onForeground must run first. If it has not,
         * or if loadItems returned null, the posted call empties the list.
         */
        override fun onBackground() {
            val res = items
            // The value is copied into res before posting, so the posted call uses what was read
            // here.
            TaskUtil.post { recycler.setItems(res ?: emptyList()) }
        }

        override fun onForeground() {
            // Stores the result for onBackground to pass on.
            items = recycler.loadItems()
        }
    }


    fun getItem(i: Int): T {
        return items.get(i)
    }

    fun getItemCount(): Int {
        return items.size
    }

    /**
     * Clears the list and copies ls in, then redraws every row. Example: setItems(listOf(a, b))
     * makes getItemCount() return 2.
     */
    public fun setItems(ls: Collection<T>) {
        items.clear()
        items.addAll(ls)
        refresh()
    }

    /**
     * Returns null, which ItemsRequest turns into an empty list.
     */
    protected fun loadItems(): MutableList<T>? {
        return null
    }

    fun refresh() {
        // The !! depends on the adapter that init installed still being set.
        getAdapter()!!.notifyDataSetChanged()
    }

    protected constructor(context: Context) : super(context)

    init {
        // layoutManager is lateinit, and this assignment is what lets setReverse use it.
        layoutManager = LinearLayoutManager(context)
        setLayoutManager(layoutManager)
        adapter = XListAdapter()
    }

    public final fun setReverse(reverse:Boolean){
        layoutManager.setReverseLayout(reverse)
    }
}

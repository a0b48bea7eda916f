/*
 * Shows items of type T in a grid and hands plain taps back to a subclass, which creates views in
 * createItemView and fills them in bindItem. The private GridAdapter serves the private item list
 * and builds GridHolder instances, and each holder maps a click on its item view back to a
 * position and item. setItems replaces the list and notifies the adapter. The init block installs
 * the GridLayoutManager and the adapter before any other call.
 */
package net.velvilia.ui.widget.recycler

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import net.velvilia.ext.colorDrawable

abstract class XGridRecyclerView<T> :
    RecyclerView {
    /**
     * Backing list for the adapter, indexed by adapter position in getItem.
     */
    private var items = arrayListOf<T>()
    private lateinit var layoutManager: GridLayoutManager

    private var drawBackground: Boolean = false
    private var backgroundStartColor: Int = 0
    private var backgroundEndColor: Int = 0


    protected abstract fun onItemClick(holder: GridHolder, itemView: View, position: Int, item: T)
    protected abstract fun createItemView(ctx: Context, viewType: Int, parent: ViewGroup): View
    protected abstract fun bindItem(holder: GridHolder, itemView: View, position: Int, item: T)


    /**
     * This holder handles only plain clicks on the item view. It has no long-click or action
     * handling.
     */
    inner class GridHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
         , View.OnClickListener
    {
        // bindHolder applies this one instance on every bind: full width, height wrapping content.
        private var layoutParams: RecyclerView.LayoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT)

        init {
            itemView.setOnClickListener(this)
        }

        fun getLayoutParams(): RecyclerView.LayoutParams {
            return layoutParams
        }

        override fun onClick(v: View) {
            // Taps that arrive while the position is unknown, for example during removal, are
            // dropped.
            val position = getAdapterPosition()
            if (position == RecyclerView.NO_POSITION) return
            onItemClick(this, itemView, position, getItem(position))
        }

    }


    protected fun getItemViewType(i: Int): Int {
        return 0
    }

    /**
     * The id is the position, so ids shift when earlier items are added or removed.
     */
    protected fun getItemId(i: Int): Long {
        return i.toLong()
    }

    private inner class GridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        fun createHolder(parent: ViewGroup, i: Int): GridHolder {
            val view = createItemView(parent.context, i, parent)
            if (drawBackground) {
                view.setBackgroundDrawable(colorDrawable(backgroundStartColor, backgroundEndColor))
            }
            return GridHolder(view)
        }

        fun bindHolder(holder: GridHolder, i: Int) {
            bindItem(holder, holder.itemView, i, getItem(i))
            // This runs after bindItem, so these params override any layout params the subclass
            // set.
            holder.itemView.setLayoutParams(holder.getLayoutParams())
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemId(i: Int): Long {
            return this@XGridRecyclerView.getItemId(i)
        }

        override fun getItemViewType(i: Int): Int {
            return this@XGridRecyclerView.getItemViewType(i)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            // The cast holds because onCreateViewHolder returns only holders built by
            // createHolder.
            bindHolder(viewHolder as XGridRecyclerView<T>.GridHolder, i)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            return createHolder(viewGroup, i)
        }
    }


    fun getItem(i: Int): T {
        return items.get(i)
    }

    fun getItemCount(): Int {
        return items.size
    }

    /**
     * A null collection empties the grid; otherwise its elements are copied in. Example:
     * setItems(null) leaves getItemCount() at 0 and still refreshes.
     */
    public fun setItems(c: MutableCollection<out T>?) {
        items.clear()
        if (c!= null)
        items.addAll(c)
        refresh()
    }

    fun refresh() {
        getAdapter()!!.notifyDataSetChanged()
    }

    protected constructor(context: Context) : super(context)

    // One column unless a subclass changes the span count.
    init {
        layoutManager = GridLayoutManager(context, 1)
        setLayoutManager(layoutManager)
        adapter = GridAdapter()
    }

    /**
     * With true, the grid lays out its items in reverse order.
     */
    public final fun setReverse(reverse:Boolean){
        layoutManager.setReverseLayout(reverse)
    }


}

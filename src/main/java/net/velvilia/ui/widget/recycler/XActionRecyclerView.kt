/*
 * Shows items of type T as a vertical list and hands taps back to a subclass, including taps on
 * the action views of items that are ActionItemView instances. The subclass builds views in
 * createItemView, fills them in bindItem and handles taps in onItemClick and onActionClick; the
 * private XListAdapter calls these, and ListHolder maps each click to a position and item.
 * setItems replaces the private item list as a whole and then notifies the adapter. The init block
 * installs a LinearLayoutManager and the adapter, and setReverse and refresh depend on both.
 */
package net.velvilia.ui.widget.recycler

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import net.velvilia.ext.colorDrawable

abstract class XActionRecyclerView<T> :
    RecyclerView {
    private var drawActionBackground: Boolean = false
    private var actionStartColor: Int = 0
    private var actionEndColor: Int = 0
    /**
     * Backing list for the adapter; the positions passed to the callbacks index into it.
     */
    private var items = arrayListOf<T>()
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Read only in createHolder; when true, each new item view gets a colorDrawable built from the
     * two colors below.
     */
    private var drawBackground: Boolean = false
    private var backgroundStartColor: Int = 0
    private var backgroundEndColor: Int = 0

    protected abstract fun onItemClick(holder: ListHolder, itemView: View, position: Int, item: T)
    protected abstract fun createItemView(ctx: Context, viewType: Int, parent: ViewGroup): View
    protected abstract fun bindItem(holder: ListHolder, itemView: View, position: Int, item: T)

    /**
     * pane is the whole item view, and act is the index of the tapped action among the item's
     * action views.
     */
    protected abstract fun onActionClick(holder: ListHolder, pane: View, position: Int, action: View, act: Int, item: T)

    /**
     * The holder listens to the item view and to every action view, so a single onClick tells
     * which one was tapped by comparing the view.
     */
    inner class ListHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView)
        , View.OnClickListener, View.OnLongClickListener
    {

        private var actionItemView: ActionItemView? = null

        init {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
            if (itemView is ActionItemView) {
                actionItemView = itemView
                // The action views are collected once, when the holder is built; actions added
                // later get no listener.
                for (i in 0 until itemView.getActionCount()) {
                    itemView.getActionView(i).setOnClickListener(this)
                }
            }
        }

        // Each holder has one instance, which bindHolder applies on every bind: full width, height
        // wrapping content.
        private var layoutParams: RecyclerView.LayoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT)

        fun getLayoutParams(): RecyclerView.LayoutParams {
            return layoutParams
        }

        override fun onClick(v: View) {
            // NO_POSITION is returned while the item is being removed or an update is pending, so
            // the tap is dropped instead of reading a stale index.
            val position = getAdapterPosition()
            if (position == RecyclerView.NO_POSITION) return
            if (v == itemView){
                onItemClick(this, itemView, position, getItem(position))
            }else
            {
                // a click on one of the action views of the item
                val actionView = actionItemView
                if (actionView != null)
                // Example: with three actions, a tap on the third matches at i = 2, so
                // onActionClick gets act = 2. A view that matches none is ignored.
                for (i in 0 until actionView.getActionCount()) {
                    val action = actionView.getActionView(i)
                    if (v == action){
                        onActionClick(this, itemView, position, action, i, getItem(position))
                        break

                    }
                }
            }
        }

        override fun onLongClick(v: View): Boolean {
            val position = getAdapterPosition()
            if (position == RecyclerView.NO_POSITION) return false
            return onItemLongClick(this, itemView, position,getItem(position))
        }
    }

    /**
     * Always returns false, so a long press is never consumed.
     */
    protected fun onItemLongClick(holder: ListHolder, itemView: View, position: Int, item: T):Boolean{

        return false
    }


    /**
     * Every item has view type 0, so createItemView always receives viewType 0.
     */
    protected fun getItemViewType(i: Int): Int {
        return 0
    }

    /**
     * The id is the position, so an item's id changes when items before it are added or removed.
     */
    fun getItemId(i: Int): Long {
        return i.toLong()
    }

    private inner class XListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * i is the view type. Backgrounds are set once for each created view, not on each bind.
         */
        fun createHolder(parent: ViewGroup, i: Int): ListHolder {
            val view = createItemView(parent.context, i, parent)
            if (drawBackground) {
                view.setBackgroundDrawable(colorDrawable(backgroundStartColor, backgroundEndColor))
            }
            if (drawActionBackground && view is ActionItemView) {
                for (k in 0..view.getActionCount() - 1)
                    view.getActionView(k).setBackgroundDrawable(colorDrawable(actionStartColor, actionEndColor))
            }
            return ListHolder(view)
        }

        fun bindHolder(holder: ListHolder, i: Int) {
            bindItem(holder, holder.itemView, i, getItem(i))
            // This runs after bindItem, so these params replace any layout params the subclass set
            // while binding.
            holder.itemView.setLayoutParams(holder.getLayoutParams())
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemId(i: Int): Long {
            return this@XActionRecyclerView.getItemId(i)
        }

        override fun getItemViewType(i: Int): Int {
            return this@XActionRecyclerView.getItemViewType(i)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            // The cast holds because every holder comes from createHolder.
            bindHolder(viewHolder as XActionRecyclerView<T>.ListHolder, i)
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
     * The elements are copied into the private list, so later changes to ls show only after
     * another setItems. Every row is then redrawn.
     */
    public fun setItems(ls: MutableCollection<out T>) {
        items.clear()
        items.addAll(ls)
        refresh()
    }

    fun refresh() {
        getAdapter()!!.notifyDataSetChanged()
    }

    protected constructor(context: Context) : super(context)

    init {
        // layoutManager is lateinit; assigning it here, before any other member runs, keeps
        // setReverse from throwing.
        layoutManager = LinearLayoutManager(context)
        setLayoutManager(layoutManager)
        adapter = XListAdapter()
    }

    public final fun setReverse(reverse:Boolean){
        layoutManager.setReverseLayout(reverse)
    }
}

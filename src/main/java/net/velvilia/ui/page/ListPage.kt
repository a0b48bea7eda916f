/*
 * Builds a titled page whose content is a list view inside a relative layout that takes the
 * remaining height, plus a centred text view that the list shows in its place when the adapter is
 * empty. An inner adapter forwards item loading, filtering, view creation, binding and view types
 * to the page's open methods. buildContent wires these up in a fixed order. Clicks on data rows
 * first reach header-adjusted hooks, and unhandled ones go through ListViewUtil to the item
 * callbacks.
 */
package net.velvilia.ui.page

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import net.velvilia.theme.Colors
import net.velvilia.ui.ext.applyMediumText
import net.velvilia.ui.ext.centerText
import net.velvilia.ui.ext.createParams
import net.velvilia.ui.ext.matchParent
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.newListView
import net.velvilia.ui.ext.newRelativeLayout
import net.velvilia.ui.ext.setHeightDp
import net.velvilia.ui.ext.setWeight
import net.velvilia.ui.widget.listview.ListViewClickListener
import net.velvilia.ui.widget.listview.ListViewLongClickListener
import net.velvilia.ui.widget.listview.ListViewUtil
import net.velvilia.ui.widget.listview.TypedAdapter
import net.velvilia.util.TaskUtil

/**
 * Subclasses must supply createItemView and bindItemView; the lateinit views below exist only
 * after buildContent runs, and reading one earlier throws.
 */
abstract class ListPage<T>  :TitledPage(),ListViewClickListener,ListViewLongClickListener{

	lateinit var listViewParent:RelativeLayout

	lateinit var listView: ListView

	lateinit var emptyView:TextView

	protected val headerViewCount:Int
		get()=listView.headerViewsCount

	/**
	 * Needs listView already in a parent, or the cast of listView.parent fails; it starts GONE and
	 * the list view shows it only while the adapter is empty.
	 */
	private fun addEmptyView(context: Context) {
		emptyView=TextView(context)
		emptyView.layoutParams=createParams<ViewGroup.LayoutParams>().matchParent()
		emptyView.centerText().applyMediumText().visibility=View.GONE
		(listView.parent as ViewGroup).addView(emptyView)
		listView.emptyView=emptyView
	}

	/**
	 * Built together with the page, before any view exists; every override forwards to an open
	 * page method, so subclasses customise the list there.
	 */
	val adapter:TypedAdapter<T> = object : TypedAdapter<T>(){
		// decorateItemView runs once, when a view is created, while wrapItemView runs again on
		// every bind.
		override fun createView(context: Context, position: Int, parent: ViewGroup, viewType: Int): View =
			decorateItemView(context,createItemView(context,position,parent,getItem(position)),position,parent)

		override fun filterItems(list: ArrayList<T>): ArrayList<T>
			= this@ListPage.filterItems(list)

		override fun getItemList(): MutableList<T>
			= this@ListPage.getItems().toMutableList()

		// viewType is not passed on; a subclass that needs it can call getItemViewType(position).
		override fun bindItemView(position: Int, itemView: View, parent: ViewGroup, item: T, viewType: Int)=
			bindItemView(position,wrapItemView(position,itemView,parent,item),parent,item)
		override fun onDataLoaded() = this@ListPage.onDataLoaded()

		override fun getItemViewType(position: Int): Int =this@ListPage.getItemViewType(position)

		override fun getViewTypeCount():Int=this@ListPage.getViewTypeCount()
	}

	/**
	 * Pages normally override onRequestItems; if neither method is overridden the list stays
	 * empty.
	 */
	protected open fun getItems():List<T> = onRequestItems()

	open fun onRequestItems():List<T> = ArrayList()

	fun getItemAt(position:Int):T= adapter.getItem(position)

	fun resetAdapter()
	{
		adapter.reset()
	}

	protected open fun onDataLoaded(){

	}

	protected open fun onContentChanged(){

	}

	/**
	 * if adapter type count > 1,you can overwrite this method to
	 * custom adapter item view type
	 */
	open fun getItemViewType(position:Int):Int=0

	/**
	 * if adapter type count custom use getItemViewType,
	 * you should return > 1 to specify type count
	 */
	open fun getViewTypeCount():Int=1

	abstract fun createItemView(context:Context,position:Int,parent: ViewGroup,item:T):View

	protected open fun decorateItemView(context:Context,view:View,position:Int,parent: ViewGroup):View=view

	protected open fun wrapItemView(position:Int,itemView:View,parent: ViewGroup,item:T):View=itemView

	open fun filterItems(list:ArrayList<T>):ArrayList<T> =list

	abstract fun bindItemView(position:Int,itemView:View,parent: ViewGroup,item:T)

	/**
	 * Order matters: the list view must be attached before addEmptyView reads its parent, and
	 * initListView runs before the adapter is set.
	 */
	override fun buildContent(context: Context, contentView: LinearLayout) {
		listViewParent = newRelativeLayout()
		// Zero height with weight 1 gives the list whatever vertical space the content's other
		// children leave.
		contentView.addView(listViewParent, createParams<LinearLayout.LayoutParams>().matchWidth().setHeightDp(0).setWeight(1f))

		listView = context.newListView()
		attachListView(context, listViewParent, listView)

		addEmptyView(context)

		initListView(context,listView)
		listView.adapter=adapter

		// onContentChanged is routed through TaskUtil.runOnUiThread so that it is requested on the
		// UI thread, whichever thread notified the change.
		listView.adapter.registerDataSetObserver(object : DataSetObserver() {
			override fun onChanged() {
				TaskUtil.runOnUiThread {
					onContentChanged()
				}
			}
		})


		// position includes header rows, and only data rows reach the hook, with the headers
		// subtracted. With 2 headers and 5 items, positions 2 to 6 are data rows and position 4
		// arrives as 2; positions 0, 1 and 7 onward skip the hook.
		listView.setOnItemClickListener { parent, view, position, id ->
			val headerCount = listView.headerViewsCount
			if(position >= headerCount && position < headerCount + adapter.count) {
				if (onAssociatedItemClicked(parent,view,position-headerCount,id)) {
					return@setOnItemClickListener
				}
			}
			// Reached when the hook declines or the row is not a data row; it gets the raw,
			// header-inclusive position.
			ListViewUtil.dispatchItemClick(listView, view, position, this)
		}
		// Uses the same header check as clicks; true from the hook marks the long click consumed,
		// otherwise the dispatcher's result is returned.
		listView.setOnItemLongClickListener { parent, view, position, id ->
			val headerCount = listView.headerViewsCount
			if(position >= headerCount && position < headerCount + adapter.count) {
				if (onAssociatedItemLongClicked(parent,view,position-headerCount,id)) {
					return@setOnItemLongClickListener true
				}
			}
			ListViewUtil.dispatchItemLongClick(listView, view, position, this)
		}

		contentView.setBackgroundColor(Colors.ashGray)
		listViewParent.setBackgroundColor(Color.WHITE)
	}

	protected open fun initListView(context: Context, listView: ListView){

	}

	/**
	 * adds the list view to its parent, filling it
	 */
	protected open fun attachListView(context: Context, parent: RelativeLayout, listView: ListView) {
		parent.addView(listView, createParams<RelativeLayout.LayoutParams>().matchParent())
	}

	/**
	 * onItemDragged, onItemTouched, onItemDoubleTap, onItemReleased and the key callbacks do
	 * nothing or return false until overridden.
	 */
	override fun onItemDragged(listView: ListView, view: View, position: Int) {
	}

	/**
	 * Return true to consume a click before ListViewUtil sees it; position here excludes headers.
	 */
	protected open fun onAssociatedItemClicked(parent: AdapterView<*>,view: View, position: Int, id: Long):Boolean=false

	/**
	 * Resolves the item with getItemAt, which indexes adapter items only, so position must be a
	 * valid adapter index.
	 */
	override fun onItemClickData(listView: ListView, view: View, position: Int) {
		onItemClicked(listView, view, position, getItemAt(position))
	}

	open fun onItemClicked(listView:ListView,view:View,position:Int,item:T){

	}

	protected open fun onAssociatedItemLongClicked(parent: AdapterView<*>,view: View, position: Int, id: Long):Boolean=false

	override fun onItemLongClick(listView: ListView, view: View, position: Int): Boolean {
		return onItemLongClicked(listView, view, position, getItemAt(position))
	}

	open fun onItemLongClicked(listView:ListView,view:View,position:Int,item:T):Boolean=false

	override fun onItemTouched(listView: ListView, view: View, position: Int) {
	}

	override fun onItemDoubleTap(listView: ListView, view: View, position: Int): Boolean {
		return false
	}

	override fun onItemReleased(listView: ListView, view: View, position: Int) {
	}

	override fun onItemKeyDown(listView: ListView, view: View, position: Int): Boolean {
		return false
	}

	override fun onItemKeyUp(listView: ListView, view: View, position: Int): Boolean {
		return false
	}
}

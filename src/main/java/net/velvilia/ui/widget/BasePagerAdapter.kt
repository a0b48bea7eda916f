/*
 * Adapts a list to a ViewPager and uses each page's View as its own key. instantiateItem makes and
 * adds the view, isViewFromObject matches by identity, and destroyItem removes it. setItems swaps
 * the list. Because getItemPosition always answers POSITION_NONE, every live page is then
 * destroyed and made again from the new list.
 */
package net.velvilia.ui.widget

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * A pager adapter over a list of items: one view per item, made by createView when its page is
 * shown and removed (onItemDestroyed) when the pager lets it go.
 */
abstract class BasePagerAdapter<T> : PagerAdapter() {
    /**
     * Changed only by setItems; page positions index straight into it.
     */
    private val items = ArrayList<T>()

    abstract fun createView(context: Context, position: Int, item: T): View

    open fun onItemDestroyed(position: Int, item: T, view: View) {}

    fun getItem(position: Int): T = items[position]

    fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = createView(container.context, position, items[position])
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as View
        container.removeView(view)
        // After setItems shrinks the list, a page being dropped can sit past its end, and then
        // onItemDestroyed is skipped. For example, with 5 items cut to 3, page 4 is removed with
        // no callback.
        if (position < items.size) {
            onItemDestroyed(position, items[position], view)
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    /**
     * Pages are rebuilt after setItems.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}

/*
 * Implements a ViewPager whose subclasses create the page views and receive page-selection events,
 * while an internal BasePagerAdapter holds the items.
 */
package net.velvilia.ui.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.View
import net.velvilia.ui.ext.nextId

abstract class AbstractViewPager<T>(context: Context) : ViewPager(context) {
    /**
     * This initializer is declared above init, so the adapter already exists when init passes it
     * to setAdapter.
     */
    private var adapter =
        object : BasePagerAdapter<T>() {

            override fun createView(context: Context, position: Int, item: T): View
                    = this@AbstractViewPager.createView(context, position, item)

            override fun onItemDestroyed(position: Int, item: T, view: View) {
                // bindView is an empty protected function, so this call currently has no effect.
                bindView(position, item, view)
            }
        }

    protected abstract fun createView(context: Context, position: Int, item: T): View

    init {
        // The view receives an id from nextId at construction.
        id = nextId()
        setAdapter(adapter)
        addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The selected position is mapped to its item through the adapter before
                // onItemSelected is called.
                val item = getItem(position)
                onItemSelected(position, item)
            }
        })
    }

    fun getItem(position: Int): T {
        return adapter.getItem(position)
    }

    abstract fun onItemSelected(position: Int, item: T)


    protected fun bindView(position: Int, item: T, view: View) {}

    val count: Int
        get() = adapter.count

    fun setItems(items: List<T>) {
        adapter.setItems(items)
    }
}

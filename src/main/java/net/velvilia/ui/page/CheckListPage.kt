/*
 * Turns ListPage into a multi-select list. The list view is put in multiple choice mode,
 * selectedItems reads the checked rows back as items, and the 完成 action in the title bar calls
 * confirmSelection.
 */
package net.velvilia.ui.page

import android.content.Context
import android.widget.LinearLayout
import android.widget.ListView

/**
 * A list whose rows are ticked by taps; the title bar's 完成 hands over to confirmSelection.
 */
abstract class CheckListPage<T> : ListPage<T>() {

    val selectedItems: List<T>
        get() {
            val checked = listView.checkedItemPositions
            // checkedItemPositions counts header rows, so each adapter index is shifted by
            // headerViewsCount. For example, with one header, item 0 is checked at position 1.
            return (0 until adapter.count).filter { checked[it + listView.headerViewsCount] }.map { adapter.getItem(it) }
        }

    override fun buildContent(context: Context, contentView: LinearLayout) {
        super.buildContent(context, contentView)
        titleBar.addAction("完成").onClick { confirmSelection() }
    }

    override fun initListView(context: Context, listView: ListView) {
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
    }

    /**
     * Does nothing and returns false unless a subclass overrides it.
     */
    open fun confirmSelection(): Boolean = false
}

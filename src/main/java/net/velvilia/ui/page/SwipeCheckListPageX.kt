/*
 * A list page base that sends a swipe action on a row to a header, item or footer hook, based on
 * where the row sits in the list. onSwipeAction finds the row's list position and drops negative
 * results. handleSwipe first closes the swiped item, then subtracts the header count and the
 * adapter count in turn to get an index local to each section. The item hook also gets the adapter
 * item at that index.
 */
package net.velvilia.ui.page

import android.view.View
import net.velvilia.ui.widget.Action
import net.velvilia.ui.widget.listview.swipe.SwipeHandlerX
import net.velvilia.ui.widget.listview.swipe.XSwipeItemView
import net.velvilia.util.log.xlog

abstract class SwipeCheckListPageX<T> : CheckListPage<T>() {

    private var swipeHandler: SwipeHandlerX? = null

    // Maps a swiped row back to its list position before dispatching.
    private val onSwipeAction: (XSwipeItemView, View, Action) -> Unit = { swipeItemView, actionView, action ->
        val position = listView.getPositionForView(swipeItemView)
        if(position >= 0) {
            handleSwipe(swipeItemView, actionView, position, action)
        }
    }

    /**
     * Does nothing by default.
     */
    open fun onHeaderSwipe(swipeItemView: XSwipeItemView, actionView: View, position: Int, action: Action) {

    }

    open fun onItemSwipe(swipeItemView: XSwipeItemView, actionView: View, position: Int, action: Action, item: T) {
        xlog.debug(position, action.tag)
    }

    open fun onFooterSwipe(swipeItemView: XSwipeItemView, actionView: View, position: Int, action: Action) {

    }

    /**
     * For example, with 2 headers, 5 items and 1 footer, position 8 is not a header; 8−2=6 is not
     * below 5; 6−5=1 is not below 1, so no hook runs. Position 6 gives item 4.
     */
    private fun handleSwipe(swipeItemView: XSwipeItemView, actionView: View, position: Int, action: Action) {
        // The open swipe item is closed before any hook runs.
        swipeHandler!!.closeItem()

        val itemCount = adapter.count

        var pos = position
        if(pos >= 0 && pos < listView.headerViewsCount) {
            onHeaderSwipe(swipeItemView, actionView, pos, action)
        }
        pos -= listView.headerViewsCount
        if(pos >= 0 && pos < itemCount) {
            // The index has already had the header count removed, so it lines up with the adapter.
            onItemSwipe(swipeItemView, actionView, pos, action, adapter.getItem(pos))
        }
        pos -= itemCount
        if(pos >= 0 && pos < listView.footerViewsCount) {
            onFooterSwipe(swipeItemView, actionView, pos, action)
        }
    }

}

/*
 * Watches every touch for a single tap and runs the last-page block when a tap lands while the
 * final page is showing. The detector only observes. dispatchTouchEvent always passes the event
 * on, so swipes and child clicks work as before.
 */
package net.velvilia.ui.widget

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * A pager of any kind of page data; a tap on the last page runs the block set by setOnLastPageClick
 * (e.g. the welcome pages end there).
 */
abstract class BaseViewPager(context: Context) : AbstractViewPager<Any>(context) {
    /**
     * Does nothing until setOnLastPageClick is called.
     */
    private var onLastPageClick: () -> Unit = {}

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // The count check keeps an empty pager from ever firing.
            if (count > 0 && currentItem == count - 1) {
                onLastPageClick()
                return true
            }
            return false
        }
    })

    fun setOnLastPageClick(block: () -> Unit) {
        onLastPageClick = block
    }

    override fun onItemSelected(position: Int, item: Any) {}

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        tapDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}

/*
 * Exercises the list widgets under Robolectric through minimal subclasses that show strings as
 * TextViews and log each reported row tap in the shared clicks list. The list, action and grid
 * recycler views each go through display, tap, stale-tap and reverse-layout checks. An items
 * request is run through TaskUtil while the main looper is pumped. A down-then-move touch is fed
 * to a swipe handler over a one-row ListView.
 */
package net.velvilia.ui.widget

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import net.velvilia.ui.widget.listview.swipe.SwipeHandlerX
import net.velvilia.ui.widget.listview.swipe.XSwipeItemView
import net.velvilia.ui.widget.recycler.DividerItemDecoration
import net.velvilia.ui.widget.recycler.XActionRecyclerView
import net.velvilia.ui.widget.recycler.XGridRecyclerView
import net.velvilia.ui.widget.recycler.XListRecyclerView
import net.velvilia.util.TaskUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Cleared at the start of each check, so it holds only the taps of the view under test.
 */
val clicks = ArrayList<String>()

fun text(ctx: Context, item: String) = TextView(ctx).apply { text = item }

/**
 * Rows are bare TextViews filled in bindItem, so shown items read back as text; the two classes
 * below do the same.
 */
class TextList(ctx: Context) : XListRecyclerView<String>(ctx) {
    override fun onItemClick(holder: ListHolder, itemView: View, position: Int, item: String) { clicks.add(item) }
    override fun createItemView(ctx: Context, viewType: Int, parent: ViewGroup): View = TextView(ctx)
    override fun bindItem(holder: ListHolder, itemView: View, position: Int, item: String) { (itemView as TextView).text = item }
}

class TextActions(ctx: Context) : XActionRecyclerView<String>(ctx) {
    override fun onItemClick(holder: ListHolder, itemView: View, position: Int, item: String) { clicks.add(item) }
    override fun createItemView(ctx: Context, viewType: Int, parent: ViewGroup): View = TextView(ctx)
    override fun bindItem(holder: ListHolder, itemView: View, position: Int, item: String) { (itemView as TextView).text = item }
    override fun onActionClick(holder: ListHolder, pane: View, position: Int, action: View, act: Int, item: String) {}
}

class TextGrid(ctx: Context) : XGridRecyclerView<String>(ctx) {
    override fun onItemClick(holder: GridHolder, itemView: View, position: Int, item: String) { clicks.add(item) }
    override fun createItemView(ctx: Context, viewType: Int, parent: ViewGroup): View = TextView(ctx)
    override fun bindItem(holder: GridHolder, itemView: View, position: Int, item: String) { (itemView as TextView).text = item }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ListWidgetsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Exact specs force 320 by 480 and layout() places the children, so row views exist before a
     * test reads or taps them.
     */
    private fun View.lay() {
        measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY))
        layout(0, 0, 320, 480)
    }

    /**
     * Each recycler view shows its items with a divider, reports a tap on a row, ignores a tap on a
     * row whose data set just changed (no adapter position yet), and lays out in reverse.
     */
    @Test
    fun recyclerViewsShowItemsIgnoreStaleTapsAndReverse() {
        fun check(rv: RecyclerView, show: (MutableList<String>) -> Unit, reverse: () -> Unit) {
            clicks.clear()
            activity.setContentView(rv)
            rv.addItemDecoration(DividerItemDecoration(activity, 1))
            show(mutableListOf("a", "b"))
            rv.lay()
            assertEquals(listOf("a", "b"), (0 until rv.childCount).map { (rv.getChildAt(it) as TextView).text.toString() })
            // Taps row b while its holder still has adapter position 1; this is the only tap
            // clicks should keep.
            rv.getChildAt(1).performClick()
            show(mutableListOf("c"))
            // No layout follows the new data, so child 1 is still the old row b but has no adapter
            // position; neither click may add b or c.
            rv.getChildAt(1).performClick()
            rv.getChildAt(1).performLongClick()
            assertEquals(listOf("b"), clicks)
            reverse()
            // The cast requires every widget, the grid included, to use a LinearLayoutManager or a
            // subclass of it.
            assertTrue((rv.layoutManager as LinearLayoutManager).reverseLayout)
        }
        TextList(activity).let { check(it, it::setItems) { it.setReverse(true) } }
        TextActions(activity).let { check(it, it::setItems) { it.setReverse(true) } }
        TextGrid(activity).let { check(it, it::setItems) { it.setReverse(true) } }
    }

    /** A background/foreground items request hands its (empty) result to the list on the main thread. */
    @Test
    fun itemsRequestSetsItemsOnTheMainThread() {
        val list = TextList(activity)
        activity.setContentView(list)
        list.setItems(listOf("a"))
        val threads = ArrayList<Thread>()
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { threads.add(Thread.currentThread()) }
        })
        TaskUtil.runFore(XListRecyclerView.ItemsRequest(list))
        // Up to 200 rounds, about two seconds: idle() runs work posted to the main looper, and the
        // loop stops at the first onChanged.
        for (i in 0 until 200) {
            if (threads.isNotEmpty()) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertSame(Looper.getMainLooper().thread, threads.single())
        // 0 rather than the earlier 1 shows the empty result replaced item a.
        assertEquals(0, list.getItemCount())
    }

    @Test
    fun swipingARowScrollsItSideways() {
        val row = XSwipeItemView(activity, text(activity, "a"), null, View(activity).apply { minimumWidth = 80 })
        val list = ListView(activity)
        list.adapter = object : BaseAdapter() {
            override fun getCount() = 1
            override fun getItem(p: Int) = p
            override fun getItemId(p: Int) = 0L
            override fun getView(p: Int, v: View?, parent: ViewGroup?) = row
        }
        activity.setContentView(list)
        // Layout places the row at the top of the list, under the touches at y 10.
        list.lay()
        val handler = SwipeHandlerX(list)
        // Down at x 200, then a move to x 150: a 50 pixel leftward drag, passed straight to
        // onTouch.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 200f, MotionEvent.ACTION_MOVE to 150f)) {
            handler.onTouch(list, MotionEvent.obtain(0, 0, action, x, 10f, 0))
        }
        // The row followed the whole drag, its content shifted 50 pixels left.
        assertEquals(50, row.scrollX)
    }
}

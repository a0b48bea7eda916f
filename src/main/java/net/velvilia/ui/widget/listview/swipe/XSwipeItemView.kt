/*
 * A row that sizes itself by its content alone. It places the optional side views just outside its
 * bounds, the left one at negative x and the right one past the width. There they stay out of
 * sight until the row is scrolled.
 */
package net.velvilia.ui.widget.listview.swipe

import android.content.Context
import android.view.View
import android.view.ViewGroup
import net.velvilia.ui.ext.nextId

/**
 * A list row whose content fills the row; action views wait beyond its left and right edges and
 * come into sight when the row is scrolled sideways (SwipeHandlerX does that).
 */
class XSwipeItemView(
    context: Context,
    val contentView: View,
    val leftView: View? = null,
    val rightView: View? = null
) : ViewGroup(context) {

    init {
        id = nextId()
        leftView?.let { addView(it) }
        addView(contentView)
        rightView?.let { addView(it) }
    }

    /**
     * Measured widths, so they hold only after measure; 0 when that side view is absent.
     */
    fun getLeftViewWidth(): Int = leftView?.measuredWidth ?: 0

    fun getRightViewWidth(): Int = rightView?.measuredWidth ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The content decides the row's size. The side views are measured after it, at exactly its
        // height and at their natural width.
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec)
        val height = contentView.measuredHeight
        val sideHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        val sideWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        leftView?.measure(sideWidth, sideHeight)
        rightView?.measure(sideWidth, sideHeight)
        setMeasuredDimension(resolveSize(contentView.measuredWidth, widthMeasureSpec), height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val w = r - l
        val h = b - t
        leftView?.layout(-getLeftViewWidth(), 0, 0, h)
        contentView.layout(0, 0, w, h)
        // For example, with width 1080 and a right view 200 wide, the right view is laid out from
        // 1080 to 1280, and a scroll of 200 brings it into view.
        rightView?.layout(w, 0, w + getRightViewWidth(), h)
    }
}

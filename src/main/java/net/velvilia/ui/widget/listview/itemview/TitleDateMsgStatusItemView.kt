/*
 * Builds the row from a vertical column holding two horizontal lines. On each line a weighted,
 * elided text sits beside a wrapped one on its right. The right text (date or status) therefore
 * always shows in full, and the left text shrinks to fit. Every view takes an id from nextId.
 */
package net.velvilia.ui.widget.listview.itemview

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import net.velvilia.ui.ext.addView
import net.velvilia.ui.ext.applyLargeText
import net.velvilia.ui.ext.applyMediumText
import net.velvilia.ui.ext.asHorizontal
import net.velvilia.ui.ext.ellipsizeEnd
import net.velvilia.ui.ext.gravityCenterLeft
import net.velvilia.ui.ext.margins
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.nextId
import net.velvilia.ui.ext.setVertical
import net.velvilia.ui.ext.setWeight
import net.velvilia.ui.ext.setWidthPx
import net.velvilia.ui.ext.singleLine
import net.velvilia.ui.ext.textColorAccent
import net.velvilia.ui.ext.textColorPrimary
import net.velvilia.ui.ext.wrapContent
import net.velvilia.ui.ext.wrapHeight

/**
 * A row of two lines: title and date, then message and status. Title and message take the width
 * left over and are cut with an ellipsis.
 */
class TitleDateMsgStatusItemView(context: Context) : HorItemView(context) {
    /**
     * The title uses medium text and the primary colour; the other three use large text and the
     * accent colour.
     */
    val titleView: TextView = TextView(context).apply { id = nextId() }
        .gravityCenterLeft().applyMediumText().textColorPrimary().singleLine().ellipsizeEnd()
    val dateView: TextView = TextView(context).apply { id = nextId() }
        .gravityCenterLeft().applyLargeText().textColorAccent().singleLine()
    val msgView: TextView = TextView(context).apply { id = nextId() }
        .gravityCenterLeft().applyLargeText().textColorAccent().singleLine().ellipsizeEnd()
    val statusView: TextView = TextView(context).apply { id = nextId() }
        .gravityCenterLeft().applyLargeText().textColorAccent().singleLine()

    init {
        val top = LinearLayout(context).apply { id = nextId() }.asHorizontal()
        top.addView(titleView) { setWidthPx(0).wrapHeight().setWeight(1f) }
        // The date keeps its full width, with a left margin of 5 between it and the title.
        top.addView(dateView) { wrapContent().margins(5, 0, 0, 0) }
        val bottom = LinearLayout(context).apply { id = nextId() }.asHorizontal()
        bottom.addView(msgView) { setWidthPx(0).wrapHeight().setWeight(1f) }
        // The status wraps its content like the date, so the message takes the width it leaves.
        bottom.addView(statusView) { wrapContent().margins(5, 0, 0, 0) }
        val column = LinearLayout(context).apply { id = nextId() }.setVertical()
        column.addView(top) { matchWidth().wrapHeight() }
        // The second line sits 5 below the first.
        column.addView(bottom) { matchWidth().wrapHeight().margins(0, 5, 0, 0) }
        // The column takes the row's width through weight 1, with margins of 10 on every side.
        addView(column) { setWidthPx(0).setWeight(1f).wrapHeight().margins(10, 10, 10, 10) }
    }

    /**
     * A null argument leaves that view empty; the view is returned so that calls can be chained.
     */
    fun setValues(title: String?, date: String?, msg: String?, status: String?): TitleDateMsgStatusItemView {
        titleView.text = title
        dateView.text = date
        msgView.text = msg
        statusView.text = status
        return this
    }
}

/*
 * Builds a list row with an icon on the left and a two-line text block on the right: title and
 * date on top, message and status below. The init block creates and nests every child view, so all
 * the view fields are set before any bind call. bindWithTimestamp turns a millisecond time into a
 * date string and passes it to bind, which sets the icon and all four texts. bindText changes only
 * the texts. Both return the view itself so calls can be chained.
 */
package net.velvilia.ui.widget.listview.itemview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import net.velvilia.theme.IconSize
import net.velvilia.ui.ext.addView
import net.velvilia.ui.ext.applyLargeText
import net.velvilia.ui.ext.applyMediumText
import net.velvilia.ui.ext.asHorizontal
import net.velvilia.ui.ext.centerVertical
import net.velvilia.ui.ext.createParams
import net.velvilia.ui.ext.dpToPx
import net.velvilia.ui.ext.ellipsizeEnd
import net.velvilia.ui.ext.gravityCenterLeft
import net.velvilia.ui.ext.margins
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.nextId
import net.velvilia.ui.ext.setGravityCenter
import net.velvilia.ui.ext.setGravityVerticalCenter
import net.velvilia.ui.ext.setSizePx
import net.velvilia.ui.ext.setVertical
import net.velvilia.ui.ext.setWeight
import net.velvilia.ui.ext.setWidthPx
import net.velvilia.ui.ext.singleLine
import net.velvilia.ui.ext.textColorAccent
import net.velvilia.ui.ext.textColorPrimary
import net.velvilia.ui.ext.wrapContent
import net.velvilia.ui.ext.wrapHeight
import net.velvilia.ui.util.ShapeUtil
import net.velvilia.util.DateUtil

class ImageTitleDateMsgStatusItemView(context: Context) : HorItemView(context) {
    var iconView: ImageView
    var titleView: TextView
    var dateView: TextView
    var msgView: TextView
    var statusView: TextView
    /**
     * topView holds the title and date, and bottomView holds the message and status; both sit in a
     * vertical column beside the icon.
     */
    var topView: LinearLayout
    var bottomView: LinearLayout

    init {
        iconView = ImageView(context).apply {
            id = nextId()
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        titleView = TextView(context).apply {
            id = nextId()
        }.gravityCenterLeft().applyMediumText().textColorPrimary().singleLine().ellipsizeEnd()
        dateView = TextView(context).apply {
            id = nextId()
        }.gravityCenterLeft().applyLargeText().textColorAccent().singleLine()
        msgView = TextView(context).apply {
            id = nextId()
        }.gravityCenterLeft().applyLargeText().textColorAccent().singleLine().ellipsizeEnd()
        statusView = TextView(context).apply {
            id = nextId()
        }.gravityCenterLeft().applyLargeText().textColorAccent().singleLine()

        topView = LinearLayout(context).apply { id = nextId() }.asHorizontal().centerVertical()
        bottomView = LinearLayout(context).apply { id = nextId() }.asHorizontal().centerVertical()

        // Sets 10dp of padding on the left and right and none on the top or bottom, so the row's
        // height comes from its children.
        setPadding(10.dpToPx(), 0.dpToPx(), 10.dpToPx(), 0.dpToPx())

        addView(iconView) {
            setSizePx(IconSize.normal).setGravityCenter().margins(0, 0, 5, 0)
        }

        val vb = LinearLayout(context).apply { id = nextId() }.setVertical()
        topView.addView(titleView) {
            // With zero width and weight 1, the title takes only the width left over after the
            // date, so a long title is ellipsized while the date keeps its full width.
            setWidthPx(0).wrapHeight().setWeight(1f)
        }
        topView.addView(dateView, createParams().wrapContent().margins(5, 0, 0, 0))
        vb.addView(topView) {
            matchWidth().wrapHeight()
        }

        // Works the same way as the top line, so a long message is cut short before the status is.
        bottomView.addView(msgView) { setWidthPx(0).wrapHeight().setWeight(1f) }
        bottomView.addView(statusView) { wrapContent().margins(5, 0, 0, 0) }
        vb.addView(bottomView) { matchWidth().wrapHeight() }

        // With zero width and weight 1, the text column fills whatever width the icon and padding
        // leave.
        addView(vb) {
            setWidthPx(0).setWeight(1f).wrapHeight().margins(5, 10, 5, 5).setGravityVerticalCenter()
        }
    }

    fun bindWithTimestamp(drawable: Drawable?, title: String, timestampMs: Long, msg: String, status: String): ImageTitleDateMsgStatusItemView {
        // a zero timestamp shows no date
        val dateStr = if (timestampMs == 0L) "" else DateUtil.formatRelativeDate(timestampMs)
        // Any nonzero value, including a negative one, is formatted as a date.
        return bind(drawable, title, dateStr, msg, status)
    }

    fun bind(drawable: Drawable?, title: String, date: String, msg: String, status: String): ImageTitleDateMsgStatusItemView {
        iconView.setImageDrawable(drawable)
        titleView.text = title
        dateView.text = date
        msgView.text = msg
        statusView.text = status

        return this
    }

    /**
     * Leaves the icon untouched, so a drawable set by an earlier bind stays on screen.
     */
    fun bindText(title: String, date: String, msg: String, status: String): ImageTitleDateMsgStatusItemView {
        titleView.text = title
        dateView.text = date
        msgView.text = msg
        statusView.text = status
        return this
    }

    /**
     * Replaces only the bottom margin of topView and keeps its other three margins, which widens
     * the gap above the message line. The cast relies on topView already having LinearLayout
     * params, and init supplies these when it adds topView to the column.
     */
    fun setSeparatorSize(margin: Int) {
        (topView.layoutParams as LinearLayout.LayoutParams).run {
            margins(leftMargin, topMargin, rightMargin, margin)
            // Assigning the params again makes the view apply the changed margin.
            topView.layoutParams = this
        }
    }

    companion object {
        private val orangeBadgeDrawable = ShapeUtil.roundRect(10, Color.rgb(0xff, 0x80, 0))
    }

}

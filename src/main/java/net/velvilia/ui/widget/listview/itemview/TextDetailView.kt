/*
 * Builds a single-line row with a title on the start side and a detail on the end side, centred
 * vertically and padded 20dp left and right and 10dp top and bottom. The title takes the width the
 * detail leaves over, and the detail keeps its content width. The chainable setters change text,
 * sizes and side icons after construction. Both text views are single-line, so long text stays on
 * one line.
 */
package net.velvilia.ui.widget.listview.itemview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView
import net.velvilia.ui.ext.addView
import net.velvilia.ui.ext.applyLargeText
import net.velvilia.ui.ext.applyMediumText
import net.velvilia.ui.ext.centerVertical
import net.velvilia.ui.ext.dpToPx
import net.velvilia.ui.ext.gravityCenterLeft
import net.velvilia.ui.ext.nextId
import net.velvilia.ui.ext.setGravityEnd
import net.velvilia.ui.ext.setGravityStart
import net.velvilia.ui.ext.setWeight
import net.velvilia.ui.ext.setWidthPx
import net.velvilia.ui.ext.singleLine
import net.velvilia.ui.ext.textColorPrimary
import net.velvilia.ui.ext.textColorSecondary
import net.velvilia.ui.ext.textSizeSp
import net.velvilia.ui.ext.wrapContent
import net.velvilia.ui.ext.wrapHeight

//布局名称：TextDetailView
//布局作用：一个text和detail
@SuppressLint("ResourceType")
open class TextDetailView(context: Context) : HorItemView(context) {
    lateinit var textView: TextView
    lateinit var detailView: TextView

    init {
        setPadding(dpToPx(20), dpToPx(10), dpToPx(20), dpToPx(10))
        centerVertical()

        // The title is created and added before the detail, so it comes first along the row.
        textView = TextView(context).apply { id = nextId() }
                .gravityCenterLeft()
                .applyMediumText()
                .textColorPrimary()
                .applyMediumText()
                .textColorPrimary()
                .singleLine()
        // The title has zero width with weight 1, so it shrinks or grows to fill whatever the
        // detail does not use.
        addView(textView) {
            setWidthPx(0)
                    .setWeight(1f)
                    .wrapHeight()
                    .setGravityStart()
        }

        detailView = TextView(context).apply { id = nextId() }
                .gravityCenterLeft()
                .applyMediumText()
                .textColorPrimary()
                .applyLargeText()
                .textColorSecondary()
                .singleLine()
        // The detail wraps its content and is pinned to the end, so its full text keeps its width
        // beside the title.
        addView(detailView) {
            wrapContent()
                    .setGravityEnd()
        }
    }

    /**
     * Sets both text sizes in sp; returns this for chaining.
     */
    fun setTextSizes(titleSize: Int, detailSize: Int): TextDetailView {
        textView.textSizeSp(titleSize)
        detailView.textSizeSp(detailSize)
        return this
    }

    /**
     * A null argument clears that view's text. Both setTexts and setTextSizes return this, so
     * calls can be chained, for example setTexts("Name", "Value").setTextSizes(16, 14).
     */
    fun setTexts(text: String?, detail: String?): TextDetailView {
        textView.text = text
        detailView.text = detail
        return this
    }

    fun setDetail(detail: String?) {
        detailView.text = detail
    }

    /**
     * setCompoundDrawables draws the drawable at its current bounds, so the caller must set the
     * bounds first or the icon will not show. Only the left slot is filled, which removes any
     * other compound drawables on the title.
     */
    fun setLeftImage(d: Drawable) {
        textView.setCompoundDrawables(d, null, null, null)
        textView.compoundDrawablePadding = dpToPx(10)
    }

    fun setRightImage(d: Drawable) {
        // The icon goes into the right slot of the detail and is kept 10dp from the detail text.
        // The other three slots are cleared.
        detailView.setCompoundDrawables(null, null, d, null)
        detailView.compoundDrawablePadding = dpToPx(10)
    }

    fun setText(text: String?) {
        textView.text = text
    }
}

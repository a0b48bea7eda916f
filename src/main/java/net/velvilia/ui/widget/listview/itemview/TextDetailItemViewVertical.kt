/*
 * Builds a list row whose title and detail texts are stacked one above the other in a vertical
 * column, and that column is placed inside the horizontal row this class extends. The title is
 * styled as medium primary text and the detail as 14sp secondary text. Each text view gets an id
 * from nextId. Callers fill the public textView and detailView fields directly, because the class
 * has no setters of its own.
 */
package net.velvilia.ui.widget.listview.itemview

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import net.velvilia.ui.ext.addView
import net.velvilia.ui.ext.applyMediumText
import net.velvilia.ui.ext.gravityCenterLeft
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.nextId
import net.velvilia.ui.ext.setGravityStart
import net.velvilia.ui.ext.setWeight
import net.velvilia.ui.ext.setWidthPx
import net.velvilia.ui.ext.textColorPrimary
import net.velvilia.ui.ext.textColorSecondary
import net.velvilia.ui.ext.textSizeSp
import net.velvilia.ui.ext.wrapHeight

/**
  布局名称：TextDetailItemViewVertical
  布局作用：垂直方向显示的text
 **/
class TextDetailItemViewVertical protected constructor(context: Context) : HorItemView(context) {
    lateinit var textView: TextView
    lateinit var detailView: TextView

    init {
        // 文字和详情上下排列
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL

        // The title goes into the column first, so it sits above the detail.
        textView = TextView(context).apply { id = nextId() }
                .gravityCenterLeft()
                .applyMediumText()
                .textColorPrimary()
        column.addView(textView) {
            matchWidth()
                    .wrapHeight()
                    .setGravityStart()
        }

        detailView = TextView(context).apply { id = nextId() }
                .gravityCenterLeft()
                .textSizeSp(14)
                .textColorSecondary()
        column.addView(detailView) {
            matchWidth()
                    .wrapHeight()
                    .setGravityStart()
        }

        // A zero width with weight 1 makes the column's width come from the row's leftover space
        // rather than from its text.
        addView(column) {
            setWidthPx(0)
                    .setWeight(1f)
                    .wrapHeight()
                    .setGravityStart()
        }
    }

    companion object
}

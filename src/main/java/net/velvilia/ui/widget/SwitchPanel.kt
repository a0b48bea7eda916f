/*
 * A horizontal segmented selector. setItems stores the labels, and rebuildItems turns them into
 * one SwitchPanelItem child per label, in order, so each child's index equals its item index. A
 * tap reads the tapped item's text, then through TaskUtil.runTask selects the matching label and
 * reports it to the listener set by setSelectCallback. The selection is held in selectedIndex and
 * mirrored in each child's isSelected, which switches each item's state-dependent background and
 * text colour.
 */
package net.velvilia.ui.widget

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import net.velvilia.theme.Colors
import net.velvilia.ui.ext.applyLargeText
import net.velvilia.ui.ext.asHorizontal
import net.velvilia.ui.ext.centerText
import net.velvilia.ui.ext.createParams
import net.velvilia.ui.ext.matchHeight
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.nextId
import net.velvilia.ui.ext.setGravityCenter
import net.velvilia.ui.ext.setMargin
import net.velvilia.ui.ext.setWeight
import net.velvilia.ui.ext.setWidthDpValue
import net.velvilia.ui.ext.setWidthPx
import net.velvilia.ui.ext.textColor
import net.velvilia.ui.ext.textColorStates
import net.velvilia.ui.ext.withBackground
import net.velvilia.ui.res.ColorList
import net.velvilia.ui.res.ImageStated
import net.velvilia.ui.util.RectDrawable
import net.velvilia.ui.util.ShapeUtil
import net.velvilia.util.TaskUtil

/**
 * 切换面板类型的选择器
 */
class SwitchPanel(context: Context) : LinearLayout(context) {
    interface SwitchSelectChangeListener {
        /**
         * text为selectedItem文字
         */
        fun onSelectChanged(text: String)
    }

    private val items: MutableList<String> = ArrayList()
    /**
     * Starts at 0 and is not reset by setItems, so after the list shrinks it can point past the
     * end.
     */
    private var selectedIndex = 0
    /**
     * Public read-only view of selectedIndex. Only selectItem(Int) changes it.
     */
    var selectIndex: Int
        private set(value) {
            selectedIndex = value
        }
        get() = selectedIndex

    fun getSelectText(): String? {
        // Returns null for an empty list or for an index outside the current items, for example
        // selectedIndex 3 after setItems with two labels.
        return if (selectedIndex >= 0 && selectedIndex < items.size) {
            items[selectedIndex]
        } else {
            null
        }
    }

    private var selectChangeListener: SwitchSelectChangeListener? = null

    private val itemClickListener: OnClickListener = OnClickListener {
        // The label is the only link from the view back to items. selectItem(String) maps it with
        // indexOf, so when labels repeat, a tap on any copy selects the first one.
        val text = (it as TextView).text
        val textStr = text.toString()

        // The listener fires on every tap, including a tap on the item that is already selected,
        // because selectItem does not report whether anything changed.
        TaskUtil.runTask(Runnable {
            selectItem(textStr)
            if (selectChangeListener != null) {
                selectChangeListener!!.onSelectChanged(textStr)
            }
        })
    }

    init {
        id = nextId()
        asHorizontal().withBackground(ShapeUtil.round(CORNER, Color.WHITE))
    }

    fun rebuildItems() {
        removeAllViews()
        if (items.isEmpty()) {
            return
        }
        // One label gets the single style. Two labels get only first and last. Three or more add
        // middle items for indices 1 through size-2, so five labels give first, middle 1 to 3, and
        // last.
        if (items.size == 1) {
            val tv0 = createSingleItem(items[0])
            tv0.setOnClickListener(itemClickListener)
        } else if (items.size == 2) {
            val tv0 = createFirstItem(items[0])
            tv0.setOnClickListener(itemClickListener)
            val tv1 = createLastItem(items[1])
            tv1.setOnClickListener(itemClickListener)

        } else {
            val tv0 = createFirstItem(items[0])
            tv0.setOnClickListener(itemClickListener)
            for (i in 1 until items.size - 1) {
                val tv = createItem(i)
                tv.setOnClickListener(itemClickListener)
            }
            val tvl = createLastItem(items[items.size - 1])
            tvl.setOnClickListener(itemClickListener)
        }
    }

    private fun createItem(index: Int): SwitchPanelItem {
        val v = SwitchPanelItem(context)
            .setItemText(items[index])
            .styleMiddle()
        v.isSelected = selectedIndex == index
        // Zero width with weight 1 makes the items share the panel's width equally. The margin of
        // 1 leaves a gap around each item where the panel background shows.
        addView(v, createParams().setWidthDpValue(0).setWeight(1f).matchHeight().setGravityCenter().setMargin(1))
        return v
    }

    private fun createLastItem(s: String): SwitchPanelItem {
        val v = SwitchPanelItem(context)
            .setItemText(s)
            .styleLast()
        v.isSelected = selectedIndex == items.size - 1
        addView(v, createParams().setWidthPx(0).setWeight(1f).matchHeight().setGravityCenter().setMargin(1))
        return v
    }

    private fun createFirstItem(s: String): SwitchPanelItem {
        val v = SwitchPanelItem(context)
            .setItemText(s)
            .styleFirst()
        v.isSelected = selectedIndex == 0
        addView(v, createParams().setWidthDpValue(0).setWeight(1f).matchHeight().setGravityCenter().setMargin(1))
        return v


    }

    private fun createSingleItem(s: String): SwitchPanelItem {
        val v = SwitchPanelItem(context)
            .setItemText(s)
            .styleSingle()
        addView(v, createParams().matchWidth().matchHeight().setGravityCenter().setMargin(1))
        // The lone item is shown as selected whatever selectedIndex holds.
        v.isSelected = true
        return v
    }

    fun selectItem(index: Int) {
        // Out-of-range indices, including -1 from an unknown label, are ignored and leave the
        // selection unchanged.
        if (index < 0 || index >= items.size) {
            return
        }
        // Walks the children by position and matches them to items one to one, as rebuildItems
        // creates them. selectIndex is updated only when the target child was not already
        // selected.
        for (i in 0..childCount - 1) {
            val v = getChildAt(i)
            if (i == index) {
                if (!v.isSelected) {
                    selectIndex = i
                    v.isSelected = true
                }
            } else {
                if (v.isSelected) {
                    v.isSelected = false
                }
            }
        }
    }

    fun selectItem(item: String) {
        val index = items.indexOf(item)
        selectItem(index)
    }

    fun setItems(l: List<String>?) {
        items.clear()
        if (l != null) {
            items.addAll(l)
        }
        rebuildItems()
    }

    fun setSelectCallback(callback: SwitchSelectChangeListener) {
        selectChangeListener = callback
    }

    class SwitchPanelItem(context: Context) : TextView(context) {
        /**
         * One less than the panel's CORNER. Together with the margin of 1, this keeps each item's
         * rounded corners inside the panel's rounded background.
         */
        private val radius = CORNER - 1

        init {
            applyLargeText().centerText()
        }

        fun styleSingle(): SwitchPanelItem {
            // A single item has no state list: it is always white with slate text.
            val selectedBg = RectDrawable(Color.WHITE).withCornerRadius(radius).build()
            (withBackground(selectedBg) as TextView).textColor(Colors.slate)
            return this
        }

        fun setItemText(s: String): SwitchPanelItem {
            text = s
            return this
        }

        fun styleMiddle(): SwitchPanelItem {
            // Unselected middle items are slate with white text, and selected ones switch to white
            // with slate text.
            val selectedBg = ImageStated(RectDrawable(Colors.slate).build())
                .withSelected(RectDrawable(Color.WHITE).build())
                .buildWithBase()
            val tv = withBackground(selectedBg) as TextView
            val colors = ColorList(Color.WHITE)
                .withSelected(Colors.slate)
                .buildWithDefault()
            tv.textColorStates(colors)
            return this
        }

        fun styleFirst(): SwitchPanelItem {
            // Uses the same colour scheme as styleMiddle but rounds only one pair of corners, and
            // styleLast rounds the opposite pair.
            val selectedBg = ImageStated(RectDrawable(Colors.slate).withCornerRadii(radius, 0, 0, radius).build())
                .withSelected(RectDrawable(Color.WHITE).withCornerRadii(radius, 0, 0, radius).build())
                .build()
            val tv = withBackground(selectedBg) as TextView
            val colors = ColorList(Color.WHITE)
                .withSelected(Colors.slate)
                .build()
            tv.textColorStates(colors)
            return this
        }

        fun styleLast(): SwitchPanelItem {
            val selectedBg = ImageStated(RectDrawable(Colors.slate).withCornerRadii(0, radius, radius, 0).build())
                .withSelected(RectDrawable(Color.WHITE).withCornerRadii(0, radius, radius, 0).build())
                .build()
            val tv = withBackground(selectedBg) as TextView
            val colors = ColorList(Color.WHITE)
                .withSelected(Colors.slate)
                .buildWithDefault()
            tv.textColorStates(colors)
            return this
        }
    }

    companion object {
        private var CORNER = 6
    }
}

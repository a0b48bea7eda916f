/*
 * Builds and shows a drop-down list of labelled actions anchored to a view, and passes the tapped
 * action to onPopAction. Actions build up through addActions. Each call to show creates a new
 * PopupWindow from the current list, so actions added later appear the next time it is shown. The
 * item position reported by LinearPanel is also the index into items, because the item views are
 * added in list order.
 */
package net.velvilia.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import net.velvilia.ext.withSize
import net.velvilia.theme.Colors
import net.velvilia.ui.ext.createParams
import net.velvilia.ui.ext.dpToPx
import net.velvilia.ui.ext.gravityCenterLeft
import net.velvilia.ui.ext.newSmallTextView
import net.velvilia.ui.ext.newVerticalLinearLayout
import net.velvilia.ui.ext.singleLine
import net.velvilia.ui.ext.withBackground
import net.velvilia.ui.ext.wrapContent
import net.velvilia.ui.res.Img
import net.velvilia.ui.util.ShapeUtil
import net.velvilia.util.KUtil

class PopActions(private val context: Context) {
    /**
     * Replaced on every show call. The click listener reads it and relies on show having assigned
     * it before the popup became visible.
     */
    private var popupWindow: PopupWindow? = null
    private val items: ArrayList<Action> = ArrayList()
    var onPopAction: (Action) -> Unit = {}

    private fun createItemView(context: Context, action: Action): View {
        val label = context.newSmallTextView()
        label.singleLine()
        label.gravityCenterLeft()
            .setPadding(5.dpToPx(), 5.dpToPx(), 20.dpToPx(), 5.dpToPx())

        label.setText(action.label)

        // A missing icon becomes a transparent drawable of the same size, so labels with and
        // without icons start at the same horizontal offset.
        val drawable = (action.icon ?: Img.colorDrawable(Color.TRANSPARENT)).withSize(TitleBar.iconSize)
        label.compoundDrawablePadding = 10.dpToPx()
        label.setCompoundDrawables(drawable, null, null, null)
        return label
    }

    private fun createPopupWindow(context: Context): PopupWindow {
        val ll = LinearPanel(context)
        // minWidth is in dp and is shared by every instance through the companion object.
        ll.minimumWidth = minWidth.dpToPx()
        ll.setItemHeight(45)

        items.forEach { action ->
            val itemView = createItemView(context, action)
            ll.addItem(itemView)
        }
        ll.setItemClickListener(object : LinearPanel.LinearPanelItemListener {
            override fun onItemClick(view: View, position: Int) {
                // The popup is dismissed first, and the callback with the action at the tapped
                // position is then handed to KUtil.runOnMain.
                popupWindow!!.dismiss()
                KUtil.runOnMain {
                    onPopAction(items[position])
                }
            }
        })
        val popupWindow = PopupWindow(context)
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Being focusable and outside-touchable, with a background drawable set, lets a tap
        // outside the popup close it. The transparent background leaves the rounded content
        // background as the only visible frame.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val content = context.newVerticalLinearLayout()

        val bg = ShapeUtil.round(4, Color.WHITE, 2, Colors.ashGray)
        bg.setBounds(0, 0, 200, 300)
        content.withBackground(bg)
            .setPadding(5.dpToPx(), 5.dpToPx(), 5.dpToPx(), 5.dpToPx())

        content.addView(ll, createParams().wrapContent())
        popupWindow.contentView = content
        return popupWindow
    }

    @JvmOverloads
    fun show(anchor: View, xOffset: Int = 0, yOffset: Int = 0) {
        popupWindow = createPopupWindow(context)
        popupWindow!!.showAsDropDown(anchor, xOffset, yOffset)
    }

    fun addActions(items: List<Action>) {
        this.items.addAll(items)
    }

    companion object {
        var minWidth = 150
    }
}

/*
 * Arranges child views vertically, giving each added child a colored background and one shared
 * click listener. A child is sized and spaced only when it has no layout params yet. A click looks
 * up the child's current index and passes it to both lambdas and the optional listener. Height set
 * through setItemHeight applies only to views added after that call.
 */
package net.velvilia.ui.widget

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import net.velvilia.ext.colorDrawable
import net.velvilia.theme.Colors
import net.velvilia.ui.ext.addView
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.setGravityStart
import net.velvilia.ui.ext.setHeightPx
import net.velvilia.ui.ext.margins
import net.velvilia.ui.ext.setVertical
import net.velvilia.ui.ext.makeClickable

open class LinearPanel(context: Context) : LinearLayout(context) {
    private var backgroundShape:Int=-1//shape of background for view
    private var backgroundColor=Colors.orange// color of background for view
    private var itemHeight=LayoutParams.WRAP_CONTENT //height of item view on panel
    private var itemSpacing=1

    interface LinearPanelItemListener {
        fun onItemClick(item: View, position: Int)
    }

    private var itemClickListener: LinearPanelItemListener?=null
    /**
     * Both lambdas default to no-ops, so a click with no handler set does nothing.
     */
    var onItemClick: (View, Int) -> Unit = { _, _ ->}
    var onItemClickPos: (Int) -> Unit = { _ ->}

    init {
        setVertical()
        setBackgroundColor(Colors.ashGray)
    }

    fun setItemClickListener(listener: LinearPanelItemListener) {
        itemClickListener = listener
    }

    /**
     * Children already added keep their height.
     */
    fun setItemHeight(height: Int) {
        itemHeight = height
    }

    fun clearItems() {
        removeAllViews()
    }

    fun addItem(view: View) {
        // The first child gets 0 as marginTop; every later child gets itemSpacing, which is 1.
        addItemView(view, if (childCount == 0) 0 else itemSpacing)
    }

    /**
     * Java callers may omit marginBottom, which then defaults to 0.
     */
    @JvmOverloads
    fun addItemView(view:View,marginTop: Int,marginBottom:Int=0) {
        view.makeClickable().setBackgroundDrawable(colorDrawable(backgroundShape,backgroundColor))
        view.setOnClickListener (onItemViewClickListener)
        // A view that already has layout params keeps them, so itemHeight and both margins are
        // ignored for it.
        if(view.layoutParams==null)
            addView(view){
                matchWidth().setHeightPx(itemHeight).margins(0,marginTop,0,marginBottom).setGravityStart()
                }
        else
            addView(view)
    }

    internal var onItemViewClickListener = View.OnClickListener { view ->
        val position = indexOfChild(view)
        if (position >= 0) {
            onItemClick(view,position)
            onItemClickPos(position)
            itemClickListener?.onItemClick(view, position)
        }
    }

}

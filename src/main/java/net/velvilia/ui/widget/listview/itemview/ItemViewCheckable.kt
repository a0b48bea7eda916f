/*
 * Extends Checkable for item views that add a check mode and a checkbox right margin.
 */
package net.velvilia.ui.widget.listview.itemview

import android.widget.Checkable

interface ItemViewCheckable : Checkable {
    fun setCheckModel(checkModel: Boolean)
    fun setCheckboxMarginRight(marginRight: Int)
}

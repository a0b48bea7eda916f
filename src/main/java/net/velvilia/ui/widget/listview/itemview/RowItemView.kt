/*
 * Declares a LinearLayout row whose init defines a local layout-params builder that sets zero
 * width, weight 1 and a height of 10 pixels.
 */
package net.velvilia.ui.widget.listview.itemview

import android.widget.LinearLayout

import net.velvilia.ui.ext.setHeightPx
import net.velvilia.ui.ext.setWeight
import net.velvilia.ui.ext.setWidthPx

class RowItemView protected constructor() : LinearLayout(null) {
    init {
        val RowParams: LinearLayout.LayoutParams.() -> LinearLayout.LayoutParams = { setWidthPx(0).setWeight(1f).setHeightPx(10) }
    }

}

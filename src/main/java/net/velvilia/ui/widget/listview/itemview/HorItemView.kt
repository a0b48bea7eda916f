/*
 * Base for list rows; every instance takes an id from nextId when it is made.
 */
package net.velvilia.ui.widget.listview.itemview

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import net.velvilia.ui.ext.nextId

/**
 * A list row laid out left to right, children centred vertically.
 */
open class HorItemView(context: Context) : LinearLayout(context) {
    init {
        // Set before any child is added, as part of construction.
        id = nextId()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
}

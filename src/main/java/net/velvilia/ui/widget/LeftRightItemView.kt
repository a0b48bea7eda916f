/*
 * A LinearLayout subclass with a protected constructor whose only member is a private default
 * width of 45.
 */
package net.velvilia.ui.widget

import android.widget.LinearLayout

class LeftRightItemView protected constructor() : LinearLayout(null) {

    companion object {

        private val DEFAULT_WIDTH = 45
    }

}

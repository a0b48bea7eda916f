/*
 * A reusable params block for a gray line in a vertical LinearLayout, usable wherever a
 * LinearLayout.LayoutParams transform is expected.
 */
package net.velvilia.ui.ext

import android.widget.LinearLayout

/**
 * For vertical layouts: full width, size dp tall, margins only on the sides.
 */
internal class VerticalGrayLineAction(private val size: Int, private val margin: Int) : (LinearLayout.LayoutParams) -> LinearLayout.LayoutParams {
    override fun invoke(it: LinearLayout.LayoutParams): LinearLayout.LayoutParams {
        return it.matchWidth().setHeightDp(size).setMarginsDp(margin, 0, margin, 0)
    }
}

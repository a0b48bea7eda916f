/*
 * A reusable params block for a gray line in a horizontal LinearLayout, usable wherever a
 * LinearLayout.LayoutParams transform is expected.
 */
package net.velvilia.ui.ext

import android.widget.LinearLayout

/**
 * For horizontal layouts: full height, size dp wide, margins only top and bottom.
 */
internal class HorizontalGrayLineAction(private val size: Int, private val margin: Int) : (LinearLayout.LayoutParams) -> LinearLayout.LayoutParams {
    override fun invoke(it: LinearLayout.LayoutParams): LinearLayout.LayoutParams {
        return it.matchHeight().setWidthDpValue(size).setMarginsDp(0, margin, 0, margin)
    }
}

package com.pririlio.m

import android.widget.LinearLayout
import net.velvilia.ui.ext.setGravityCenter
import net.velvilia.ui.ext.setMargin
import net.velvilia.ui.ext.wrapContent

/**
 * Makes the params wrap content, centred, with margin 20; it changes and returns the same
 * instance.
 */
internal class WrapCenterMargin2 : (LinearLayout.LayoutParams) -> LinearLayout.LayoutParams
{
    override fun invoke(p1: LinearLayout.LayoutParams): LinearLayout.LayoutParams {
        p1.wrapContent().setGravityCenter().setMargin(20)

        return p1
    }
}

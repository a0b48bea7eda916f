/*
 * Applies wrap-content size, center gravity and a margin of 20 to the given layout params, then
 * returns that same params object so callers can keep using it.
 */
package com.pririlio.m

import android.widget.LinearLayout
import net.velvilia.ui.ext.setGravityCenter
import net.velvilia.ui.ext.setMargin
import net.velvilia.ui.ext.wrapContent

internal class WrapCenterMargin : (LinearLayout.LayoutParams) -> LinearLayout.LayoutParams
{
    override fun invoke(params: LinearLayout.LayoutParams): LinearLayout.LayoutParams {
        params.wrapContent().setGravityCenter().setMargin(20)

        return params
    }
}

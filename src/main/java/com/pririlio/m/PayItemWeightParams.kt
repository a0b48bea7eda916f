/*
 * Layout-params transformer that changes the given LinearLayout params in place so the item takes
 * an equal share of the space, and returns the same instance.
 */
package com.pririlio.m

import android.widget.LinearLayout
import net.velvilia.ui.ext.setGravityCenter
import net.velvilia.ui.ext.setWeightFromInt
import net.velvilia.ui.ext.setWidthDpValue
import net.velvilia.ui.ext.wrapHeight

internal object PayItemWeightParams : (android.widget.LinearLayout.LayoutParams) -> android.widget.LinearLayout.LayoutParams {
  override fun invoke(params: android.widget.LinearLayout.LayoutParams): android.widget.LinearLayout.LayoutParams {
    return applyWeightLayout(params)
  }


  private fun applyWeightLayout(layoutParams: LinearLayout.LayoutParams): LinearLayout.LayoutParams {
    return layoutParams.let {
      it.also {
				// Zero width plus weight 1 makes siblings with these params split the row's width
				// equally; for example, three such items each get a third.
				it.setWidthDpValue(0)
				it.setWeightFromInt(1)
				it.wrapHeight()
				it.setGravityCenter()
			}
		}
	}


}

/*
 * Layout-params transformer that sets the given LinearLayout params to wrap content with centre
 * gravity, and returns the same changed instance.
 */
package com.pririlio.m

import android.widget.LinearLayout
import net.velvilia.ui.ext.setGravityCenter
import net.velvilia.ui.ext.wrapContent

internal object PayItemWrapParams : (android.widget.LinearLayout.LayoutParams) -> android.widget.LinearLayout.LayoutParams {
  override fun invoke(params: android.widget.LinearLayout.LayoutParams): android.widget.LinearLayout.LayoutParams {
    return applyWrapCenter(params)
  }

  private fun applyWrapCenter(layoutParams: LinearLayout.LayoutParams): LinearLayout.LayoutParams {
    return layoutParams.let {
      it.also {
        // Unlike the weight variant, the width follows the content, so each item keeps its natural
        // size.
        it.wrapContent()
        it.setGravityCenter()
      }
    }
  }


}

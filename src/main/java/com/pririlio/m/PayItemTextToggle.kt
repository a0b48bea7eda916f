/*
 * Bound to the label of a PayItemView, each call flips that item's checked state, so tapping the
 * text toggles the box too.
 */
package com.pririlio.m

import android.widget.TextView

internal class PayItemTextToggle(private val payItemView: PayItemView) : Function1<TextView, Unit> {
  override fun invoke(view: TextView) { toggleChecked(view) }


  private fun toggleChecked(view: TextView) {
    payItemView.checked = !payItemView.checked
  }
}

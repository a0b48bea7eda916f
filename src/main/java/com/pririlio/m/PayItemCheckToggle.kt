/*
 * Click handler that flips the owning PayItemView's checked state on each call, whatever view is
 * passed in.
 */
package com.pririlio.m

import android.widget.CheckedTextView

internal class PayItemCheckToggle(private val payItemView: PayItemView) : Function1<CheckedTextView, Unit> {
  override fun invoke(view: CheckedTextView) { toggleChecked(view) }


  private fun toggleChecked(view: CheckedTextView) {
    payItemView.checked = !payItemView.checked
  }
}

/*
 * Row that pairs a label with a checkable view. A click on either one toggles the same checked
 * state, which is held by the check view.
 */
package com.pririlio.m

import android.content.Context
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import net.velvilia.ui.ext.setOnClick

class PayItemView(context: Context) : LinearLayout(context) {


  /**
   * Backed only by checkView.
   */
  var checked: Boolean
    get() = this.checkView.isChecked
    set(value) {
      this.checkView.isChecked = value
    }
  var textView: TextView = TextView(context) setOnClick PayItemTextToggle(this)
    private set
  var checkView: CheckedTextView = CheckedTextView(context) setOnClick PayItemCheckToggle(this)
    private set

  /**
   * Children are added in the order they are declared, so the label comes before the check view.
   */
  init {
    addView(textView)
    addView(checkView)
  }
}

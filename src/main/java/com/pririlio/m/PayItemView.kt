package com.pririlio.m

import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView

class PayItemView protected constructor() : LinearLayout(null) {


  /**
   * Backed only by checkView, so reading or writing it before checkView is assigned throws.
   */
  var checked: Boolean
    get() = this.checkView.isChecked
    set(p) {
      this.checkView.isChecked = p
    }
  lateinit var textView: TextView
    private set
  lateinit var checkView: CheckedTextView
    private set
}

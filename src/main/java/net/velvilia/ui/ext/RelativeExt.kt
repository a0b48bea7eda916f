/*
 * Each property read builds a new RelativeLayout from a Context or from a Fragment's activity.
 */
package net.velvilia.ui.ext

import android.app.Fragment
import android.content.Context
import android.widget.RelativeLayout

val Fragment.createRelativeView: RelativeLayout
    get() = activity.createRelativeView


val Context.createRelativeView: RelativeLayout
    get()=RelativeLayout(this)

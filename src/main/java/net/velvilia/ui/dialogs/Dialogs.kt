/*
 * Extension helpers that build and show OKDialog, ConfirmDialog and InputDialog from a
 * BaseFragment, using the fragment's activity as context. A further helper pins an AlertDialog's
 * window to the bottom of the screen.
 */
package net.velvilia.ui.dialogs

import android.app.AlertDialog
import android.view.Gravity
import net.velvilia.R
import net.velvilia.ui.ext.dpToPx
import net.velvilia.ui.page.BaseFragment
import net.velvilia.ui.res.Res

fun AlertDialog.applyBottomOffset(offsetDp: Int): AlertDialog {
    // window!! throws if the dialog has no window yet. Because gravity includes BOTTOM, y is
    // measured upward from the bottom edge.
    window!!.attributes.apply {
        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        y = offsetDp.dpToPx()
    }
    return this
}

fun BaseFragment.showAlert(title: String, message: String? = null, okText: String = Res.getString(R.string.ok)): OKDialog =
    OKDialog().apply {
        setOkText(okText)
        show(activity, title, message)
    }

fun BaseFragment.showConfirm(title: String, message: String? = null, block: () -> Unit) =
    object : ConfirmDialog() {
        override fun onConfirm() = block.invoke()
    }.show(activity, title, message)

/**
 * resetInputType sets plain text input before the dialog is shown.
 */
fun BaseFragment.showInputDialog(title: String, defaultValue: String = "", block: (String) -> Unit) =
    object : InputDialog() {
        // A null input is passed to block as an empty string.
        override fun onInput(input: String?) = block.invoke(input ?: "")
    }.apply { resetInputType() }
        .show(activity, title, defaultValue)

/*
 * Handles a confirm click by marking the ViewDialog as confirmed and dismissing the dialog. It
 * then passes the view bound at construction to onConfirm, so confirmed is already true when
 * onConfirm runs.
 */
package net.velvilia.ui.dialogs

import android.content.DialogInterface
import android.view.View

internal class ConfirmListener(private val dialog: ViewDialog, private val view: View) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        dialog.confirmed = true
        di.dismiss()
        dialog.onConfirm(view)
    }

}

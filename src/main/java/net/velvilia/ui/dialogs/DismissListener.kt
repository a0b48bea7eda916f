/*
 * Forwards every dismissal of a dialog to the ViewDialog's onDismissed hook, whether it came from
 * a button, a cancel or code.
 */
package net.velvilia.ui.dialogs

import android.content.DialogInterface

internal class DismissListener(private val dialog: ViewDialog) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        dialog.onDismissed()
    }

}

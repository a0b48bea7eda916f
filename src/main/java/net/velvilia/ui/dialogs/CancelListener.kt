/*
 * Shared stateless click handler that closes whichever dialog invoked it, whichever button was
 * pressed.
 */
package net.velvilia.ui.dialogs

import android.content.DialogInterface

internal object CancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

}

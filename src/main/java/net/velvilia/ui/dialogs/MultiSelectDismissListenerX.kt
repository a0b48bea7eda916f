/*
 * Stateless shared listener that only dismisses the dialog. A null dialog throws.
 */
package net.velvilia.ui.dialogs

import android.content.DialogInterface

/**
 * 多选对话框去除回调
 */
object MultiSelectDismissListenerX : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = dialog!!.dismiss()
}

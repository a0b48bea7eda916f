/*
 * Builds and shows a titled message AlertDialog with a single positive button, labelled by default
 * with the ok string resource. Tapping the button dismisses the dialog and then calls onConfirm,
 * which subclasses override. Back presses and outside taps close the dialog without calling
 * onConfirm. setOkText must be called before createDialog or show for the new label to appear.
 */
package net.velvilia.ui.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import net.velvilia.R
import net.velvilia.ui.res.Res

/**
 * 对话框 ok 对话框
 */
open class OKDialog {

    /**
     * Holds the most recently built dialog. Each createDialog call replaces it.
     */
    private var dialog: AlertDialog? = null

    /**
     * Read when the button is created, so later changes do not affect dialogs that already exist.
     */
    private var okText: String = Res.getString(R.string.ok)

    /**
     * 设置ok按钮文本
     */
    fun setOkText(okText: String) {
        this.okText = okText
    }

    open fun onConfirm() {}

    /**
     * 显示
     */
    @JvmOverloads
    fun show(context: Context, title: String, message: String? = null) {
        createDialog(context, title, message).show()
    }

    /**
     * 创建对话框
     */
    fun createDialog(context: Context, title: String, message: String?): AlertDialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setMessage(message)
        builder.setTitle(title)
        // 对话框单击确定按钮事件
        builder.setPositiveButton(okText) { dialog: DialogInterface, _ ->
            dialog.dismiss()
            onConfirm()
        }
        dialog = builder.create().apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
        return dialog!!
    }
}

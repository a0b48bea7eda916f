/*
 * Abstract base that builds an AlertDialog holding one padded EditText, whose keyboard type comes
 * from inputType, with OK and Cancel buttons. Subclasses set inputType, usually in init, and
 * implement onInput, which receives the text when OK is tapped. Cancel, the back key and outside
 * taps close the dialog without calling onInput. onDismiss runs on every close path, including OK.
 * show creates the dialog and displays it in one call.
 */
package net.velvilia.ui.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import net.velvilia.R
import net.velvilia.theme.InputSize
import net.velvilia.theme.Space
import net.velvilia.ui.ext.addView
import net.velvilia.ui.ext.dpToPx
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.newPaddedEditText
import net.velvilia.ui.ext.newVerticalLinearLayout
import net.velvilia.ui.ext.setGravityCenter
import net.velvilia.ui.ext.setHeightDp
import net.velvilia.ui.ext.setMargin
import net.velvilia.ui.res.Res

/**
 * 输入对话框
 */
abstract class InputDialog {

    protected var inputType = InputType.TYPE_CLASS_TEXT
    private var confirmed = false

    /**
     * 重置输入类型
     */
    fun resetInputType() {
        // Returns to plain text, undoing any preset applied by a subclass init.
        inputType = InputType.TYPE_CLASS_TEXT
    }

    /**
     * 显示对话框
     */
    fun show(context: Context, title: String, defaultValue: String?) {
        createDialog(context, title, defaultValue).show()
    }

    abstract fun onInput(input: String?)

    fun createDialog(context: Context, title: String, defaultValue: String?): AlertDialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        val inputBox = context.newPaddedEditText {
            minimumHeight = 45.dpToPx()
            // The qualified this is required because a plain inputType inside this lambda would
            // refer to the EditText's own property.
            inputType = this@InputDialog.inputType
            // A null defaultValue leaves the box empty.
            setText(defaultValue)
        }

        builder.setView(context.newVerticalLinearLayout {
            addView(inputBox) {
                matchWidth()
                    .setHeightDp(InputSize.height())
                    .setGravityCenter()
                    .setMargin(Space.normal())
            }
        })
        // 对话框单击确定按钮事件
        builder.setPositiveButton(Res.getString(R.string.ok)) { dialog: DialogInterface, _ ->
            confirmed = true
            dialog.dismiss()
            // The EditText's text is never null, so an empty box yields an empty string.
            onInput(inputBox.text.toString())
        }
        // 对话框单击取消按钮事件
        builder.setNegativeButton(Res.getString(R.string.cancel)) { dialog: DialogInterface, _ -> dialog.dismiss() }
        return builder.create().apply {
            setCanceledOnTouchOutside(true)
            // With this setting, back presses and outside taps close the dialog without calling
            // onInput.
            setCancelable(true)
            // This fires for OK, Cancel and outside taps alike, so onDismiss alone cannot tell the
            // user's choice.
            setOnDismissListener {
                onDismiss()
            }
        }
    }

    /**
     * 对话框被去除
     */
    open fun onDismiss() {}
}

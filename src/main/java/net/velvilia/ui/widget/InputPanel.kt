/*
 * Builds a form panel of text inputs, each stored under a key, plus action buttons and a
 * verify-code request. Text is read back by key through getInputText. Each button listener passes
 * its key to handleButtonClick, which hides the fragment's keyboard before calling onButtonClick.
 * The verify-code listener checks the phone text, starts a countdown on the main thread and runs a
 * supplied callback in the background. The layout-parameter helpers at the end size the
 * verify-code row.
 */
package net.velvilia.ui.widget

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import net.velvilia.theme.InputSize
import net.velvilia.ui.ext.matchHeight
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.setHeightDp
import net.velvilia.ui.ext.margins
import net.velvilia.ui.ext.setWeight
import net.velvilia.ui.ext.setWidthDpValue
import net.velvilia.ui.ext.wrapWidth
import net.velvilia.ui.page.BaseFragment
import net.velvilia.ui.util.TimeDown
import net.velvilia.util.KUtil
import net.velvilia.util.ToastUtil
import net.velvilia.util.Util

class InputPanel protected constructor() : LinearLayout(null) {

    var INPUT_HEIGHT: Int = 0

    var inputMarginTop: Int = 0

    var buttonMarginTop: Int = 0

    var onButtonClick: (key: String) -> Unit = { }

    var onRequestCodeClick: (panel: InputPanel, phone: String) -> Unit = { _, _ -> }

    private val inputs = HashMap<String, EditText>()

    private var codeEdit: EditText? = null

    private var button: Button? = null

    private var phone: String? = null

    private var lastSendTime: Long = 0

    private var fragment: BaseFragment? = null


    /**
     * Null while no code field is attached.
     */
    val code: String? get() = codeEdit?.text?.toString()

    /**
     * A key with no registered field gives the string "null", because toString is called on the
     * null text.
     */
    fun getInputText(key: String): String = inputs[key]?.text.toString()


    /**
     * Posted to the main thread because the countdown changes the button, and this may be called
     * from a background callback.
     */
    fun startTimeDown(second: Int) {
        KUtil.runOnMain {
            TimeDown.start(phone, second, button)
        }
    }

    fun handleButtonClick(key: String) {
        // The keyboard is hidden first, so it is already gone when the handler runs.
        fragment?.hideInputMethod()
        onButtonClick(key)
    }

    // Nested so that it can record the send time on the panel
    private class VerifyCodeClickListener(private val panel: InputPanel, private val key: String, private val callback: (phone: String) -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The time is recorded before validation, so a rejected number still updates
            // lastSendTime.
            panel.lastSendTime = System.currentTimeMillis()
            val phone = panel.getInputText(key)
            // Input shorter than 11 characters, as counted by Util.textLength, only shows a toast.
            // No countdown starts and the callback is not run.
            if (Util.textLength(phone) < 11) {
                ToastUtil.show("请输入正确的手机号")
                return
            } else {
                panel.startTimeDown(60)
                // Runs the request callback off the main thread, after the countdown has been
                // scheduled.
                KUtil.runInBackground {
                    callback.invoke(phone)
                }
            }
        }
    }
}


/**
 * Safe, white and red listeners behave the same way: each passes its key to handleButtonClick.
 */
private class SafeButtonClickListener(private val panel: InputPanel, private val key: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        panel.handleButtonClick(key)
    }
}

private class WhiteButtonClickListener(private val panel: InputPanel, private val key: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        panel.handleButtonClick(key)
    }
}

private class RedButtonClickListener(private val panel: InputPanel, private val key: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        panel.handleButtonClick(key)
    }
}


private val VerifyCodeMatchParams: (LinearLayout.LayoutParams) -> LinearLayout.LayoutParams = {
    it.wrapWidth().matchHeight()
}

/**
 * A zero width with weight 1 makes this view take the row's leftover horizontal space.
 */
private val VerifyCodeWeightParams: (LinearLayout.LayoutParams) -> LinearLayout.LayoutParams = {
    it.setWidthDpValue(0).setWeight(1f).matchHeight()
}

/**
 * Full width, InputSize.height tall, with only the given top margin.
 */
private class VerifyCodeMarginParams(private val topMargin: Int) : (LinearLayout.LayoutParams) -> LinearLayout.LayoutParams {
    override fun invoke(params: LinearLayout.LayoutParams): LinearLayout.LayoutParams {
        return params.matchWidth().setHeightDp(InputSize.height).margins(0, topMargin, 0, 0)
    }
}

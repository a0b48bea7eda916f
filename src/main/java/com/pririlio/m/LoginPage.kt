/*
 * Shows a login screen built on InputPage with a phone field, a verify-code field, an agreement
 * checkbox with a link, and a login button. Pressing login first requires the checkbox to be
 * checked. Then doLogin checks the phone and code locally, calls Proto.login on a background
 * thread and, on success, posts a switch to MainActivity and closes this page back to the main
 * thread. checkBox is lateinit and assigned in onCreateContent, so button handling depends on
 * content creation having run first.
 */
package com.pririlio.m

import android.content.Context
import android.graphics.Color
import android.widget.CheckBox
import android.widget.LinearLayout
import com.pririlio.m.protocol.Proto
import net.velvilia.ui.ext.appendView
import net.velvilia.ui.ext.createParams
import net.velvilia.ui.ext.dpToPx
import net.velvilia.ui.ext.margins
import net.velvilia.ui.ext.marginsHV
import net.velvilia.ui.ext.matchWidth
import net.velvilia.ui.ext.newCheckBox
import net.velvilia.ui.ext.newFragmentTextView
import net.velvilia.ui.ext.newHorizontalLinearLayout
import net.velvilia.ui.ext.setGravityCenter
import net.velvilia.ui.ext.setOnClick
import net.velvilia.ui.ext.startActivityOf
import net.velvilia.ui.ext.wrapContent
import net.velvilia.ui.ext.wrapHeight
import net.velvilia.ui.page.InputPage
import net.velvilia.ui.page.WebPage
import net.velvilia.ui.res.Img
import net.velvilia.util.KUtil
import net.velvilia.util.ToastUtil
import net.velvilia.util.Util

class LoginPage : InputPage() {

    init {
        initPage()
    }

    val agreementUrl = Proto.userHelpUrl

    /**
     * The code request runs off the main thread. onCodeSent is posted back to the main thread only
     * when sendLoginCode returns true. A false result shows nothing here.
     */
    private fun requestCode(phone: String) {
        KUtil.runInBackground {
            if (Proto.sendLoginCode(phone)) {
                ToastUtil.show(resString(R.string.verify_code_sent))
                KUtil.runOnMain { onCodeSent() }
            }
        }
    }

    private fun doLogin() {
        val phone = getInputText("phone")
        val code = getCodeText()

        when {
            !isPhoneValid(phone) -> toast(resString(R.string.phone_input_err))
            // A code shorter than four characters is rejected before any network call. For
            // example, "123" shows the code_input prompt and no login is attempted.
            Util.length(code) < 4 -> toast(resString(R.string.code_input))
            else -> KUtil.runInBackground {
                // The toasts are issued from the background thread. Only starting MainActivity and
                // finishing this page are posted to the main thread, in that order.
                if (Proto.login(phone, code)) {
                    toast(resString(R.string.login_success))
                    KUtil.runOnMain {
                        activity.startActivityOf(MainActivity::class.java)
                        finishPage()
                    }
                } else toast(resString(R.string.login_failed))
            }
        }
    }

    override fun onCreateContent(context: Context, contentView: LinearLayout) {
        super.onCreateContent(context, contentView)

        titleBar.setTitle(resString(R.string.login))
        titleBar.hideBack()

        addPhoneInput("phone", resString(R.string.phone_input), 0)

        // The lambda's argument is passed to requestCode as the phone number to send a code to.
        addVerifyCode("reg.code", "phone") { requestCode(it) }

        val agreement = newHorizontalLinearLayout()
        inputLayout().addView(agreement,
                    createParams().matchWidth().wrapHeight()
                                   .margins(0, inputMargin(), 0, 0))
        // The box starts checked, so login proceeds unless the user unchecks it.
        checkBox = activity.newCheckBox().apply {
            text ="我同意"
            isChecked = true

            val cb = Img.loadImage("checkbox", true)
            buttonDrawable = cb
            val dp20 = dpToPx(20)
            val dp5 = dpToPx(5)
            setPadding(dp20, dp5, dp5, dp5)
        }
        agreement.appendView(checkBox) {
            wrapContent()
                .setGravityCenter()
        }

        newFragmentTextView().run {
            text = "用户协议"
            setTextColor(Color.BLUE)
            agreement.appendView(this) {
                wrapContent()
                    .marginsHV(10, 0)
                    .setGravityCenter()
            }
            setOnClick {
                WebPage.open(activity, "用户协议", agreementUrl)
            }
        }

        addButton("login", resString(R.string.login))

        // Prefill a test number in debug builds
        if (KUtil.isDebug()) {
            setInputText("phone", "13000000000")
        }
    }

    /**
     * If onButtonClick runs before onCreateContent, reading this property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var checkBox: CheckBox
    override fun onButtonClick(key: String) {
        if (key == "login") {
            // An unchecked agreement stops here with a toast, so doLogin and its validation never
            // run.
            if (!checkBox.isChecked) toast("你必须同意用户协议才能继续")
            else doLogin()
        }
    }
}

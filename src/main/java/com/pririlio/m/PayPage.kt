/*
 * Builds a wallet top-up screen where the user types an amount or taps a preset, picks WeChat or
 * Alipay, and presses the button to pay. The button runs pay. pay reads the amount property from
 * moneyEdit, checks that a user is logged in and that the amount covers deposit minus balance,
 * then branches to payWX or payAli. Both payment methods ask Proto for order data inside
 * KUtil.runInBackground and hand that data to the matching payment SDK. moneyEdit is assigned in
 * onCreateContent, so amount and pay work only after the content has been created.
 */
package com.pririlio.m

import android.content.Context
import android.graphics.Color
import android.widget.EditText
import android.widget.LinearLayout
import com.alipay.sdk.app.PayTask
import com.pririlio.m.protocol.PayInfo
import com.pririlio.m.protocol.Proto
import com.pririlio.m.protocol.User
import com.tencent.mm.sdk.modelpay.PayReq
import com.tencent.mm.sdk.openapi.WXAPIFactory
import net.velvilia.ext.colorDrawable
import net.velvilia.ext.isNullOrEmpty
import net.velvilia.theme.Colors
import net.velvilia.ui.ext.addButton
import net.velvilia.ui.ext.addEditText
import net.velvilia.ui.ext.addFlex
import net.velvilia.ui.ext.addGrayLine
import net.velvilia.ui.ext.addLinearLayout
import net.velvilia.ui.ext.addRadioButton
import net.velvilia.ui.ext.addRadioGroup
import net.velvilia.ui.ext.addSubtitleTextView
import net.velvilia.ui.ext.centerText
import net.velvilia.ui.ext.decimalInput
import net.velvilia.ui.ext.dpToPx
import net.velvilia.ui.ext.primaryHeight
import net.velvilia.ui.ext.secondaryHeight
import net.velvilia.ui.ext.hint
import net.velvilia.ui.ext.leftRadioButton
import net.velvilia.ui.ext.me
import net.velvilia.ui.ext.setMarginHorizontal
import net.velvilia.ui.ext.setMarginVertical
import net.velvilia.ui.ext.setOnClick
import net.velvilia.ui.ext.setWidthDpValue
import net.velvilia.ui.ext.text
import net.velvilia.ui.ext.themeGreen
import net.velvilia.ui.ext.weightFromInt
import net.velvilia.ui.ext.wrapContent
import net.velvilia.ui.ext.wrapHeight
import net.velvilia.ui.page.TitledPage
import net.velvilia.util.KUtil
import net.velvilia.util.log.logd

class PayPage : TitledPage() {
    /**
     * Reading this before onCreateContent assigns it throws, because it is lateinit.
     */
    lateinit var moneyEdit: EditText

    /**
     * Whole yuan parsed from the field: the text is trimmed, parsed as a Double and truncated, so
     * "12.9" gives 12. Empty, blank or unparsable text such as "abc" gives 0 instead of throwing.
     */
    val amount: Int
        get() {
            return moneyEdit.text?.toString()?.trim()
                ?.takeIf { !it.isNullOrEmpty() }
                ?.let {
                    try {
                        it.toDouble().toInt()
                    } catch (e: Exception) {
                        0
                    }
                }
                ?: 0
        }

    /**
     * Lays out the screen top to bottom. The preset and pay click handlers all use moneyEdit, so
     * it must be assigned here before they can run.
     */
    override fun onCreateContent(context: Context, contentView: LinearLayout) {
        titleBar.title = "钱包充值"
        titleBar.showBack()

        contentView.setPadding(20.dpToPx, 20.dpToPx, 20.dpToPx, 20.dpToPx)
        contentView.addSubtitleTextView { wrapContent() }
            .text("充值金额(单位元)")

        moneyEdit =
            contentView.addEditText { me().setMarginVertical(12, 0) }
                .hint("请输入充值金额")
                .decimalInput()
                .centerText()

        // 10 元 和 20元
        contentView.addLinearLayout { me().wrapHeight().setMarginVertical(12, 0) }
            .run {
                // A width of 0 with weight 1 makes the two presets in a row share its width
                // equally. The inner margins of 12 / 2 on each side add up to a gap of 12 between
                // them.
                addSubtitleTextView {
                    secondaryHeight.setWidthDpValue(0).weightFromInt(1).setMarginHorizontal(left = 0, right = 12 / 2)
                }.run {
                    text("10元")
                    setBackgroundDrawable(colorDrawable(Color.LTGRAY, Colors.red))
                    centerText()
                    // Presets only fill the text field. Payment still needs the button below,
                    // which reads the amount from the field again.
                    setOnClick { moneyEdit.setText("10") }
                }

                addSubtitleTextView {
                    secondaryHeight.setWidthDpValue(0).weightFromInt(1).setMarginHorizontal(left = 12 / 2, right = 0)
                }.run {
                    text("20元")
                    setBackgroundDrawable(colorDrawable(Color.LTGRAY, Colors.red))
                    centerText()
                    setOnClick { moneyEdit.setText("20") }
                }
            }

        // 50 元 和 100元
        contentView.addLinearLayout { me().wrapHeight().setMarginVertical(12, 0) }
            .run {
                addSubtitleTextView {
                    secondaryHeight.setWidthDpValue(0).weightFromInt(1).setMarginHorizontal(left = 0, right = 12 / 2)
                }.run {
                    text("50元")
                    setBackgroundDrawable(colorDrawable(Color.LTGRAY, Colors.red))
                    centerText()
                    setOnClick { moneyEdit.setText("50") }
                }

                addSubtitleTextView {
                    secondaryHeight.setWidthDpValue(0).weightFromInt(1).setMarginHorizontal(left = 12 / 2, right = 0)
                }.run {
                    text("100元")
                    setBackgroundDrawable(colorDrawable(Color.LTGRAY, Colors.red))
                    centerText()
                    setOnClick { moneyEdit.setText("100") }
                }
            }


        contentView.addGrayLine { setMarginTop(30).setMarginBottom(20).bgColor(Color.rgb(220, 220, 220)) }

        // 微信和支付宝
        val radioGroup = contentView.addRadioGroup { it.me().wrapHeight() }
        // Both buttons sit in one RadioGroup, so checking one unchecks the other. Only wxRadio is
        // kept, because pay treats anything other than WeChat as Alipay.
        val wxRadio = radioGroup.addRadioButton("微信") {
            me().primaryHeight
        }
            .leftRadioButton(
                R.mipmap.wx,
                R.mipmap.checkbox,
                R.mipmap.checkbox_checked
            )
        radioGroup.addRadioButton("支付宝") {
            me().primaryHeight
        }
            .leftRadioButton(
                R.mipmap.alipay,
                R.mipmap.checkbox,
                R.mipmap.checkbox_checked
            )

        // 默认微信选中
        wxRadio.isChecked = true

        contentView.addFlex()

        contentView.addButton("去充值") { me().setMarginVertical(top = 0, bottom = 30) }
            .themeGreen()
            .run {
                setOnClick {
                    // 微信或者支付宝支付
                    hideInputMethod()
                    // Passes false whenever the Alipay button is the checked one.
                    pay(wxRadio.isChecked)
                }
            }
    }

    /**
     * Does nothing when amount is 0 or less, so an empty or invalid field shows no message.
     */
    fun pay(isWeChatPay: Boolean) {
        val amount = amount
        if (amount > 0) {
            val me = User.getLoggedInUser()
            if (me == null) {
                toast("尚未登录")
            } else {
                // The amount must be at least deposit minus balance. With deposit 99 and balance
                // 20 the bound is 79, so 50 is rejected and 100 goes on to payment. If the balance
                // already meets the deposit, the bound is zero or negative and any positive amount
                // passes.
                if (amount >= me.deposit - me.balance) {
                    if (isWeChatPay) {
                        payWX(amount)
                    } else {
                        payAli(amount)
                    }
                } else {
                    toast("最低充值额度需大于押金")
                }
            }
        }
    }

    /**
     * 使用支付宝支付
     */
    fun payAli(amount: Int) {
        logd("支付宝 ", amount)
        KUtil.runInBackground {
            // A null sign is reported as an order-creation failure rather than a payment failure.
            val sign = Proto.getAlipaySign(amount, true) // 可能失败
            if (sign != null) {
                val payTask = PayTask(activity)
                // payV2 returns only when the Alipay flow ends, and its result map is read right
                // after.
                val result: Map<String, String>? = payTask.payV2(
                    sign,
                    true
                )
                if (result != null) {
                    logd("支付宝结果")
                    for (entry in result.entries) {
                        logd(entry.key, " ====   ", entry.value)
                    }
                    val bizResult: String? = result["resultStatus"]
                    val memo: String = result["memo"] ?: ""
                    // Only a resultStatus of 9000 counts as success, which refreshes through
                    // Proto.userInfo and then closes the page. Any other status shows the memo
                    // when it has more than one character, and a generic failure otherwise.
                    if (bizResult == "9000") {
                        toast("支付成功")
                        Proto.userInfo()
                        close()
                    } else {
                        if (memo.length > 1) {
                            toast(memo)
                        } else {
                            toast("支付失败")
                        }
                    }
                } else {
                    toast("支付失败")
                }
            } else {
                toast("创建订单失败")
            }
        }

    }

    /***
     * 使用微信支付
     */
    fun payWX(amount: Int) {
        logd("微信 ", amount)
        // The WeChat API object is created and registered before the order request starts, and the
        // later sendReq call uses it.
        val api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false)
        api.registerApp("YOUR_WECHAT_APP_ID")

        KUtil.runInBackground {
            val req: PayInfo? = Proto.wechatPay(amount, true) // 可能失败
            if (req != null) {
                // Each PayInfo field is copied to the PayReq field of the same name, except pkg,
                // which goes to packageValue.
                val request = PayReq()
                request.appId = req.appid
                request.partnerId = req.partnerid
                request.prepayId = req.prepayid
                request.packageValue = req.pkg
                request.nonceStr = req.noncestr
                request.timeStamp = req.timestamp
                request.sign = req.sign
                // Only sendReq is passed to KUtil.finish; the order request and the field copying
                // happen before it.
                KUtil.finish {
                    api.sendReq(request)
                }
            } else {
                // As with Alipay, a null PayInfo shows the order-creation failure and nothing is
                // sent to WeChat.
                toast("创建订单失败")
            }
        }
    }

}

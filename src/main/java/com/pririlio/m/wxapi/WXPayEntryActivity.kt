/*
 * Shows the outcome of a WeChat Pay payment. The SDK passes the result through handleIntent to
 * onResp, which writes to the text view built in onCreateContent. Success refreshes user data in
 * the background and closes the screen after two seconds; a cancel closes it at once; any other
 * error stays open showing the SDK's error text.
 */
package com.pririlio.m.wxapi

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.pririlio.m.protocol.Proto
import com.tencent.mm.sdk.modelbase.BaseReq
import com.tencent.mm.sdk.modelbase.BaseResp
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler
import com.tencent.mm.sdk.openapi.WXAPIFactory
import net.velvilia.ui.activities.TitledActivity
import net.velvilia.ui.ext.addTitleTextView
import net.velvilia.ui.ext.centerText
import net.velvilia.ui.ext.matchParent
import net.velvilia.ui.ext.setGravityCenter
import net.velvilia.ui.widget.Action
import net.velvilia.ui.widget.TitleBar
import net.velvilia.util.KUtil
import net.velvilia.util.log.logd

class WXPayEntryActivity : TitledActivity(), IWXAPIEventHandler {
    private val APPID = "YOUR_WECHAT_APP_ID"
    lateinit var api: IWXAPI
    lateinit var textView: TextView
    private var isCost = true

    override fun onCreateContent(contentView: LinearLayout) {
        titleBar.setTitle("微信支付结果")
        titleBar.showBack()
        textView = contentView.addTitleTextView { matchParent().setGravityCenter() }.centerText()
    }

    override fun onAction(action: Action) {
        if (action.hasTag(TitleBar.BACK)) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The constant comes first, so a missing extra gives false instead of failing.
        isCost = "cost" == intent.getStringExtra("bike_pay_type")
        api = WXAPIFactory.createWXAPI(this, APPID, false)
        api.handleIntent(intent, this)
        // Logs whether registration with the app id succeeded; here it runs after the intent has
        // already been handled.
        logd("注册微信: ", api.registerApp(APPID))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this);
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        logd("支付结果: ", resp.errCode, resp.errStr)
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                showMessage("支付完成")
                // Text view changes are posted with runOnMain rather than set directly inside the
                // callback.
                KUtil.runOnMain { textView.text = "支付成功" }
                // Calls Proto.userInfo off the main thread so the network work does not block the
                // result screen.
                KUtil.runInBackground { Proto.userInfo() }
                // The 2000 ms delay keeps the success text visible before the screen closes.
                KUtil.runOnMainDelayed(2000) {
                    finish()
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                KUtil.runOnMain {
                    finish()
                }
            }
            else -> {
                KUtil.runOnMain {
                    // Uses the fixed failure text when the SDK gives no error string.
                    textView.text = resp.errStr ?: "支付失败"
                }
            }
        }
    }
}

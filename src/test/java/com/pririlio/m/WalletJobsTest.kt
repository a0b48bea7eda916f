/*
 * Runs the wallet and top-up pages against JobRig's server, each test with its own rider. The
 * first test goes from the settings page to the wallet, its pay log and the refund flow, picking
 * up each page with startedPage after a click on a labelled view. The second drives PayPage
 * through its minimum-amount check and both payment routes, setting the WeChat and Alipay answers
 * through WXAPIFactory.nextPayResult and PayTask.nextResultStatus and marking server orders paid
 * by hand. The last test checks PayItemView's toggle.
 */
package com.pririlio.m

import android.app.AlertDialog
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.pririlio.m.JobRig.click
import com.pririlio.m.JobRig.login
import com.pririlio.m.JobRig.nextIntent
import com.pririlio.m.JobRig.open
import com.pririlio.m.JobRig.server
import com.pririlio.m.JobRig.started
import com.pririlio.m.JobRig.startedPage
import com.pririlio.m.JobRig.texts
import com.pririlio.m.JobRig.waitFor
import com.pririlio.m.protocol.Proto
import com.pririlio.m.protocol.User
import com.pririlio.m.wxapi.WXPayEntryActivity
import com.tencent.mm.sdk.modelbase.BaseResp
import com.tencent.mm.sdk.openapi.WXAPIFactory
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WalletJobsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() { server }
    }

    @Test
    fun walletShowsBalancePayLogAndRefunds() {
        val tel = "13800000012"
        // The 250 paid at login is split into the 199 deposit and a balance of 250 − 199 = 51,
        // which the wallet shows below.
        login(tel, pay = 250)

        click(open(SettingPage()).view!!, "我的钱包")
        val wallet = startedPage<MoneyPage>()
        waitFor { wallet.moneyView.text.toString() == "余额:51.00元" }
        assertEquals("押金:199.00元", wallet.depositView.text.toString())

        click(wallet.titleBar, "明细")
        val log = startedPage<PayLogPage>()
        waitFor { log.adapter.count == 1 }
        // Falls back to the page's whole view when the list has not laid out a row yet.
        assertTrue(texts(log.listView.getChildAt(0) ?: log.view!!).contains("250.00元"))

        click(wallet.titleBar, "退款")
        val refund = startedPage<TuiKuanPage>()
        click(refund.view!!, "申请退款")
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the refund dialog closes the refund page.
        waitFor { refund.activity.isFinishing }

        // Once a refund has been requested, the same title-bar entry opens the refund query page
        // instead.
        click(wallet.titleBar, "退款")
        val query = startedPage<TuiKuanQueryPage>()
        waitFor { texts(query.view!!).contains("状态: 退款处理中\n金额: 199.00") }
    }

    @Test
    fun topUpKeepsTheMinimumAndPaysByWeChatOrAlipay() {
        val tel = "13800000013"
        login(tel)
        val pay = open(PayPage())
        val root = pay.view!!
        val looper = shadowOf(Looper.getMainLooper())

        click(root, "去充值") // blank: nothing
        looper.idle()
        assertNull(ShadowToast.getLatestToast())
        click(root, "50元") // under deposit 199 minus balance 0
        click(root, "去充值")
        // Fifty is below the required minimum, so the page shows a toast instead of starting a
        // payment.
        waitFor { ShadowToast.getTextOfLatestToast() == "最低充值额度需大于押金" }

        // 250 clears the 199 minimum, so the next tap goes on to WeChat.
        pay.moneyEdit.setText("250")
        click(root, "去充值") // WeChat answers unpaid
        val unpaid = started(WXPayEntryActivity::class.java)
        looper.idle()
        assertEquals("支付失败", unpaid.textView.text.toString())
        // An unpaid answer leaves the result screen open.
        assertTrue(!unpaid.isFinishing)

        WXAPIFactory.nextPayResult = BaseResp.ErrCode.ERR_OK
        click(root, "去充值")
        val intent = nextIntent()
        // The order is marked paid on the server before the entry activity is built from the
        // WeChat intent.
        assertTrue(server.markPaid(server.lastOrderId(tel)))
        val paid = started(WXPayEntryActivity::class.java, intent)
        // The rider started with a zero balance, so the 250 paid becomes the whole balance.
        waitFor { User.getLoggedInUser()?.balance == 250.0 }
        assertEquals("支付成功", paid.textView.text.toString())
        // Two seconds after success, the result screen closes on its own.
        looper.idleFor(Duration.ofMillis(2000))
        assertTrue(paid.isFinishing)

        click(root, "支付宝")
        click(root, "去充值") // Alipay answers unpaid
        // This toast is how the page reports the unpaid Alipay answer.
        waitFor { ShadowToast.getTextOfLatestToast() == "用户中途取消" }
        PayTask.nextResultStatus = PayTask.PAID
        click(root, "去充值")
        // A paid Alipay answer shows success and closes the pay page.
        waitFor { ShadowToast.getTextOfLatestToast() == "支付成功" && pay.activity.isFinishing }
    }

    @Test
    fun aPayItemTogglesFromItsTextOrItsCheck() {
        val item = PayItemView(JobRig.app)
        // A click on either the text or the check view flips the same checked flag.
        item.textView.performClick()
        assertTrue(item.checked)
        item.checkView.performClick()
        assertFalse(item.checked)
    }
}

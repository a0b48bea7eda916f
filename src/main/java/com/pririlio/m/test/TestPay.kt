/*
 * Asks Proto for an Alipay order string, passes it to the Alipay SDK's PayTask and logs every
 * result entry; calling the object runs pay.
 */
package com.pririlio.m.test

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.pririlio.m.protocol.Proto
import net.velvilia.util.log.logd

internal class TestPay(private val activity: Activity) : () -> Unit {

    override fun invoke() {
        pay()
    }

    fun pay() {
        val signstr = Proto.getAlipaySign(1, true) ?: return
        val alipay = PayTask(activity)

        // payV2 blocks until the user leaves the Alipay screens, so pay must not run on the main
        // thread.
        val result = alipay.payV2(signstr, true)
        if (result == null) {
            logd("支付失败")
            return
        }
        logd("支付宝结果")
        for ((key, value) in result) {
            logd(key, " ====   ", value)
        }

        val resultStatus = result["resultStatus"]
        val resultdata = result["result"]
        val memo = result["memo"]

        // 9000 is Alipay's success status; every other status is only logged.
        if (resultStatus == "9000") {
            logd("OK")
        }
    }
}

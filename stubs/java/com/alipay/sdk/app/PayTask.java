// Stand-in for the Alipay SDK (com.alipay.sdk.app): pays a server-signed order.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String PAID = "9000";
    public static final String UNPAID = "6001";
    /**
     * The resultStatus the next payment answers with. Unpaid (6001, the rider left the payment) unless a
     * test sets it, e.g. to PAID; each payment uses it once and puts it back to unpaid.
     */
    public static volatile String nextResultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** Answers resultStatus, result and memo, as Alipay does. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Unlike Alipay's SDK, nothing is paid: orderInfo and isShowPayLoading are ignored.
        String status = nextResultStatus;
        nextResultStatus = UNPAID;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", PAID.equals(status) ? "" : UNPAID.equals(status) ? "用户中途取消" : "订单支付失败");
        return result;
    }
}

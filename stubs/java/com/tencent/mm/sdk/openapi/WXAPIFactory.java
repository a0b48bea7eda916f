// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): makes the app's WeChat handle.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {
    /**
     * The errCode the next payment answers with. Unpaid (ERR_COMM) unless a test sets it, e.g. to
     * ERR_OK for a paid order; each payment uses it once and puts it back to unpaid.
     */
    public static volatile int nextPayResult = BaseResp.ErrCode.ERR_COMM;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context);
    }
}

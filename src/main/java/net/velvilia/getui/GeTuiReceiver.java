/*
 * Receives push SDK broadcasts and routes each one by its integer "action" extra to an overridable
 * hook. Pass-through payload bytes become a String and go to onPayloadReceived with the app, task
 * and message ids. A client id goes to onClientId. A tag-setting result code becomes a success
 * flag and a message for onSetTagResult. Feedback and online-state actions are only logged, and
 * any other action is ignored. The three hooks have empty bodies here, so a subclass registered as
 * the receiver overrides them to act on these events.
 */
package net.velvilia.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.velvilia.util.log.xlog;

public class GeTuiReceiver extends BroadcastReceiver {

    /**
     * 接收个推消息的广播接收器，按 action 分发到各回调方法<br>
     * 设置标签结果返回码为0说明成功，其余为失败<br>
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A missing "action" extra reads as 0 from the Bundle, which matches no case and falls
        // through to default.
        switch (bundle.getInt("action")) {
            case 10001:
                //透传消息
                xlog.logger.debug("个推: 透传信息");
                String appId = bundle.getString("appid");
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset. A null payload
                    // skips both the logging and the callback.
                    String data = new String(payload);
                    xlog.logger.debug(data);
                    onPayloadReceived(appId, taskid, messageid, data);
                }
                break;
            //获取到clientid
            case 10002:
                String cid = bundle.getString("clientid");
                xlog.logger.debug("个推: ClientID", cid);
                // onClientId is called only when the clientid extra is present, so overrides never
                // receive null.
                if (cid != null) {
                    onClientId(cid);
                }
                break;
            case 10006:
                xlog.logger.debug("个推: FEEDBACK");
                break;
            case 10007:
                boolean online = bundle.getBoolean("onlineState");
                xlog.logger.debug("个推: 在线状态", online);
                break;
            case 10009:
                String sn = bundle.getString("");
                String code = bundle.getString("code");
                // The code arrives as a String and is parsed to an int. A value that is not a
                // decimal integer makes Integer.valueOf throw NumberFormatException out of
                // onReceive.
                int codeInt = Integer.valueOf(code);
                xlog.logger.debug("个推: 设置标签结果", codeInt);
                // A code with no case below keeps this initial text, so only the listed codes
                // choose their own message.
                String text = "";
                switch (codeInt) {
                    case 0: {
                        text = "设置标签成功";
                        break;
                    }
                    case 20001: {
                        text = "";
                        break;
                    }
                    case 20002: {
                        text = "设置标签失败, 频率过快, 两次间隔应大于1s";
                        break;
                    }
                    case 20003: {
                        text = "";
                        break;
                    }
                    case 20004: {
                        text = "";
                        break;
                    }
                    case 20005: {
                        text = "";
                        break;
                    }
                    case 20006: {
                        text = "";
                        break;
                    }
                    case 20008: {
                        text = "还未登陆成功";
                        break;
                    }
                    case 20009: {
                        text = "该应用已经在黑名单中,请联系售后支持!";
                        break;
                    }
                    case 20010: {
                        text = "";
                        break;
                    }
                }
                // Success is reported only for code 0. Every other code, listed or not, passes
                // isSuccess as false together with the raw code. For example, 20002 yields false,
                // 20002 and the too-frequent message.
                onSetTagResult(sn, codeInt == 0, codeInt, text);
                break;
            default:
                break;
        }
    }

    /**
     * Called once per tag result with the parsed code. Override it to react to the result.
     */
    public void onSetTagResult(String sn, boolean isSuccess, int code, String msg) {

    }

    /**
     * Called only for a non-null payload, with data already decoded to a String.
     */
    public void onPayloadReceived(String appId, String taskid, String messageid, String data) {

    }

    /**
     * Called with a non-null client id each time the SDK broadcasts one.
     */
    public void onClientId(String cid) {
    }
}

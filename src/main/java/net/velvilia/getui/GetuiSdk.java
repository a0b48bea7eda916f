/*
 * Wraps the push SDK's PushManager singleton. initPush initializes it with the application context
 * and then turns push on for the activity. getClientId reads the current client id through the
 * app-wide context.
 */
package net.velvilia.getui;

import android.app.Activity;
import android.util.Log;

import com.igexin.sdk.PushManager;

import net.velvilia.util.app.App;

public class GetuiSdk {

    /**
     * 获取个推客户端id
     */
    public static String getClientId() {
        return PushManager.getInstance().getClientid(App.getContext());
    }

    /**
     * 初始化并开启个推服务
     */
    public static void initPush(Activity activity) {
        PushManager.getInstance().initialize(activity.getApplicationContext());
        PushManager.getInstance().turnOnPush(activity);
        // Appending "" turns a null client id into the text "null" instead of passing null to
        // Log.d.
        Log.d("GetuiSdk", PushManager.getInstance().getClientid(activity) + "");
    }
}

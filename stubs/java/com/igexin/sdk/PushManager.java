// Stand-in for the Getui push SDK (com.igexin.sdk): registers the device and hands the app its client id.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    /** The broadcast the push service sends to the app's receiver (see AndroidManifest.xml). */
    public static final String ACTION_PUSH_MSG = "com.igexin.sdk.action.PushMsg";
    private static final PushManager INSTANCE = new PushManager();
    private volatile String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Gives the device a client id (random the first time, then kept in SharedPreferences) and hands it
     * to the app's receiver as the push service does: a broadcast with action=10002 and clientid.
     */
    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String cid = prefs.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", cid).apply();
        }
        clientId = cid;
        app.sendBroadcast(new Intent(ACTION_PUSH_MSG).setPackage(app.getPackageName())
                .putExtra("action", 10002).putExtra("clientid", cid));
    }

    /** Push is on once initialized; nothing here turns it off. */
    public void turnOnPush(Context context) {
    }

    /** The client id, or null before initialize. */
    public String getClientid(Context context) {
        return clientId;
    }
}

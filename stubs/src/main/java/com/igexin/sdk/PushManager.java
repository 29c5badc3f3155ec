// Stand-in for the Getui push SDK's PushManager. initialize() gives the app a client id, made once
// from a random UUID and kept in SharedPreferences (stable for the install), and broadcasts it to
// the app's own receivers the way they read it: action "com.igexin.sdk.action." + the manifest
// meta-data PUSH_APPID, extras int "action" = 10002 and String "clientid". No messages are pushed,
// and the other calls do nothing.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final String PREFS = "push_manager";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final int ACTION_GET_CLIENT_ID = 10002;
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, id).commit();
        }
        clientId = id;

        String appId = null;
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) appId = info.metaData.getString("PUSH_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
        }
        if (appId == null) {
            Log.w(TAG, "no PUSH_APPID meta-data in the manifest; client id not broadcast");
            return;
        }
        Intent intent = new Intent("com.igexin.sdk.action." + appId);
        intent.setPackage(app.getPackageName());
        intent.putExtra("action", ACTION_GET_CLIENT_ID);
        intent.putExtra("clientid", id);
        // Sent at once from initialize(), unlike Getui, whose client id arrives later, after
        // registration with its server.
        app.sendBroadcast(intent);
    }

    /** The client id, or null before initialize(). */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /** No push server to answer: nothing is sent. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}

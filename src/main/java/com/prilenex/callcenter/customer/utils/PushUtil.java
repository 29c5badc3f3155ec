/*
 * Thin wrappers over the com.igexin PushManager singleton: one initializes the push service with a
 * context, the other returns this client's ID.
 */
package com.prilenex.callcenter.customer.utils;

import android.content.Context;

import com.igexin.sdk.PushManager;

/**
 * 个推
 *
 */
public class PushUtil {
    public static void startPushService(Context ctx) {
        PushManager.getInstance().initialize(ctx);
    }

    public static String getClientID(Context ctx) {
        return PushManager.getInstance().getClientid(ctx);
    }
}

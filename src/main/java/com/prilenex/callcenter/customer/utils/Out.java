/*
 * Logging and toast helpers: showLog and log write info-level logs, print discards its argument,
 * and the toast methods show short or given-length toasts.
 */
package com.prilenex.callcenter.customer.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * 日志输出类
 *
 *
 */
public class Out {

    /**
     * 日志输出
     *
     * @param tag
     * @param logMessage
     */
    public static void showLog(String tag, String logMessage) {
        Log.i(tag, logMessage);
    }

    public static void print(Object object) {
        // 不输出
    }

    public static void log(Object object, String log) {
        // The tag is the runtime class name of object, so object must not be null.
        Log.i(object.getClass().getName(), log);
    }

    public static void toast(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Here msg is a string resource id, not text.
     */
    public static void toast(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int msg, int period) {
        Toast.makeText(context, msg, period).show();
    }

}

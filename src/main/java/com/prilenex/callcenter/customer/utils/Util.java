package com.prilenex.callcenter.customer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * App-wide values and small helpers.
 */
public class Util {

    /**
     * Screen size in pixels, stored by MainActivity when it starts.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * True while the cart / message screen is shown as a main tab (no back bar), false when it is
     * opened on top of another screen.
     */
    public static boolean isTabOpen;

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    public static boolean isPhoneNumberValid(String phoneNumber) {
        return phoneNumber != null && PHONE_NUMBER.matcher(phoneNumber.trim()).matches();
    }

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss", e.g. "2016-05-01 08:30:00".
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Registers a receiver that other apps' broadcasts can't reach: not exported from Android 13,
     * where the flag exists. Earlier versions register it as before.
     */
    public static void registerPrivateReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}

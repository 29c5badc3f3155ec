package com.prilenex.callcenter.customer.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Facts about this device and this app build, sent with login / register and used by the update
 * check. Identifiers the system withholds (no permission, no SIM) come back as "".
 */
public class DeviceInfo {

    private static DeviceInfo instance;
    private final Context context;

    private DeviceInfo(Context context) {
        // Keeps the application context, so the singleton never holds on to an activity that was
        // passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized, so threads that call this at the same time share one instance. The context
     * from the first call is the one kept.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * IMEI.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : emptyIfNull(tm.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * IMSI.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getSubscriberId() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : emptyIfNull(tm.getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * A UUID that stays the same for this app on this device (derived from ANDROID_ID).
     */
    @SuppressLint("HardwareIds")
    public String getUUID() {
        String androidId = emptyIfNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // nameUUIDFromBytes builds a name-based (MD5) UUID, so the same ANDROID_ID always gives
        // the same UUID.
        return UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
    }

    /**
     * Large and extra-large screens count as tablets.
     */
    public boolean isTabletDevice() {
        // The mask keeps only the size bits. The sizes rise small < normal < large < xlarge, so >=
        // LARGE takes in both large and xlarge.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * versionCode of the installed app (compared with the server's latest version), 0 if unknown.
     */
    public int getDeviceSoftwareCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * versionName of the installed app, "" if unknown.
     */
    public String getDeviceSoftwareVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : emptyIfNull(info.versionName);
    }

    private PackageInfo getPackageInfo() {
        try {
            // Flag 0 asks for the basic info only, which is enough for versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }
}

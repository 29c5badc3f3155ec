// Stand-in for the Tongdun device-fingerprint SDK's FMAgent. onEvent() returns a fingerprint made on
// the device: SHA-256 (hex) over stable device properties and, once init() has given a context, a
// random id made once per install and kept in SharedPreferences.
package cn.fraudmetrix.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class FMAgent {
    private static final String PREFS = "fm_agent";
    private static final String KEY_INSTALL_ID = "install_id";
    private static Context appContext;

    private FMAgent() {
    }

    /** The flag (production or test server in the SDK) changes nothing here. */
    public static synchronized void init(Context context, boolean production) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized String onEvent() {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MANUFACTURER).append('|').append(Build.BRAND).append('|').append(Build.MODEL)
                .append('|').append(Build.DEVICE).append('|').append(Build.FINGERPRINT);
        if (appContext != null) sb.append('|').append(installId(appContext));
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String installId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_INSTALL_ID, id).commit();
        }
        return id;
    }
}

package com.prilenex.callcenter.customer.base;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

/**
 * The application of the customer side. It extends the vendor side's GAApplication, which sets up
 * the location client (mLocationClient), the image loader, push and the map SDK, because the vendor
 * screens in the same process cast getApplication() to GAApplication.
 */
public class MyApplaction extends GAApplication {

    /**
     * The location the customer screens work with: the latest GPS fix while location_type is 2,
     * or the place picked in LocationSetting when it is 1. Null until the first one arrives.
     */
    public BDLocation currentLocation;

    /**
     * 2 = follow GPS (the start value), 1 = a place chosen by hand.
     */
    public static int location_type = 2;

    private RefWatcher refWatcher;

    public static RefWatcher getRefWatcher(Context context) {
        // This cast only holds while the manifest names MyApplaction as the application.
        MyApplaction application = (MyApplaction) context.getApplicationContext();
        // Null until onCreate has run.
        return application.refWatcher;
    }

    @Override
    public void onCreate() {
        // super.onCreate() comes first so GAApplication's own set-up runs before LeakCanary is
        // installed.
        super.onCreate();
        // Kept for getRefWatcher.
        refWatcher = LeakCanary.install(this);
    }
}

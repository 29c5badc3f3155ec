// Stand-in for the Baidu location SDK's LocationClient: the device's position comes from settings,
// the Java system properties location.latitude and location.longitude (default: Shenzhen civic
// centre), and its address is that of the nearest place of the shipped place list (places.tsv).
// start() hands a fix to every registered listener on the main thread, after the current call
// returns, and again every scanSpan ms (when at least 1000) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String DEFAULT_LATITUDE = "22.5434";
    private static final String DEFAULT_LONGITUDE = "114.0596";
    /** Type of a fix made here: any code but the error code 167 the callers check. */
    private static final int FIX_FROM_SETTINGS = 61;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation location = makeFix();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void start() {
        handler.removeCallbacks(fix);
        started = true;
        handler.post(fix);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    private static BDLocation makeFix() {
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(System.getProperty("location.latitude", DEFAULT_LATITUDE));
        location.longitude = Double.parseDouble(System.getProperty("location.longitude", DEFAULT_LONGITUDE));
        location.locType = FIX_FROM_SETTINGS;
        PlaceList.Place place = PlaceList.nearest(new LatLng(location.latitude, location.longitude));
        if (place != null) {
            location.addrStr = place.fullAddress();
            location.province = place.province;
            location.city = place.city;
            location.district = place.district;
            location.street = place.street();
        }
        return location;
    }
}

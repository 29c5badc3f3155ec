/*
 * Takes the vendor app from a cold start to the log-on screen and then, by typing a phone and a
 * password and pressing the log-on button, on to the home screen. Each step hands the activity it
 * reached to the next through AppDriver, and the other tests start from these steps.
 */
package com.prilenex.callcenter.vendor;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.next;
import static com.prilenex.callcenter.AppDriver.start;
import static com.prilenex.callcenter.AppDriver.type;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlHome.HomeActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlLogOn.LogOnActivity;

/** The vendor's way in, as the app joins it: vendor MainActivity → start-up → log-on → home. */
public final class VendorFlow {

    /** A shop account of the server's seed data. */
    public static final String SHOP_PHONE = "13800000101";
    public static final String SHOP_PASSWORD = "shop101pass";

    private VendorFlow() {
    }

    public static LogOnActivity openLogOn() {
        MainActivity main = start(MainActivity.class);
        return next(main, LogOnActivity.class);
    }

    public static HomeActivity logOn(String phone, String password) {
        LogOnActivity logOn = openLogOn();
        // The first field takes the phone and the second the password.
        type(logOn, R.id.editview_01, phone);
        type(logOn, R.id.editview_02, password);
        click(logOn, "登录");
        return next(logOn, HomeActivity.class);
    }

    public static HomeActivity logOn() {
        return logOn(SHOP_PHONE, SHOP_PASSWORD);
    }
}

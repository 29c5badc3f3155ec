/*
 * Checks the vendor log-on on a fresh device. The seed account reaches home with a non-empty
 * session token and its phone stored in the application. A wrong password starts no screen and
 * shows a toast about the password.
 */
package com.prilenex.callcenter.vendor;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.lastToast;
import static com.prilenex.callcenter.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlHome.HomeActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlLogOn.LogOnActivity;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Vendor jobs: start and log on. */
@RunWith(RobolectricTestRunner.class)
public class VendorLogOnTest {

    @Before
    public void device() {
        freshDevice();
    }

    @Test
    public void logOnOpensHomeWithTheShopsSession() {
        HomeActivity home = VendorFlow.logOn();
        GAApplication app = (GAApplication) home.getApplication();
        assertTrue(app.getParams("GAKEY_SESSION_TOKEN").length() > 0);
        // The stored account is the phone that was typed, here the seed phone.
        assertEquals("13800000101", app.getParams("GAKEY_USER_ACCOUNT"));
    }

    @Test
    public void wrongPasswordStaysOnLogOn() {
        LogOnActivity logOn = VendorFlow.openLogOn();
        type(logOn, R.id.editview_01, VendorFlow.SHOP_PHONE);
        type(logOn, R.id.editview_02, "not-the-password");
        click(logOn, "登录");
        // No next started activity means the click left the user on the log-on screen.
        assertNull(shadowOf(logOn).getNextStartedActivity());
        // The toast text is the assertion message, so a failure shows what was actually shown.
        assertTrue(String.valueOf(lastToast()), lastToast().contains("密码"));
    }
}

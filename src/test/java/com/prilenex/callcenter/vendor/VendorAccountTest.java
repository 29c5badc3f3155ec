/*
 * Checks the vendor app's account flow on its own screens: the first start, re-logging on after
 * the server rejects a session, shop registration with the SMS code, and the home screen's four
 * tabs. The helper rememberedAccount reads the account the app keeps in its local t_params table,
 * so tests can check what was remembered after a log-on or registration. Session checks compare
 * the application's stored GAKEY_SESSION_TOKEN with the token ApiServer holds for the phone, so a
 * pass means the app keeps the server's newest session.
 */
package com.prilenex.callcenter.vendor;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.next;
import static com.prilenex.callcenter.AppDriver.screen;
import static com.prilenex.callcenter.AppDriver.start;
import static com.prilenex.callcenter.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.prilenex.callcenter.server.ApiServer;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlHome.HomeActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlLogOn.LogOnActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlRegister.RegisterActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlTimeoutLogOn.TimeoutLogOnActivity;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GADBHelper;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Vendor jobs: start from the vendor MainActivity, re-log-on after 401, register a shop, home shell. */
@RunWith(RobolectricTestRunner.class)
public class VendorAccountTest {

    /**
     * Each test starts from a fresh device, so the app's database has no remembered account yet.
     */
    @Before
    public void device() {
        freshDevice();
    }

    /** The account remembered in t_params (sginuppage/username). */
    private static String rememberedAccount(android.app.Activity a) {
        // Opens the app's own database through GADBHelper, under the name the app uses.
        SQLiteDatabase db = new GADBHelper(a, GAPARAMS.DBNAME).getReadableDatabase();
        // The row is found by group "sginuppage" and function "username"; try-with-resources
        // closes the cursor.
        try (Cursor c = db.rawQuery("SELECT txtvalue_01 FROM t_params WHERE group_id=? AND funtion_id=?",
                new String[]{"sginuppage", "username"})) {
            c.moveToFirst();
            // Reads the first row's value; the tests expect this row to exist.
            return c.getString(0);
        }
    }

    @Test
    public void startOpensLogOnWithTheAreaDataInPlace() {
        // The vendor MainActivity finishes itself at once and starts LogOnActivity.
        MainActivity main = start(MainActivity.class);
        assertTrue(main.isFinishing());
        LogOnActivity logOn = next(main, LogOnActivity.class);
        assertTrue(screen(logOn), screen(logOn).contains("商家登录"));
        assertEquals("", ((EditText) logOn.findViewById(R.id.editview_01)).getText().toString());
        // A non-empty cts.db file in the app's data directory shows the area data is in place
        // before log-on.
        assertTrue(new File("/data/data/" + logOn.getPackageName() + "/cts.db").length() > 0);
        // On a first start the remembered account is empty, and so is the phone field.
        assertEquals("", rememberedAccount(logOn));
    }

    @Test
    public void rejectedSessionOpensReLogOnAndLoggingOnThereRestoresIt() {
        HomeActivity home = VendorFlow.logOn();
        // The server now holds a newer token for the shop, so the request made with the app's old
        // token is rejected with 401.
        ServerCalls.logOn(VendorFlow.SHOP_PHONE, VendorFlow.SHOP_PASSWORD, 1); // the same shop on another device
        click(home, "配送订单"); // the empty delivery list loads again
        TimeoutLogOnActivity relog = next(home, TimeoutLogOnActivity.class);
        assertNull(shadowOf(home).getNextStartedActivity()); // one re-log-on screen, not one per request
        assertTrue(screen(relog), screen(relog).contains("登录已超时，请重新登录。"));
        type(relog, R.id.editview_01, VendorFlow.SHOP_PHONE);
        type(relog, R.id.editview_02, VendorFlow.SHOP_PASSWORD);
        click(relog, "登录");
        // A successful log-on closes the re-log-on screen and returns to home.
        assertTrue(relog.isFinishing());
        String token = ((GAApplication) home.getApplication()).getParams("GAKEY_SESSION_TOKEN");
        // The application now holds the server's newest token for the shop, and the account is
        // remembered.
        assertEquals(ApiServer.user(VendorFlow.SHOP_PHONE).get("Token").getAsString(), token);
        assertEquals(VendorFlow.SHOP_PHONE, rememberedAccount(home));
    }

    @Test
    public void registerWithTheSmsCodeRemembersThePhoneAndLogsOn() {
        String phone = "13900000777";
        LogOnActivity logOn = VendorFlow.openLogOn();
        // Registration starts from the log-on screen's link.
        click(logOn, "注册新商家");
        RegisterActivity register = next(logOn, RegisterActivity.class);
        type(register, R.id.edittext_02, phone);
        click(register, "获取验证码");
        // The code the server sent for this phone, which the app's screen needs.
        String code = ApiServer.lastCaptcha(phone);
        assertNotNull(code);
        type(register, R.id.edittext_03, code);
        // The password and its confirmation match.
        type(register, R.id.edittext_04, "newshop1");
        type(register, R.id.edittext_05, "newshop1");
        click(register, "注册");
        // The server now has a user with a VendorId for this phone, and the app has remembered the
        // phone.
        assertNotNull(ApiServer.user(phone).get("VendorId"));
        assertEquals(phone, rememberedAccount(register));
        LogOnActivity again = next(register, LogOnActivity.class); // logs on by itself with the new account
        HomeActivity home = next(again, HomeActivity.class);
        // The automatic log-on leaves the new account's server token in the application.
        assertEquals(ApiServer.user(phone).get("Token").getAsString(),
                ((GAApplication) home.getApplication()).getParams("GAKEY_SESSION_TOKEN"));
    }

    @Test
    public void homeShowsFourPagesThatTheTabsSwitch() {
        HomeActivity home = VendorFlow.logOn();
        // Home opens on the orders page, where the new-orders heading shows.
        assertTrue(screen(home), screen(home).contains("新订单"));
        click(home, "评价");
        assertTrue(screen(home), screen(home).contains("顾客评价"));
        // The reviews page replaces the orders page instead of stacking over it.
        assertTrue(!screen(home).contains("新订单"));
        click(home, "商品");
        // The goods page lists the shop's seeded product, and the 我的 page shows the shop's name.
        assertTrue(screen(home), screen(home).contains("农夫山泉饮用天然水 550ml"));
        click(home, "我的");
        assertTrue(screen(home), screen(home).contains("福田口岸便利店"));
        click(home, "订单");
        assertTrue(screen(home), screen(home).contains("新订单"));
        // Back on 订单, the new-orders heading returns and the 我的 page's shop name is gone.
        assertTrue(!screen(home).contains("福田口岸便利店"));
    }
}

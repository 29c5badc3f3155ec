/*
 * Runs the settings-side jobs of the user tab against the server: changing phone and password
 * after an SMS check, logging out, sharing, the about pages, and the update check with its
 * download. Most tests start from userTab, which registers the fixed PHONE and opens the user tab.
 * The tests share the steps settings, proveOwnPhone and confirm. proveOwnPhone must tap the code
 * button before it reads ApiServer.lastCaptcha, since the code has to be sent first.
 * ApiServer.user reads the server records back, so each change is checked there as well as on
 * screen.
 */
package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.lastToast;
import static com.prilenex.callcenter.AppDriver.screen;
import static com.prilenex.callcenter.AppDriver.settle;
import static com.prilenex.callcenter.customer.CustomerFlow.PASSWORD;
import static com.prilenex.callcenter.customer.CustomerFlow.enter;
import static com.prilenex.callcenter.customer.CustomerFlow.tap;
import static com.prilenex.callcenter.customer.CustomerFlow.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.service.UpdateService;
import com.prilenex.callcenter.customer.ui.AccountSecurityFragment;
import com.prilenex.callcenter.customer.ui.ChangePhoneFragment;
import com.prilenex.callcenter.customer.ui.MineSettingFragment;
import com.prilenex.callcenter.customer.ui.NewPhoneFragment;
import com.prilenex.callcenter.customer.ui.UserAboutUSFragment;
import com.prilenex.callcenter.customer.ui.UserDisclaimerFragment;
import com.prilenex.callcenter.customer.ui.UserFragment;
import com.prilenex.callcenter.customer.ui.UserModifyPasswordFragment;
import com.prilenex.callcenter.customer.ui.UserTermOfServiceFragment;
import com.prilenex.callcenter.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Customer jobs from the user tab: phone and password change, settings and log out, share, about us, update check. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSettingsTest {

    private static final String PHONE = "13900000030";

    @Before
    public void device() {
        freshDevice();
    }

    /** Registered, on the user tab. */
    private static MainActivity userTab() {
        MainActivity main = CustomerFlow.register(PHONE);
        click(main.findViewById(R.id.btn_user));
        return main;
    }

    /**
     * Opens settings from the user-tab fragment on top and returns the MineSettingFragment that
     * must then be showing.
     */
    private static MineSettingFragment settings(MainActivity main) {
        tap(top(main, UserFragment.class), R.id.btn_user_setting);
        return top(main, MineSettingFragment.class);
    }

    /**
     * Presses the positive button of the most recent dialog, cast to the platform AlertDialog,
     * then lets the work it starts settle.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** 设置 → 账户安全 → one of its rows → the SMS check of the registered phone. */
    private static void proveOwnPhone(MainActivity main, int row) {
        tap(settings(main), R.id.layout_account_security);
        tap(top(main, AccountSecurityFragment.class), row);
        ChangePhoneFragment check = top(main, ChangePhoneFragment.class);
        enter(check, R.id.edit_register_phone, PHONE);
        tap(check, R.id.btn_register_verification_code);
        // The code is read only after the send tap, as lastCaptcha gives what the server last
        // issued for this phone.
        enter(check, R.id.edit_register_verification_code, ApiServer.lastCaptcha(PHONE));
        tap(check, R.id.btnNext);
    }

    @Test
    public void changePhoneNumberWithCodesToOldAndNewPhone() {
        MainActivity main = userTab();
        proveOwnPhone(main, R.id.layout_phone);
        NewPhoneFragment next = top(main, NewPhoneFragment.class);
        enter(next, R.id.etPhoneNum, "13900000031");
        tap(next, R.id.btnGetCode);
        enter(next, R.id.etVeriyCode, ApiServer.lastCaptcha("13900000031"));
        tap(next, R.id.btnFinish);
        assertTrue(lastToast(), lastToast().contains("手机号已更换"));
        // After the change the server keeps the user only under the new number.
        assertNull(ApiServer.user(PHONE));
        assertNotNull(ApiServer.user("13900000031"));
    }

    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() {
        MainActivity main = userTab();
        proveOwnPhone(main, R.id.layout_pwd);
        UserModifyPasswordFragment change = top(main, UserModifyPasswordFragment.class);
        enter(change, R.id.editOldPass, PASSWORD);
        enter(change, R.id.editNewPass, "newpass77");
        enter(change, R.id.editNewPass2, "newpass77");
        tap(change, R.id.btn_modifyPass);
        assertTrue(lastToast(), lastToast().contains("密码修改成功"));

        tap(settings(main), R.id.btn_logout);
        confirm();
        // The old password must now fail with a 登录失败 toast and leave the app logged out; backing
        // out of the login screen lets the attempt with the new password start from the beginning.
        CustomerFlow.logIn(main, PHONE, PASSWORD);
        assertTrue(lastToast(), lastToast().contains("登录失败"));
        assertFalse(AppInfo.INSTANCE.isLogin(main));
        tap(top(main, com.prilenex.callcenter.customer.ui.LoginFragment.class), R.id.btn_login_back);
        CustomerFlow.logIn(main, PHONE, "newpass77");
        assertTrue(AppInfo.INSTANCE.isLogin(main));
    }

    @Test
    public void logOutEndsTheSessionOnServerAndApp() {
        MainActivity main = userTab();
        // The registered user holds a Token on the server. Logging out must remove it and clear
        // the app's login flag. It must also return the pager to page 0 and send the user tab to
        // the login screen.
        assertTrue(ApiServer.user(PHONE).has("Token"));
        tap(settings(main), R.id.btn_logout);
        confirm();
        assertFalse(ApiServer.user(PHONE).has("Token"));
        assertFalse(AppInfo.INSTANCE.isLogin(main));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        click(main.findViewById(R.id.btn_user));
        assertTrue(screen(main), screen(main).contains("〈 登录"));
    }

    @Test
    public void shareOpensTheSystemShareChooser() {
        MainActivity main = userTab();
        // The share button must start a chooser that wraps an ACTION_SEND intent whose text holds
        // the share link.
        tap(top(main, UserFragment.class), R.id.btn_user_bookorder_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("www.share-site.example"));
    }

    @Test
    public void aboutUsShowsTheServersTexts() {
        MainActivity main = userTab();
        tap(top(main, UserFragment.class), R.id.btn_user_bookorder_aboutus);
        UserAboutUSFragment about = top(main, UserAboutUSFragment.class);
        // Version and phone texts come from the server; tapping the phone must start an activity
        // whose data is a tel: URI of that number.
        assertEquals("Call CenterV1.0", ((TextView) about.getView().findViewById(R.id.tvVersion)).getText().toString());
        assertEquals("400-800-2381", ((TextView) about.getView().findViewById(R.id.txtTel)).getText().toString());
        tap(about, R.id.txtTel);
        assertEquals("tel:400-800-2381", shadowOf(main).getNextStartedActivity().getDataString());
        tap(about, R.id.txtTermsServices);
        assertTrue(screen(main), screen(main).contains("用户在本平台下单即表示同意本平台服务条款。"));
        // Going back from the terms page returns to the about fragment, so its disclaimer row can
        // be tapped next.
        tap(top(main, UserTermOfServiceFragment.class), R.id.btn_back);
        tap(about, R.id.txtDisclaimer);
        assertTrue(screen(main), screen(main).contains("商品信息由商户提供，平台负责审核与纠纷处理。"));
        top(main, UserDisclaimerFragment.class);
    }

    @Test
    public void checkForUpdatesOffersTheNewerVersion() {
        MainActivity main = userTab();
        // With version 1.0 installed and nothing newer on the server, the tap yields the
        // up-to-date toast.
        assertEquals("1.0", ((TextView) top(main, UserFragment.class).getView().findViewById(R.id.txt_version)).getText().toString());
        tap(top(main, UserFragment.class), R.id.layout_version);
        assertEquals("已经是最新版本", lastToast().trim());

        // Raising the server's Andriod version to 2 makes the same tap offer an update; confirming
        // must start UpdateService with the download address as its down_url extra.
        ApiServer.config("AppVersion").addProperty("Andriod", 2);
        tap(top(main, UserFragment.class), R.id.layout_version);
        assertTrue(screen(main), screen(main).contains("发现新版本,建议立即更新使用."));
        confirm();
        Intent update = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        assertEquals("https://api.callcenter.example:2381/download/customer.apk", update.getStringExtra("down_url"));

        // The service is built by hand from that intent and given startId 1; settle(3000) gives
        // the download time to finish before the install intent is read.
        Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
        settle(3000);
        Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme()); // Android 7 on refuses to hand out a file:// address
        // The install intent must also grant read permission on its content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}

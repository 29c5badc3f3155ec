/*
 * Checks the customer's account jobs on the main screen by driving it as a person would, so each
 * test asserts on both what the app shows and what the server recorded. Before every test
 * freshDevice wipes the device's data folder, drops the cached database helper and resets the API
 * server, so no account or session carries over between tests. Accounts needed before the app
 * starts are made straight on the server with createAccount. Each step taps or types and then
 * reads the latest Toast, the top fragment, the session held by AppInfo, or the server's user
 * record from ApiServer.user.
 */
package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.lastToast;
import static com.prilenex.callcenter.AppDriver.launch;
import static com.prilenex.callcenter.customer.CustomerFlow.PASSWORD;
import static com.prilenex.callcenter.customer.CustomerFlow.PHONE;
import static com.prilenex.callcenter.customer.CustomerFlow.enter;
import static com.prilenex.callcenter.customer.CustomerFlow.logIn;
import static com.prilenex.callcenter.customer.CustomerFlow.tap;
import static com.prilenex.callcenter.customer.CustomerFlow.top;
import static com.prilenex.callcenter.customer.CustomerFlow.view;
import static com.prilenex.callcenter.vendor.ServerCalls.createAccount;
import static com.prilenex.callcenter.vendor.ServerCalls.logOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.ui.ForgetPassFragment;
import com.prilenex.callcenter.customer.ui.LoginFragment;
import com.prilenex.callcenter.customer.ui.RegisterFragment;
import com.prilenex.callcenter.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customer jobs: app start, log in, register with SMS, reset password with SMS. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAccountTest {

    @Before
    public void device() {
        freshDevice();
    }

    @After
    public void homeAgain() {
        // System properties live for the whole JVM, so the coordinates set by the location test
        // are cleared after every test to keep them out of later tests.
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    /** The fix's address in the top bar, no cart badge, and each start reports where the user is. */
    @Test
    public void appStartShowsLocationAndReportsStart() {
        createAccount(PHONE, PASSWORD);
        MainActivity a = launch();
        String place = ((TextView) a.findViewById(R.id.txt_location)).getText().toString();
        assertTrue(place, place.contains("深圳市"));
        // A fresh device has an empty cart, so the count badge must be hidden rather than showing
        // zero.
        assertEquals(View.GONE, a.findViewById(R.id.tvCount).getVisibility());
        logIn(a, PHONE, PASSWORD);

        // The second launch runs after logging in, so the server can tie the reported location to
        // PHONE's record.
        System.setProperty("location.latitude", "22.5400");
        System.setProperty("location.longitude", "114.0500");
        launch();
        // The server stores longitude first, then latitude, with trailing zeros dropped: 22.5400
        // and 114.0500 become "114.05,22.54".
        assertEquals("114.05,22.54", ApiServer.user(PHONE).get("Poi").getAsString());
    }

    /** Log in; the app holds the session the server gave. */
    @Test
    public void logInSavesTheSession() {
        createAccount(PHONE, PASSWORD);
        MainActivity a = launch();
        logIn(a, PHONE, PASSWORD);
        assertFalse(top(a) instanceof LoginFragment);
        assertEquals("登录成功", lastToast().trim());
        JsonObject user = ApiServer.user(PHONE);
        // The app must keep the same token and user id the server issued at log-in, not values of
        // its own.
        assertEquals(user.get("Token").getAsString(), AppInfo.INSTANCE.getToken(a));
        assertEquals(user.get("Id").getAsString(), AppInfo.INSTANCE.getUserId(a));
    }

    /** Empty fields and a wrong password keep the log-in screen, saying why. */
    @Test
    public void logInRefusesEmptyFieldsAndWrongPassword() {
        createAccount(PHONE, PASSWORD);
        MainActivity a = launch();
        tap(a, R.id.btn_user);
        tap(a, R.id.btn_login);
        // Exclamation marks are stripped before comparing, so the check does not depend on the
        // toast's punctuation.
        assertEquals("请填写手机号", lastToast().replace("!", "").trim());
        // The fields are filled one at a time so that each refusal, phone first and then password,
        // is seen on its own before the wrong-password call reaches the server.
        enter(a, R.id.edit_login_phone, PHONE);
        tap(a, R.id.btn_login);
        assertEquals("请填写密码", lastToast().trim());
        enter(a, R.id.edit_login_password, "wrong-one");
        tap(a, R.id.btn_login);
        assertEquals("登录失败：用户名或密码错误", lastToast().trim());
        assertTrue(top(a) instanceof LoginFragment);
        assertFalse(AppInfo.INSTANCE.isLogin(a));
    }

    /** When the session has ended on the server, the next call's 401 logs out and opens log-in. */
    @Test
    public void expiredSessionOpensLogIn() {
        createAccount(PHONE, PASSWORD);
        MainActivity a = launch();
        logIn(a, PHONE, PASSWORD);
        // Logging on again from outside the app with the same credentials is meant, per this
        // test's description, to end the app's session, so the app's next call is refused.
        logOn(PHONE, PASSWORD, 0);
        tap(a, R.id.btn_user);
        assertTrue(String.valueOf(top(a)), top(a) instanceof LoginFragment);
        assertFalse(AppInfo.INSTANCE.isLogin(a));
    }

    /** Register with the SMS code; the account exists on the server and the app is logged in to it. */
    @Test
    public void registerWithSmsCode() {
        MainActivity a = launch();
        CustomerFlow.register(a, PHONE, PASSWORD);
        assertFalse(top(a) instanceof RegisterFragment);
        JsonObject user = ApiServer.user(PHONE);
        assertNotNull(user);
        assertEquals(PASSWORD, user.get("Password").getAsString());
        assertEquals(user.get("Token").getAsString(), AppInfo.INSTANCE.getToken(a));
        assertEquals(user.get("Id").getAsString(), AppInfo.INSTANCE.getUserId(a));
    }

    /** Missing code, passwords that differ and a wrong code are refused; no account is made. */
    @Test
    public void registerRefusesBadInput() {
        MainActivity a = launch();
        tap(a, R.id.btn_user);
        tap(a, R.id.txt_login_register);
        enter(a, R.id.edit_register_phone, PHONE);
        tap(a, R.id.btn_register);
        assertEquals("请填写验证码", lastToast().replace("!", "").trim());
        tap(a, R.id.btn_register_verification_code);
        // The code is chosen to differ from the one the server sent: if the server's last code was
        // "000000" the test types "111111", otherwise "000000", so it is always wrong.
        enter(a, R.id.edit_register_verification_code, "000000".equals(ApiServer.lastCaptcha(PHONE)) ? "111111" : "000000");
        enter(a, R.id.edit_register_password, PASSWORD);
        // The mismatching repeat password is caught before any server call, so the code entered
        // above is not yet judged.
        enter(a, R.id.edit_register_repassword, PASSWORD + "x");
        tap(a, R.id.btn_register);
        assertEquals("密码输入不一致", lastToast().trim());
        enter(a, R.id.edit_register_repassword, PASSWORD);
        tap(a, R.id.btn_register);
        assertEquals("注册失败：验证码错误", lastToast().trim());
        assertTrue(top(a) instanceof RegisterFragment);
        // After every refusal no account may exist on the server for PHONE.
        assertEquals(null, ApiServer.user(PHONE));
    }

    /** A forgotten password is reset with the SMS code; the new one works and the app is logged in. */
    @Test
    public void resetForgottenPassword() {
        createAccount(PHONE, PASSWORD);
        MainActivity a = launch();
        tap(a, R.id.btn_user);
        tap(a, R.id.txt_login_forget_password);
        assertTrue(top(a) instanceof ForgetPassFragment);
        enter(a, R.id.edtPhone, PHONE);
        tap(a, R.id.btnVerificationCode);
        // The test types the code the server recorded for PHONE, as the person would read it from
        // the SMS.
        enter(a, R.id.edtVerificationCode, ApiServer.lastCaptcha(PHONE));
        enter(a, R.id.edtPassword, "newpass456");
        enter(a, R.id.edtPassword2, "newpass456");
        tap(a, R.id.btn_submit);
        assertEquals("密码修改成功。", lastToast().trim());
        assertFalse(top(a) instanceof ForgetPassFragment);
        assertEquals("newpass456", ApiServer.user(PHONE).get("Password").getAsString());
        assertEquals(ApiServer.user(PHONE).get("Token").getAsString(), AppInfo.INSTANCE.getToken(a));
        // The home button being found shows that the app returned to its main screen after the
        // reset.
        assertNotNull(view(a, R.id.btn_home));
    }
}

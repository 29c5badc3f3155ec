package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.settle;
import static com.prilenex.callcenter.AppDriver.start;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilenex.callcenter.AppDriver;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.server.ApiServer;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The customer's way in, as the app joins it: the launcher's MainActivity, screens opened into
 * R.id.layout_container, views looked up on the screen in front (the top fragment).
 */
public final class CustomerFlow {

    public static final String PHONE = "13912345678";
    public static final String PASSWORD = "secret123";

    private CustomerFlow() {
    }

    /** A new device, and a new app process: the database helper kept in a static starts over too. */
    public static void freshDevice() {
        AppDriver.freshDevice();
        try {
            Field f = DatabaseManager.class.getDeclaredField("dbManager");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app from the launcher, as a person taps its icon. */
    public static MainActivity open() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return start(intent);
    }

    /** The screen in front: the last fragment opened into the container, or null on the tabs. */
    public static Fragment top(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.layout_container);
    }

    /** The view with this id on the screen in front (the top fragment, else the tabs). */
    public static View view(MainActivity a, int id) {
        Fragment f = top(a);
        View v = f != null && f.getView() != null ? f.getView().findViewById(id) : null;
        if (v == null) v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id) + " on the screen", v);
        return v;
    }

    public static void tap(MainActivity a, int id) {
        click(view(a, id));
    }

    public static void enter(MainActivity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    /** Opens log-in from the "我的" tab, then "注册新用户", and registers with the SMS code sent. */
    public static void register(MainActivity a, String phone, String password) {
        tap(a, R.id.btn_user);
        tap(a, R.id.txt_login_register);
        enter(a, R.id.edit_register_phone, phone);
        tap(a, R.id.btn_register_verification_code);
        enter(a, R.id.edit_register_verification_code, ApiServer.lastCaptcha(phone));
        enter(a, R.id.edit_register_password, password);
        enter(a, R.id.edit_register_repassword, password);
        tap(a, R.id.btn_register);
    }

    /** Opens log-in from the "我的" tab and logs in. */
    public static void logIn(MainActivity a, String phone, String password) {
        tap(a, R.id.btn_user);
        enter(a, R.id.edit_login_phone, phone);
        enter(a, R.id.edit_login_password, password);
        tap(a, R.id.btn_login);
    }

    /** Starts the app and registers the customer through its own screens; the app is then logged in. */
    public static MainActivity registerAndLogIn() {
        MainActivity a = open();
        register(a, PHONE, PASSWORD);
        settle();
        return a;
    }

    /** Row {@code pos} of a list as it shows (the adapter's view for that row). */
    public static View row(AdapterView<?> list, int pos) {
        int shown = pos - list.getFirstVisiblePosition();
        if (shown >= 0 && shown < list.getChildCount()) return list.getChildAt(shown);
        return ((Adapter) list.getAdapter()).getView(pos, null, list);
    }

    /** The text of view {@code textId} (0: the row itself) in each row of a list (header and footer rows left out). */
    public static List<String> rows(AdapterView<?> list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View r = row(list, i);
            TextView t = textId == 0 ? (r instanceof TextView ? (TextView) r : null) : r.findViewById(textId);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** The row of a list whose view {@code textId} shows {@code text}. */
    public static View rowWith(AdapterView<?> list, int textId, String text) {
        for (int pos = 0; pos < list.getCount(); pos++) {
            TextView t = row(list, pos).findViewById(textId);
            if (t != null && text.contentEquals(t.getText())) return row(list, pos);
        }
        throw new AssertionError("no row \"" + text + "\" in " + rows(list, textId));
    }

    /** Opens "找商家" on the home tab and then the shop named {@code shop} from the nearest-first list. */
    public static void openShop(MainActivity a, String shop) {
        tap(a, R.id.layout_home_search_bussiness);
        Fragment page = top(a).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpBussiness + ":0");
        tapRow(((com.handmark.pulltorefresh.library.PullToRefreshListView)
                page.getView().findViewById(R.id.pull_refresh_nearbydiscount_listview)).getRefreshableView(),
                R.id.txt_nearbybussiness_name, shop);
    }

    /** On a shop's page: "＋" {@code count - 1} times on a product's row, then "加入购物车". */
    public static void addToCart(MainActivity a, String product, int count) {
        for (int i = 1; i < count; i++) click(goods(a, product).findViewById(R.id.btn_nearbydiscount_plus));
        click(goods(a, product).findViewById(R.id.tv_nearbydiscount_place_order));
    }

    private static View goods(MainActivity a, String product) {
        return rowWith(list(a, R.id.pull_refresh_bussinessdetial_listview), R.id.txt_nearbydiscount_introduction, product);
    }

    /** Taps row {@code pos} of a list. */
    public static void tapRow(AdapterView<?> list, int pos) {
        list.performItemClick(row(list, pos), pos, list.getAdapter().getItemId(pos));
        settle();
    }

    /** Taps the row of a list whose view {@code textId} shows {@code text}. */
    public static void tapRow(AdapterView<?> list, int textId, String text) {
        for (int pos = 0; pos < list.getCount(); pos++) {
            TextView t = row(list, pos).findViewById(textId);
            if (t != null && text.contentEquals(t.getText())) {
                tapRow(list, pos);
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + rows(list, textId));
    }

    /** The list view on the screen in front (a pull-to-refresh list gives its inner list). */
    public static AbsListView list(MainActivity a, int id) {
        View v = view(a, id);
        if (v instanceof com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase) {
            return (AbsListView) ((com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?>) v).getRefreshableView();
        }
        return (AbsListView) v;
    }

    /** An account made on the server over HTTPS, as another phone would make it (SMS code, register). */
    public static void createAccount(String phone, String password) {
        call("GET", "User/GetVerificationCode?phoneNum=" + phone + "&clientId=other", null, null);
        JsonObject body = new JsonObject();
        body.addProperty("RegisterPhone", phone);
        body.addProperty("Password", password);
        body.addProperty("ConfirmPassword", password);
        body.addProperty("Captcha", ApiServer.lastCaptcha(phone));
        body.addProperty("RegisterType", "0");
        call("POST", "User/Register", body.toString(), null);
    }

    /** Logs the account in on another phone; the server keeps one session, so this one's token expires. */
    public static String logInElsewhere(String phone, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("UserName", phone);
        body.addProperty("Password", password);
        body.addProperty("LoginType", "0");
        return call("POST", "User/Login", body.toString(), null).getAsJsonObject("Data").get("Token").getAsString();
    }

    /** One call to the API server stand-in; answers its JSON envelope. */
    public static JsonObject call(String method, String path, String json, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.callcenter.example:2381/api/" + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("Token", token);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }
}

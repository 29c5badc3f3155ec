package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.lastToast;
import static com.prilenex.callcenter.AppDriver.next;
import static com.prilenex.callcenter.AppDriver.settle;
import static com.prilenex.callcenter.AppDriver.withText;
import static com.prilenex.callcenter.AppDriver.start;
import static com.prilenex.callcenter.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.base.MessageActivity;
import com.prilenex.callcenter.customer.ui.BookOrderDetialFragment;
import com.prilenex.callcenter.customer.ui.PagingFragment;
import com.prilenex.callcenter.customer.ui.ShoppingCartFragment;
import com.prilenex.callcenter.customer.ui.ClassificationFragment;
import com.prilenex.callcenter.customer.ui.SearchResultFragment;
import com.prilenex.callcenter.server.ApiServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilenex.callcenter.vendor.VendorFlow;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/** The customer's way in, as the app joins it: the launcher's MainActivity → 我的 → 登录 → 注册新用户. */
public final class OrderFlow {

    public static final String PASSWORD = "secret123";

    private OrderFlow() {
    }

    /** The app as the launcher starts it. */
    public static MainActivity launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return start(intent);
    }

    /** Launches the app and registers a new customer with this phone through the app's screens. */
    public static MainActivity register(String phone) {
        MainActivity main = launch();
        click(main.findViewById(R.id.btn_user));
        click(main, "注册新用户");
        type(main, R.id.edit_register_phone, phone);
        click(main, "获取验证码");
        String code = ApiServer.lastCaptcha(phone);
        assertNotNull("no SMS code sent to " + phone, code);
        type(main, R.id.edit_register_verification_code, code);
        type(main, R.id.edit_register_password, PASSWORD);
        type(main, R.id.edit_register_repassword, PASSWORD);
        click(main.findViewById(R.id.btn_register));
        return main;
    }

    /** Taps a row or cell of a list or grid: the item that holds {@code view}. */
    public static void tapItem(View view) {
        View v = view;
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** The view showing {@code text} on a screen (fragment). */
    public static TextView on(Fragment screen, String text) {
        return withText(screen.getView(), text);
    }

    /** Classification tab → the sub-category → the first goods' 加入购物车, {@code count} of them. */
    public static void addToCart(MainActivity main, String subCategory, int count) {
        click(main.findViewById(R.id.btn_classification));
        tapItem(on(top(main, ClassificationFragment.class), subCategory));
        SearchResultFragment result = top(main, SearchResultFragment.class);
        assertNotNull("no search result screen", result);
        ((EditText) result.getView().findViewById(R.id.edit_commondity_number)).setText(String.valueOf(count));
        click(on(result, "加入购物车"));
    }

    /** Cart tab → 全选 → 去下单 → 确认下单: the request goes out and the paging screen shows. */
    public static PagingFragment sendOrder(MainActivity main) {
        click(main.findViewById(R.id.btn_shoppingcart));
        ShoppingCartFragment cart = top(main, ShoppingCartFragment.class);
        click(cart.getView().findViewById(R.id.checkbox_all));
        click(on(cart, "去下单"));
        click(on(top(main, BookOrderDetialFragment.class), "确认下单"));
        PagingFragment paging = top(main, PagingFragment.class);
        assertNotNull("no paging screen after sending the order; toast: " + lastToast(), paging);
        return paging;
    }

    /** The seeded shop's (VendorFlow's account) session on the server, as the vendor app logs on. */
    public static String shopToken() {
        JsonObject logOn = call("User/Login", null, "UserName=" + VendorFlow.SHOP_PHONE
                + "&Password=" + VendorFlow.SHOP_PASSWORD + "&LoginType=1");
        return logOn.getAsJsonObject("Data").get("Token").getAsString();
    }

    /** The open requests the shop was told of (its new orders), by request number. */
    public static List<String> shopRequests(String token) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : call("Vendor/GetAvailableUnreadOrders", token, "").getAsJsonArray("Data")) {
            out.add(e.getAsJsonObject().get("OrderTempNo").getAsString());
        }
        return out;
    }

    /** The shop takes the one request it was told of (Vendor/AcceptOrder); returns its number. */
    public static String shopAccepts() {
        String token = shopToken();
        List<String> open = shopRequests(token);
        assertEquals("the shop's new orders", 1, open.size());
        JsonObject r = call("Vendor/AcceptOrder", token, "orderTempNo=" + open.get(0) + "&remark=");
        assertEquals(r.toString(), 200, r.get("StatusCode").getAsInt());
        return open.get(0);
    }

    /** The shop takes the customer's payment code at the door (Vendor/Pay): the order is finished. */
    public static void shopDelivers(String orderNo, String paymentCode) {
        JsonObject r = call("Vendor/Pay", shopToken(), "OrderNo=" + orderNo + "&PaymentCode=" + paymentCode);
        assertEquals(r.toString(), 200, r.get("StatusCode").getAsInt());
    }

    /** The shop's reviews as the vendor API lists them. */
    public static JsonArray shopComments() {
        return call("Vendor/GetComments", shopToken(), "").getAsJsonArray("Data");
    }

    /** The request number of the order confirmedOrder made last. */
    public static String requestNo;

    /** The customer (registered) fills the cart, sends it, the shop's offer is taken and paid on delivery; on the message screen. */
    public static MessageActivity confirmedOrder(MainActivity main) {
        addToCart(main, "乳制品", 2);
        PagingFragment paging = sendOrder(main);
        requestNo = shopAccepts();
        click(on(paging, "查看商家报价"));
        MessageActivity messages = next(main, MessageActivity.class);
        click(messages, "确定");
        click(messages, "货到付款");
        click(messages, "确认支付");
        return messages;
    }

    /** The server's order made from confirmedOrder's request. */
    public static JsonObject confirmed() {
        return ApiServer.order(ApiServer.order(requestNo).get("OrderNo").getAsString());
    }

    /** confirmedOrder, then the shop takes the payment code at the door; the customer rates it on 待评价. */
    public static MessageActivity commentedOrder(MainActivity main, String comment) {
        MessageActivity messages = confirmedOrder(main);
        shopDelivers(confirmed().get("OrderNo").getAsString(), confirmed().get("PaymentCode").getAsString());
        click(messages, "待评价");
        for (int id : new int[]{R.id.rbService, R.id.rbQulity, R.id.rbDeliver, R.id.rbDress}) {
            ((RatingBar) messages.findViewById(id)).setRating(4);
        }
        type(messages, R.id.etContent, comment);
        click(messages, "提交评价");
        return messages;
    }

    /** One POST to the API (form body), answered in the server's envelope. */
    private static JsonObject call(String path, String token, String form) {
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://api.vendor.example:2381/api/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (token != null) c.setRequestProperty("Token", token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The customer screen added last (on top of the tabs), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T top(MainActivity main, Class<T> type) {
        T found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) found = (T) f;
        }
        return found;
    }

    /** A customer registered over HTTPS (where registering is not what a test is about), then logged in on the app's login screen. */
    public static MainActivity signIn(String phone) {
        call("User/GetVerificationCode?phoneNum=" + phone, null, "");
        JsonObject r = call("User/Register", null, "RegisterPhone=" + phone + "&Password=" + PASSWORD
                + "&ConfirmPassword=" + PASSWORD + "&Captcha=" + ApiServer.lastCaptcha(phone) + "&RegisterType=0");
        assertEquals(r.toString(), 200, r.get("StatusCode").getAsInt());
        MainActivity main = launch();
        click(main.findViewById(R.id.btn_user));
        View login = top(main, com.prilenex.callcenter.customer.ui.LoginFragment.class).getView(); // the login screen on top
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(PASSWORD);
        click(login.findViewById(R.id.btn_login));
        assertTrue("not logged in; toast: " + lastToast(), com.prilenex.callcenter.customer.appinfo.AppInfo.INSTANCE.isLogin(main));
        return main;
    }

    /** The customer's order numbers on the server (Customer/GetFinishedOrder or Customer/GetUnFinishedOrder). */
    public static List<String> customerOrders(String customerToken, String path) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : call(path, customerToken, "").getAsJsonArray("Data")) out.add(e.getAsString());
        return out;
    }

    /** The shop refunds an order on its way, with this reason (Vendor/vendorRefund). */
    public static void shopRefunds(String orderNo, String reason) {
        JsonObject r = call("Vendor/vendorRefund", shopToken(), "orderNo=" + orderNo + "&reason=" + reason);
        assertEquals(r.toString(), 200, r.get("StatusCode").getAsInt());
    }
}

package com.prilenex.callcenter.vendor;

import static com.prilenex.callcenter.AppDriver.call;
import static com.prilenex.callcenter.AppDriver.json;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prilenex.callcenter.server.ApiServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The other side of an order, over HTTPS to the server stand-in as its apps would call it from
 * another device (where those screens are not what a test drives): a customer who registers, asks
 * for goods and takes a shop's offer, and the seeded shop's account (VendorFlow's) taking, delivering
 * and refunding orders.
 */
public final class ServerCalls {

    /** Where the customer's location is: beside shop 101 (seed data). */
    static final String POI = "114.0552,22.5418";

    private ServerCalls() {
    }

    private static JsonObject ok(String path, String token, JsonObject body) {
        JsonObject r = call(path, token, body);
        // Every call must answer StatusCode 200. The failure message carries the path and the
        // whole response.
        assertEquals(path + ": " + r, 200, r.get("StatusCode").getAsInt());
        return r;
    }

    /** Logs the account on (as from another device; login type 0 customer, 1 shop) and returns the new session token. */
    public static String logOn(String phone, String password, int type) {
        // Each call logs on again and gets a new token.
        JsonObject r = ok("User/Login", null, json("UserName", phone, "Password", password, "LoginType", type));
        return r.getAsJsonObject("Data").get("Token").getAsString();
    }

    /** Registers a customer with the SMS code the server sent and returns their session token. */
    public static String createAccount(String phone, String password) {
        // The code must be requested first; Register then sends back the one lastCaptcha reads.
        ok("User/GetVerificationCode?phoneNum=" + phone, null, null);
        JsonObject r = ok("User/Register", null, json("RegisterPhone", phone, "Password", password,
                "ConfirmPassword", password, "Captcha", ApiServer.lastCaptcha(phone), "RegisterType", 0));
        return r.getAsJsonObject("Data").get("Token").getAsString();
    }

    /** The customer asks shop 101 for {@code count} of its product {@code productId}; returns the OrderTempNo. */
    static String askShop(String customerToken, String productId, int count) {
        JsonArray items = new JsonArray();
        // VendorId is the string "101" and Count a number. The poi beside shop 101 goes in the
        // same body.
        items.add(json("ProductId", productId, "VendorId", "101", "Count", count));
        JsonObject b = json("poi", POI);
        b.add("Items", items);
        ok("Customer/SendOrder", customerToken, b);
        // SendOrder's answer does not carry the request number, so it is read from
        // GetResponseOrder's first entry. This expects one outstanding request per customer.
        return ok("Customer/GetResponseOrder", customerToken, null).getAsJsonArray("Data").get(0).getAsString();
    }

    /**
     * An order of shop 101 on its way (state 3, cash on delivery): a customer asks, the shop takes it
     * from another device, the customer accepts. Call before the app logs on (one session per account).
     * Returns the OrderNo.
     */
    static String orderOnItsWay(String customerPhone) {
        return orderOnItsWay(customerPhone, 1);
    }

    /** As above, paid by {@code paymentType} (1 cash on delivery, 2 Alipay, 3 WeChat). */
    static String orderOnItsWay(String customerPhone, int paymentType) {
        return orderOnItsWayFor(createAccount(customerPhone, "cust-pass"), paymentType);
    }

    private static String orderOnItsWayFor(String customer, int paymentType) {
        // Three of product "2".
        String temp = askShop(customer, "2", 3);
        shopAccepts(temp);
        // The request number goes in as orderNo; Accept answers with the order's real OrderNo.
        JsonObject b = json("orderNo", temp, "vendorId", "101", "paymentType", paymentType);
        return ok("Customer/Accept", customer, b).getAsJsonObject("Data").get("OrderNo").getAsString();
    }

    /** The customer pays shop 101 {@code total} yuan on the spot (quick pay, Alipay); returns the OrderNo. */
    static String quickPay(String customerToken, String total) {
        // Total and PayAmount are equal, so nothing is taken off the amount.
        JsonObject b = json("vendorId", "101", "paymentType", 2, "Total", total, "PayAmount", total);
        return ok("Customer/LightingPay", customerToken, b).getAsJsonObject("Data").get("OrderNo").getAsString();
    }

    /**
     * A delivered order of shop 101 (the shop confirmed it with the pay code from another device)
     * that the customer then reviewed with these scores (service, quality, delivery, uniform) and words.
     * Returns the OrderNo.
     */
    public static String reviewedOrder(String customerPhone, int[] scores, String comment) {
        String customer = createAccount(customerPhone, "cust-pass");
        String orderNo = orderOnItsWayFor(customer, 1);
        shopDelivers(orderNo);
        // scores must hold at least four entries, in the order service, quality, delivery,
        // uniform.
        ok("Customer/SubmitComments", customer, json("OrderNo", orderNo, "Service", scores[0], "Quality", scores[1],
                "Delivery", scores[2], "Uniform", scores[3], "Comment", comment));
        return orderNo;
    }

    /** The seeded shop's (VendorFlow's account) session on the server, as the vendor app logs on. */
    public static String shopToken() {
        // A fresh shop log-on per call, under the one-session-per-account rule that
        // orderOnItsWay's note gives.
        return logOn(VendorFlow.SHOP_PHONE, VendorFlow.SHOP_PASSWORD, 1);
    }

    /** The open requests the shop was told of (its new orders), by request number. */
    public static List<String> shopRequests(String token) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : ok("Vendor/GetAvailableUnreadOrders", token, null).getAsJsonArray("Data")) {
            out.add(e.getAsJsonObject().get("OrderTempNo").getAsString());
        }
        return out;
    }

    /** The shop takes the one request it was told of; returns its number. */
    public static String shopAccepts() {
        List<String> open = shopRequests(shopToken());
        // Fails unless exactly one request is open, so a stray request from an earlier step is
        // caught here.
        assertEquals("the shop's new orders", 1, open.size());
        shopAccepts(open.get(0));
        return open.get(0);
    }

    /** The shop takes this request (Vendor/AcceptOrder), from another device. */
    public static void shopAccepts(String requestNo) {
        ok("Vendor/AcceptOrder", shopToken(), json("orderTempNo", requestNo, "remark", ""));
    }

    /** The shop takes the customer's payment code at the door (Vendor/Pay): the order is finished. */
    public static void shopDelivers(String orderNo) {
        // The pay code is read from the server's order, as the customer would show it at the door.
        String code = ApiServer.order(orderNo).get("PaymentCode").getAsString();
        ok("Vendor/Pay", shopToken(), json("OrderNo", orderNo, "PaymentCode", code));
    }

    /** The shop refunds an order on its way, with this reason (Vendor/vendorRefund). */
    public static void shopRefunds(String orderNo, String reason) {
        ok("Vendor/vendorRefund", shopToken(), json("orderNo", orderNo, "reason", reason));
    }

    /** The shop's reviews as the vendor API lists them. */
    public static JsonArray shopComments() {
        return ok("Vendor/GetComments", shopToken(), null).getAsJsonArray("Data");
    }

    /** The customer's order numbers on the server (Customer/GetFinishedOrder or Customer/GetUnFinishedOrder). */
    public static List<String> customerOrders(String customerToken, String path) {
        List<String> out = new ArrayList<>();
        // Entries here are plain strings, not objects.
        for (JsonElement e : ok(path, customerToken, null).getAsJsonArray("Data")) out.add(e.getAsString());
        return out;
    }
}

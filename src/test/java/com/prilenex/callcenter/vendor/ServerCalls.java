package com.prilenex.callcenter.vendor;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilenex.callcenter.server.ApiServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The other side of a vendor's order, over HTTPS to the server stand-in as its apps would call it
 * (the customer screens are not driven here): a customer who registers, asks for goods and takes a
 * shop's offer, and the shop's account used from another device.
 */
final class ServerCalls {

    /** Where the customer's location is: beside shop 101 (seed data). */
    static final String POI = "114.0552,22.5418";

    private ServerCalls() {
    }

    /** POSTs {@code body} to /api/{@code path} and returns the answer's envelope. */
    static JsonObject call(String path, String token, JsonObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.callcenter.example:" + ApiServer.PORT + "/api/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            if (token != null) c.setRequestProperty("Token", token);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }

    private static JsonObject ok(String path, String token, JsonObject body) {
        JsonObject r = call(path, token, body);
        assertEquals(path + ": " + r, 200, r.get("StatusCode").getAsInt());
        return r;
    }

    /** Logs the account on (as from another device) and returns the new session token. */
    static String logOn(String phone, String password, int type) {
        JsonObject b = new JsonObject();
        b.addProperty("UserName", phone);
        b.addProperty("Password", password);
        b.addProperty("LoginType", type);
        return ok("User/Login", null, b).getAsJsonObject("Data").get("Token").getAsString();
    }

    /** Registers a customer with the SMS code the server sent and returns their session token. */
    static String customer(String phone) {
        ok("User/GetVerificationCode?phoneNum=" + phone, null, new JsonObject());
        JsonObject b = new JsonObject();
        b.addProperty("RegisterPhone", phone);
        b.addProperty("Password", "cust-pass");
        b.addProperty("ConfirmPassword", "cust-pass");
        b.addProperty("Captcha", ApiServer.lastCaptcha(phone));
        b.addProperty("RegisterType", 0);
        return ok("User/Register", null, b).getAsJsonObject("Data").get("Token").getAsString();
    }

    /** The customer asks shop 101 for {@code count} of its product {@code productId}; returns the OrderTempNo. */
    static String askShop(String customerToken, String productId, int count) {
        JsonObject item = new JsonObject();
        item.addProperty("ProductId", productId);
        item.addProperty("VendorId", "101");
        item.addProperty("Count", count);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject b = new JsonObject();
        b.addProperty("poi", POI);
        b.add("Items", items);
        ok("Customer/SendOrder", customerToken, b);
        return ok("Customer/GetResponseOrder", customerToken, new JsonObject()).getAsJsonArray("Data").get(0).getAsString();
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
        return orderOnItsWayFor(customer(customerPhone), paymentType);
    }

    private static String orderOnItsWayFor(String customer, int paymentType) {
        String temp = askShop(customer, "2", 3);
        String shop = logOn(VendorFlow.SHOP_PHONE, VendorFlow.SHOP_PASSWORD, 1);
        ok("Vendor/AcceptOrder?orderTempNo=" + temp, shop, new JsonObject());
        JsonObject b = new JsonObject();
        b.addProperty("orderNo", temp);
        b.addProperty("vendorId", "101");
        b.addProperty("paymentType", paymentType);
        return ok("Customer/Accept", customer, b).getAsJsonObject("Data").get("OrderNo").getAsString();
    }

    /** The customer pays shop 101 {@code total} yuan on the spot (quick pay, Alipay); returns the OrderNo. */
    static String quickPay(String customerToken, String total) {
        JsonObject b = new JsonObject();
        b.addProperty("vendorId", "101");
        b.addProperty("paymentType", 2);
        b.addProperty("Total", total);
        b.addProperty("PayAmount", total);
        return ok("Customer/LightingPay", customerToken, b).getAsJsonObject("Data").get("OrderNo").getAsString();
    }

    /**
     * A delivered order of shop 101 (the shop confirmed it with the pay code from another device)
     * that the customer then reviewed with these scores (service, quality, delivery, uniform) and words.
     * Returns the OrderNo.
     */
    static String reviewedOrder(String customerPhone, int[] scores, String comment) {
        String customer = customer(customerPhone);
        String orderNo = orderOnItsWayFor(customer, 1);
        JsonObject pay = new JsonObject();
        pay.addProperty("OrderNo", orderNo);
        pay.addProperty("PaymentCode", ApiServer.order(orderNo).get("PaymentCode").getAsString());
        pay.addProperty("PaymentType", 1);
        ok("Vendor/Pay", logOn(VendorFlow.SHOP_PHONE, VendorFlow.SHOP_PASSWORD, 1), pay);
        JsonObject b = new JsonObject();
        b.addProperty("OrderNo", orderNo);
        String[] keys = {"Service", "Quality", "Delivery", "Uniform"};
        for (int i = 0; i < 4; i++) b.addProperty(keys[i], scores[i]);
        b.addProperty("Comment", comment);
        ok("Customer/SubmitComments", customer, b);
        return orderNo;
    }
}

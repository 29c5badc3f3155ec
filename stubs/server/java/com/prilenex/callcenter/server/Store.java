package com.prilenex.callcenter.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data, all in memory. Entities are JSON objects keyed as the app reads them; what no
 * endpoint creates (categories, industries, shops and their goods, the product dictionary, ads,
 * news, texts, versions, payment methods, delivery prices, coupon offers, discounts, keywords,
 * units) comes from the seed file. Callers hold the Store's lock (ApiServer does, per request).
 */
class Store {
    private final Path seedFile;
    private final SecureRandom random = new SecureRandom();

    JsonObject seed;
    JsonObject config;
    List<JsonObject> categories, industries, vendors, products, dictionary, news, discounts;
    List<JsonObject> users, addresses, tempOrders, orders, comments, coupons, withdrawals, logs;
    final Map<String, JsonObject> tokens = new HashMap<>();
    /** "purpose:phone" to the code sent, and phone to the last code sent for any purpose. */
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, String> lastCaptcha = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    private long nextId;

    Store(Path seedFile) {
        this.seedFile = seedFile;
        load();
    }

    synchronized void load() {
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        config = seed.getAsJsonObject("config");
        categories = list("categories");
        industries = list("industries");
        vendors = list("vendors");
        products = list("products");
        dictionary = list("productDictionary");
        news = list("news");
        discounts = list("vendorDiscounts");
        users = new ArrayList<>();
        addresses = new ArrayList<>();
        tempOrders = new ArrayList<>();
        orders = new ArrayList<>();
        comments = new ArrayList<>();
        coupons = new ArrayList<>();
        withdrawals = new ArrayList<>();
        logs = new ArrayList<>();
        tokens.clear();
        captchas.clear();
        lastCaptcha.clear();
        images.clear();
        nextId = 1000;
        for (JsonObject p : products) nextId = Math.max(nextId, p.get("ProductId").getAsLong() + 1);
        for (JsonObject a : list("vendorAccounts")) { // shop owners' log-ons; their user Id is their VendorId
            JsonObject u = a.deepCopy();
            u.addProperty("Id", a.get("VendorId").getAsString());
            u.addProperty("UserName", a.get("RegisterPhone").getAsString());
            u.addProperty("Type", 1);
            users.add(u);
        }
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject().deepCopy());
        return out;
    }

    // ---------------------------------------------------------------- small helpers

    String newId() {
        return String.valueOf(nextId++);
    }

    /** A number made of digits, e.g. an order number or a code. */
    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    JsonObject find(List<JsonObject> list, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : list) if (o.has(key) && value.equals(str(o, key))) return o;
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double dbl(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, from.has(k) ? from.get(k).deepCopy() : com.google.gson.JsonNull.INSTANCE);
        return o;
    }

    JsonObject userByPhone(String phone, int type) {
        for (JsonObject u : users) {
            if (u.get("Type").getAsInt() == type && (phone.equals(str(u, "RegisterPhone")) || phone.equals(str(u, "UserName")))) return u;
        }
        return null;
    }

    /** Saves an uploaded base64 picture and returns the URL it is served at. */
    String saveImage(String fileName, String base64) throws ApiServer.ApiError {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
        } catch (IllegalArgumentException e) {
            throw new ApiServer.ApiError(400, "图片数据不正确");
        }
        if (bytes.length == 0) throw new ApiServer.ApiError(400, "图片不能为空");
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".png";
        String name = newId() + ext;
        images.put(name, bytes);
        return ApiServer.IMAGE_BASE + name;
    }

    // ---------------------------------------------------------------- places

    /** "lng,lat" to {lng, lat}, or null. */
    static double[] poi(String poi) {
        if (poi == null) return null;
        String[] p = poi.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Metres between a "lng,lat" and a shop, or -1 when either is unknown. */
    static int distance(String from, JsonObject vendor) {
        double[] a = poi(from), b = poi(str(vendor, "LocationPoint"));
        if (a == null || b == null) return -1;
        double dLat = Math.toRadians(b[1] - a[1]), dLng = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
    }

    /** Approved shops that serve this place (within their ServiceArea, in km). */
    List<JsonObject> nearbyVendors(String poi) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : vendors) {
            int d = distance(poi, v);
            double area = dbl(v, "ServiceArea") > 0 ? dbl(v, "ServiceArea") : 5;
            if (v.get("AccountStatus").getAsInt() == 2 && d >= 0 && d <= area * 1000) out.add(v);
        }
        return out;
    }

    // ---------------------------------------------------------------- shops, goods, reviews

    List<JsonObject> vendorComments(String vendorId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) if (vendorId.equals(str(c, "VendorId"))) out.add(c);
        return out;
    }

    /** The shop's public card: its fields plus ratings from its reviews and the distance to poi. */
    JsonObject vendorInfo(JsonObject v, String poi) {
        JsonObject o = copy(v, "VendorId", "Level", "Property", "IndustryId", "DeliveryFee", "StartDeliveryPrice",
                "ServicePhone", "FullAddress", "LocationPoint");
        o.addProperty("VendorName", str(v, "Name"));
        o.addProperty("Tel", str(v, "ServicePhone"));
        o.addProperty("FaceImage", str(v, "ImageURL"));
        JsonObject ind = find(industries, "IndustryId", str(v, "IndustryId"));
        o.addProperty("IndustryName", str(ind, "IndustryName"));
        o.addProperty("Contacts", str(v.getAsJsonObject("ContactInfo"), "Contacts"));
        o.addProperty("Distance", Math.max(0, distance(poi, v)));
        List<JsonObject> cs = vendorComments(str(v, "VendorId"));
        double[] sum = new double[4];
        int good = 0, fine = 0, bad = 0;
        for (JsonObject c : cs) {
            sum[0] += dbl(c, "Service");
            sum[1] += dbl(c, "Quality");
            sum[2] += dbl(c, "Delivery");
            sum[3] += dbl(c, "Uniform");
            int avg = c.get("AvgScore").getAsInt();
            if (avg >= 4) good++;
            else if (avg >= 2) fine++;
            else bad++;
        }
        String[] keys = {"Service", "Quality", "Delivery", "Uniform"};
        for (int i = 0; i < 4; i++) o.addProperty(keys[i], cs.isEmpty() ? "5.0" : String.format("%.1f", sum[i] / cs.size()));
        o.addProperty("Good", good);
        o.addProperty("Fine", fine);
        o.addProperty("Bad", bad);
        JsonObject d = activeDiscount(str(v, "VendorId"));
        o.add("VenderDiscount", d == null ? com.google.gson.JsonNull.INSTANCE : d);
        return o;
    }

    /** The shop's discount that is enabled and in date today, or null. */
    JsonObject activeDiscount(String vendorId) {
        String day = today();
        for (JsonObject d : discounts) {
            if (vendorId.equals(str(d, "VendorId")) && d.get("Enable").getAsInt() == 1
                    && str(d, "EffectiveDate").compareTo(day) <= 0 && str(d, "ExpiryDate").compareTo(day) >= 0) return d;
        }
        return null;
    }

    /** A product as the customer screens read it. */
    JsonObject productView(JsonObject p) {
        JsonObject o = copy(p, "ProductId", "Summary", "Price", "DiscountPrice", "PackageFee", "ProductProperty",
                "DescriptionUrl", "VendorId", "BarCode", "CategoryId");
        double price = dbl(p, "Price"), disc = dbl(p, "DiscountPrice") > 0 ? dbl(p, "DiscountPrice") : price;
        o.addProperty("DiscountPrice", disc);
        o.addProperty("MinPrice", Math.min(price, disc));
        o.addProperty("MaxPrice", Math.max(price, disc));
        o.addProperty("PriceRange", String.format("%.2f-%.2f", Math.min(price, disc), Math.max(price, disc)));
        o.addProperty("VendorName", str(find(vendors, "VendorId", str(p, "VendorId")), "Name"));
        o.add("ImagesList", p.has("ImagesList") ? p.get("ImagesList").deepCopy() : new JsonArray());
        return o;
    }

    /** True when category id is cat or lies under it. */
    boolean inCategory(String id, String cat) {
        if (cat == null || cat.isEmpty() || "0".equals(cat) || "-2".equals(cat)) return true;
        for (int guard = 0; id != null && !id.isEmpty() && guard < 10; guard++) {
            if (id.equals(cat)) return true;
            id = str(find(categories, "CategoryId", id), "ParentId");
        }
        return false;
    }

    // ---------------------------------------------------------------- orders

    /** The customer card the vendor sees on an order. */
    JsonObject customerInfo(String userId, JsonObject address) {
        JsonObject u = find(users, "Id", userId);
        JsonObject o = new JsonObject();
        o.addProperty("Nickname", nickname(u));
        o.addProperty("FaceImage", str(u, "FaceImage"));
        o.addProperty("Level", u != null && u.has("Level") ? u.get("Level").getAsInt() : 1);
        o.addProperty("MobileNum", address != null ? str(address, "MobileNum") : str(u, "RegisterPhone"));
        o.addProperty("FullAddress", str(address, "FullAddress"));
        return o;
    }

    static String nickname(JsonObject u) {
        if (u == null) return "";
        String n = str(u, "Nickname");
        if (!n.isEmpty()) return n;
        String p = str(u, "RegisterPhone");
        return p.length() >= 11 ? p.substring(0, 3) + "****" + p.substring(7) : p;
    }

    JsonObject defaultAddress(String userId) {
        for (JsonObject a : addresses) if (userId.equals(str(a, "UserId")) && "1".equals(str(a, "IsDefault"))) return a;
        return null;
    }

    /** Minutes since an order started, as the vendor list shows it. */
    static String timing(JsonObject order) {
        try {
            long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(order, "TimerStart")).getTime();
            String end = str(order, "TimerEnd");
            long stop = end.isEmpty() ? System.currentTimeMillis() : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end).getTime();
            return ((stop - start) / 60000) + "分钟";
        } catch (Exception e) {
            return "";
        }
    }

    static final Map<Integer, String> STATE_NAMES = new HashMap<>();

    static {
        STATE_NAMES.put(0, "待支付");
        STATE_NAMES.put(1, "待评价");
        STATE_NAMES.put(2, "已完成");
        STATE_NAMES.put(3, "配送中");
        STATE_NAMES.put(10, "已取消");
        STATE_NAMES.put(11, "退款申请中");
        STATE_NAMES.put(12, "闪付");
        STATE_NAMES.put(13, "已退款");
    }

    /** Moves an order on and keeps its state name with it. */
    static void setState(JsonObject order, int state) {
        order.addProperty("OrderState", state);
        order.addProperty("OrderStateName", STATE_NAMES.get(state));
    }
}

package com.prilenex.callcenter.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.prilenex.callcenter.server.Store.copy;
import static com.prilenex.callcenter.server.Store.dbl;
import static com.prilenex.callcenter.server.Store.round2;
import static com.prilenex.callcenter.server.Store.str;

import com.prilenex.callcenter.server.ApiServer.ApiError;
import com.prilenex.callcenter.server.ApiServer.Raw;
import com.prilenex.callcenter.server.ApiServer.Reply;
import com.prilenex.callcenter.server.ApiServer.Req;

/** The customer app's calls: Customer/*, Product/* browsing, Message/GetDailyNews, Duiba/*. */
class CustomerApi {
    private final Store s;

    private CustomerApi(Store s) {
        this.s = s;
    }

    static void register(ApiServer api) {
        AccountApi.register(api);
        CustomerApi c = new CustomerApi(api.store);
        Store s = api.store;
        // ---- home, config
        api.route("Customer/Home", r -> {
            JsonObject d = new JsonObject();
            d.add("HomeAds", s.seed.get("homeAds").deepCopy());
            d.addProperty("ServicePhone", str(s.config, "ServicePhone"));
            int products = 0, discount = 0, vendors = 0;
            for (JsonObject p : s.products) {
                if (p.get("IsPublished").getAsInt() == 1) {
                    products++;
                    if (dbl(p, "DiscountPrice") > 0 && dbl(p, "DiscountPrice") < dbl(p, "Price")) discount++;
                }
            }
            for (JsonObject v : s.vendors) if (v.get("AccountStatus").getAsInt() == 2) vendors++;
            d.addProperty("Products", String.valueOf(products));
            d.addProperty("Orders", String.valueOf(s.orders.size()));
            d.addProperty("Discount", String.valueOf(discount));
            d.addProperty("Vendors", String.valueOf(vendors));
            return d;
        });
        api.route("Customer/Upgrade", r -> s.config.get("AppVersion").deepCopy());
        api.route("Customer/AboutUs", r -> s.config.get("AboutUs").deepCopy());
        api.route("Customer/GetPayMathod", r -> s.seed.get("payMethods").deepCopy());
        api.route("Customer/GetDeliverPrice", r -> {
            double km = r.dbl("distance", "距离");
            JsonObject p = s.config.getAsJsonObject("DeliveryPrice");
            double extra = Math.max(0, Math.ceil(km - dbl(p, "BaseKm")));
            return round2(dbl(p, "BasePrice") + extra * dbl(p, "PerKm"));
        });
        api.route("Message/GetDailyNews", r -> {
            List<JsonObject> all = new ArrayList<>(s.news);
            all.sort(Comparator.comparing((JsonObject n) -> str(n, "PublishedDate")).reversed());
            return r.page(all);
        });
        api.route("Product/GetSearchKeyWords", r -> s.seed.get("hotKeywords").deepCopy());
        // ---- shops and goods
        api.route("Customer/NearByVendorCount", r -> s.nearbyVendors(r.need("poi", "位置")).size());
        api.route("Customer/Nearby", r -> c.nearby(r, true));
        api.route("Customer/Favorites", r -> c.nearby(r, false));
        api.route("Customer/Vendor", r -> {
            JsonObject v = s.find(s.vendors, "VendorId", r.get("id"));
            if (v == null || v.get("AccountStatus").getAsInt() != 2) throw new ApiError(404, "商户不存在");
            JsonObject u = r.userOrNull();
            return s.vendorInfo(v, u == null ? null : str(u, "Poi"));
        });
        api.route("Product/GetRootCategories", r -> c.categories("0"));
        api.route("Product/GetCategories", r -> c.categories(r.need("parentId", "分类")));
        api.route("Product/GetSubCategories", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : c.categories(r.need("parentId", "分类"))) {
                JsonObject sub = e.getAsJsonObject();
                JsonArray kids = c.categories(str(sub, "CategoryId"));
                for (JsonElement k : kids) {
                    k.getAsJsonObject().addProperty("ParentName", str(sub, "CategoryName"));
                }
                JsonObject g = copy(sub, "CategoryId", "CategoryName", "DisplayOrder");
                g.add("SubCategories", kids);
                out.add(g);
            }
            return out;
        });
        api.route("Product/GetVendorCategories", r -> {
            String vid = r.need("vendorId", "商户");
            JsonArray out = new JsonArray();
            JsonObject all = new JsonObject();
            all.addProperty("CategoryId", "-2");
            all.addProperty("CategoryName", "全部商品");
            all.addProperty("DisplayOrder", 0);
            out.add(all);
            List<String> seen = new ArrayList<>();
            for (JsonObject p : s.products) {
                String cat = str(p, "CategoryId");
                if (vid.equals(str(p, "VendorId")) && p.get("IsPublished").getAsInt() == 1 && !seen.contains(cat)) {
                    seen.add(cat);
                    JsonObject k = s.find(s.categories, "CategoryId", cat);
                    if (k != null) out.add(copy(k, "CategoryId", "CategoryName", "DisplayOrder"));
                }
            }
            return out;
        });
        api.route("Customer/SearchVendorProductByCategory", r -> {
            String vid = r.need("vendorId", "商户");
            String cat = r.get("categoryId", "-2");
            String kw = r.get("keyword", "");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject p : s.products) {
                if (vid.equals(str(p, "VendorId")) && p.get("IsPublished").getAsInt() == 1
                        && s.inCategory(str(p, "CategoryId"), cat) && str(p, "Summary").contains(kw)) hits.add(s.productView(p));
            }
            return r.page(hits);
        });
        api.route("Customer/VendorProduct", r -> {
            String vid = r.need("venderId", "商户");
            boolean discount = "1".equals(r.get("discount", "0")) || "true".equalsIgnoreCase(r.get("discount", ""));
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject p : s.products) {
                JsonObject v = s.productView(p);
                if (vid.equals(str(p, "VendorId")) && p.get("IsPublished").getAsInt() == 1
                        && (!discount || dbl(v, "DiscountPrice") < dbl(v, "Price"))) hits.add(v);
            }
            return r.page(hits);
        });
        api.route("Customer/NearbyDiscountByCategory", r -> r.page(c.search(r, r.get("categoryId", ""), r.get("keyword", ""), true)));
        api.route("Customer/NearbyDiscount", r -> r.page(c.search(r, "", "", true)));
        api.route("Product/SearchByCategory", r -> c.counted(r, c.search(r, r.get("categoryId", ""), r.get("keyword", ""), false)));
        api.route("Product/SearchOnlyKeyWords", r -> c.counted(r, c.search(r, "", r.get("keywords", ""), false)));
        api.route("Customer/GetProductForPromotions", r -> {
            JsonObject p = s.find(s.products, "ProductId", r.need("productId", "商品"));
            if (p == null || p.get("IsPublished").getAsInt() != 1) throw new ApiError(404, "商品不存在或已下架");
            return s.productView(p);
        });
        api.route("Customer/GetNearbyDeliver", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : s.nearbyVendors(r.need("poi", "位置"))) {
                for (JsonObject p : s.products) {
                    if (str(v, "VendorId").equals(str(p, "VendorId")) && p.get("IsPublished").getAsInt() == 1 && dbl(p, "IsDeliver") == 1) {
                        JsonObject o = copy(p, "ProductId", "Summary", "VendorId", "BarCode");
                        o.addProperty("VendorName", str(v, "Name"));
                        out.add(o);
                    }
                }
            }
            return out;
        });
        api.route("Customer/GetVendorDiscount", r -> {
            r.user();
            JsonObject d = s.activeDiscount(r.need("id", "商户"));
            if (d == null) throw new ApiError(404, "该商户暂无优惠");
            return d.deepCopy();
        });
        api.route("Customer/GetVendorComments", r -> {
            int score = r.num("score", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject cm : c.newestFirst(s.vendorComments(r.need("vendorId", "商户")))) {
                int avg = cm.get("AvgScore").getAsInt();
                if (score == 0 || (score == 3 && avg >= 4) || (score == 2 && avg >= 2 && avg <= 3) || (score == 1 && avg <= 1)) {
                    JsonObject o = copy(cm, "Date", "Comment", "AvgScore");
                    JsonObject ci = s.customerInfo(str(cm, "CustomerId"), null);
                    ci.addProperty("Tel", str(ci, "MobileNum"));
                    o.add("CustomerInfo", ci);
                    out.add(o);
                }
            }
            return r.page(out);
        });
        // ---- the customer's own data
        api.route("Customer/GetPersonalInfo", r -> {
            JsonObject u = r.user();
            JsonObject d = new JsonObject();
            d.addProperty("Nickname", Store.nickname(u));
            d.addProperty("MobileNum", str(u, "RegisterPhone"));
            d.addProperty("FaceImage", str(u, "FaceImage"));
            d.addProperty("Score", u.get("Score").getAsInt());
            d.addProperty("Level", u.get("Level").getAsInt());
            return d;
        });
        api.route("Customer/UpdatePersonalInfo", r -> {
            JsonObject u = r.user();
            String nick = r.get("Nickname");
            if (nick != null) u.addProperty("Nickname", nick.trim());
            if (r.body.has("FaceImageFile") && r.body.get("FaceImageFile").isJsonObject()) {
                JsonObject f = r.body.getAsJsonObject("FaceImageFile");
                u.addProperty("FaceImage", s.saveImage(str(f, "UploadFileName"), str(f, "ImageBase64String")));
            }
            return new Reply(1, "资料已更新");
        });
        api.route("Customer/GetAddressList", r -> {
            String uid = str(r.user(), "Id");
            JsonArray out = new JsonArray();
            for (JsonObject a : s.addresses) if (uid.equals(str(a, "UserId"))) out.add(a.deepCopy());
            return out;
        });
        api.route("Customer/GetDefaultAddress", r -> {
            JsonObject a = s.defaultAddress(str(r.user(), "Id"));
            return a == null ? null : a.deepCopy();
        });
        api.route("Customer/UpdateAddress", c::updateAddress);
        api.route("Customer/RemoveAddress", r -> {
            String uid = str(r.user(), "Id");
            JsonObject a = s.find(s.addresses, "AddressId", r.need("AddressId", "地址"));
            if (a == null || !uid.equals(str(a, "UserId"))) throw new ApiError(404, "地址不存在");
            s.addresses.remove(a);
            if ("1".equals(str(a, "IsDefault"))) {
                for (JsonObject o : s.addresses) {
                    if (uid.equals(str(o, "UserId"))) {
                        o.addProperty("IsDefault", "1");
                        break;
                    }
                }
            }
            return new Reply(null, "地址已删除");
        });
        api.route("Customer/AddNoServiceLog", r -> {
            JsonObject log = new JsonObject();
            log.addProperty("Kind", "noService");
            for (String k : new String[]{"province", "city", "district", "address", "mobileNum", "poi"}) log.addProperty(k, r.get(k, ""));
            log.addProperty("Time", Store.now());
            s.logs.add(log);
            return null;
        });
        // ---- ordering
        api.route("Customer/SendOrder", c::sendOrder);
        api.route("Customer/GetResponseOrder", c::responseOrder);
        api.route("Customer/Accept", c::accept);
        api.route("Customer/LightingPay", c::lightingPay);
        api.route("Customer/ComfirmPayResult", r -> {
            JsonObject o = c.myOrder(r, r.need("orderNo", "订单号"));
            if (!o.get("Paid").getAsBoolean()) throw new ApiError(400, "订单尚未支付");
            return new Reply(null, "支付成功");
        });
        api.route("Customer/PromoCodes", c::promoCodes);
        api.route("Customer/UsePromocode", r -> {
            JsonObject o = c.myOrder(r, r.need("orderNo", "订单号"));
            if (o.get("OrderState").getAsInt() != 3 || o.get("Paid").getAsBoolean()) throw new ApiError(400, "该订单不能使用优惠码");
            if (dbl(o, "CouponValue") > 0) throw new ApiError(400, "该订单已使用优惠码");
            JsonObject cp = c.usableCoupon(r, r.need("promoCodeId", "优惠码"), str(o, "VendorId"), dbl(o, "Amount"));
            c.applyCoupon(o, cp);
            return new Reply(null, "优惠码已使用");
        });
        api.route("Customer/GetDeliveryOrderList", r -> c.orderList(r, true, 3, 11, 12));
        api.route("Customer/GetUnFinishedOrder", r -> c.orderList(r, false, 3, 11, 12));
        api.route("Customer/GetFinishedOrder", r -> c.orderList(r, false, 1, 2, 10, 13));
        api.route("Customer/GetMyRefundList", r -> {
            String uid = str(r.user(), "Id");
            JsonArray out = new JsonArray();
            for (JsonObject o : c.newestFirst(s.orders)) {
                int st = o.get("OrderState").getAsInt();
                if (uid.equals(str(o, "CustomerId")) && (st == 11 || st == 13)) {
                    JsonObject x = copy(o, "PayAmount", "OrderNo", "OrderStateName", "RefundReason", "RefundStartTime");
                    x.addProperty("VendorName", str(s.find(s.vendors, "VendorId", str(o, "VendorId")), "Name"));
                    out.add(x);
                }
            }
            return out;
        });
        // ---- reviews
        api.route("Customer/GetWaitingCommentList", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : c.newestFirst(s.orders)) {
                if (str(u, "Id").equals(str(o, "CustomerId")) && o.get("OrderState").getAsInt() == 1) {
                    JsonObject x = copy(o, "OrderNo", "PayAmount", "TimerEnd");
                    x.add("VendorInfo", s.vendorInfo(s.find(s.vendors, "VendorId", str(o, "VendorId")), str(u, "Poi")));
                    out.add(x);
                }
            }
            return r.page(out);
        });
        api.route("Customer/SubmitComments", c::submitComment);
        api.route("Customer/GetComments", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject cm : c.newestFirst(s.comments)) {
                if (!str(u, "Id").equals(str(cm, "CustomerId"))) continue;
                JsonObject x = copy(cm, "CommentId", "Comment", "AvgScore", "Quality", "Delivery", "Uniform", "Service", "Date");
                JsonObject o = s.find(s.orders, "OrderNo", str(cm, "OrderNo"));
                JsonObject info = new JsonObject();
                info.addProperty("OrderNo", str(cm, "OrderNo"));
                info.addProperty("Total", dbl(o, "PayAmount"));
                JsonArray bought = new JsonArray();
                if (o != null) {
                    for (JsonElement e : o.getAsJsonArray("ProductList")) {
                        JsonObject l = copy(e.getAsJsonObject(), "Count", "DiscountPrice", "ImagesList", "Summary");
                        l.addProperty("VendorId", str(o, "VendorId"));
                        bought.add(l);
                    }
                }
                info.add("BoughtManifest", bought);
                x.add("OrderInfo", info);
                x.add("VendorInfo", s.vendorInfo(s.find(s.vendors, "VendorId", str(cm, "VendorId")), str(u, "Poi")));
                out.add(x);
            }
            return r.page(out);
        });
        api.route("Customer/RemoveComment", r -> {
            JsonObject cm = s.find(s.comments, "CommentId", r.need("commentId", "评论"));
            if (cm == null || !str(r.user(), "Id").equals(str(cm, "CustomerId"))) throw new ApiError(404, "评论不存在");
            s.comments.remove(cm);
            return new Reply(null, "评论已删除");
        });
        // ---- points (the Duiba points mall)
        api.route("Customer/GetDuibaScore", r -> r.user().get("Score").getAsInt());
        api.route("Customer/AddDuibaScore", r -> {
            JsonObject u = r.user();
            JsonObject rules = s.config.getAsJsonObject("DuibaScoreRules");
            String type = r.need("scoreType", "积分类型");
            if (rules == null || !rules.has(type)) throw new ApiError(400, "积分类型不正确");
            u.addProperty("Score", u.get("Score").getAsInt() + rules.get(type).getAsInt());
            return u.get("Score").getAsInt();
        });
        api.route("Duiba/BuildCreditAutoLoginUrl", r -> {
            JsonObject u = r.user();
            JsonObject d = s.config.getAsJsonObject("Duiba");
            long ts = System.currentTimeMillis();
            String uid = str(u, "Id"), credits = String.valueOf(u.get("Score").getAsInt());
            String sign = md5(str(d, "AppKey") + credits + str(d, "AppSecret") + ts + uid);
            JsonObject out = new JsonObject();
            out.addProperty("url", str(d, "AutoLoginUrl") + "?uid=" + uid + "&credits=" + credits + "&appKey="
                    + str(d, "AppKey") + "&timestamp=" + ts + "&sign=" + sign);
            return new Raw(out);
        });
    }

    // ---------------------------------------------------------------- browsing

    private JsonArray categories(String parentId) {
        List<JsonObject> kids = new ArrayList<>();
        for (JsonObject k : s.categories) if (parentId.equals(str(k, "ParentId"))) kids.add(k);
        kids.sort(Comparator.comparingInt(k -> k.get("DisplayOrder").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject k : kids) out.add(k.deepCopy());
        return out;
    }

    /** Shops that serve poi; by street: neighbourhood shops ("Neighbor": 1) with neighbor=1, the others without. */
    private Object nearby(Req r, boolean byStreet) throws ApiError {
        String poi = r.need("poi", "位置");
        String kw = r.get("keyword", "");
        String order = r.get("orderby", "default");
        boolean neighbor = "1".equals(r.get("neighbor", ""));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : s.nearbyVendors(poi)) {
            if (byStreet && neighbor != "1".equals(str(v, "Neighbor"))) continue;
            if (str(v, "Name").contains(kw)) out.add(s.vendorInfo(v, poi));
        }
        Comparator<JsonObject> byDistance = Comparator.comparingInt(v -> v.get("Distance").getAsInt());
        if ("level".equalsIgnoreCase(order)) {
            out.sort(Comparator.comparingInt((JsonObject v) -> -v.get("Level").getAsInt()).thenComparing(byDistance));
        } else if ("top".equalsIgnoreCase(order)) { // best reviewed first
            out.sort(Comparator.comparingDouble((JsonObject v) -> -(dbl(v, "Service") + dbl(v, "Quality") + dbl(v, "Delivery"))).thenComparing(byDistance));
        } else {
            out.sort(byDistance);
        }
        return r.page(out);
    }

    /** Published goods of the shops that serve poi, in a category and matching a keyword. */
    private List<JsonObject> search(Req r, String cat, String kw, boolean discountOnly) throws ApiError {
        List<String> near = new ArrayList<>();
        for (JsonObject v : s.nearbyVendors(r.need("poi", "位置"))) near.add(str(v, "VendorId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.products) {
            if (!near.contains(str(p, "VendorId")) || p.get("IsPublished").getAsInt() != 1) continue;
            JsonObject v = s.productView(p);
            if (discountOnly && dbl(v, "DiscountPrice") >= dbl(v, "Price")) continue;
            if (s.inCategory(str(p, "CategoryId"), cat) && (kw.isEmpty() || str(p, "Summary").contains(kw))) out.add(v);
        }
        return out;
    }

    private JsonObject counted(Req r, List<JsonObject> all) {
        JsonObject d = new JsonObject();
        d.addProperty("count", all.size());
        d.add("data", r.page(all));
        return d;
    }

    private List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        java.util.Collections.reverse(out);
        return out;
    }

    // ---------------------------------------------------------------- addresses

    private Object updateAddress(Req r) throws ApiError {
        String uid = str(r.user(), "Id");
        String id = r.get("AddressId", "0");
        JsonObject a;
        if ("0".equals(id)) {
            a = new JsonObject();
            a.addProperty("AddressId", s.newId());
            a.addProperty("UserId", uid);
        } else {
            a = s.find(s.addresses, "AddressId", id);
            if (a == null || !uid.equals(str(a, "UserId"))) throw new ApiError(404, "地址不存在");
        }
        a.addProperty("Contact", r.need("Contact", "联系人"));
        String mobile = r.need("MobileNum", "手机号");
        if (!mobile.matches("1\\d{10}")) throw new ApiError(400, "手机号格式不正确");
        a.addProperty("MobileNum", mobile);
        for (String k : new String[]{"Province", "City", "District", "Town", "StreetDetails", "ProvinceName", "CityName",
                "DistrictName", "TownName", "FullAddress", "Poi"}) a.addProperty(k, r.get(k, ""));
        if (str(a, "FullAddress").isEmpty()) {
            a.addProperty("FullAddress", str(a, "ProvinceName") + str(a, "CityName") + str(a, "DistrictName") + str(a, "TownName") + str(a, "StreetDetails"));
        }
        boolean first = s.defaultAddress(uid) == null;
        boolean makeDefault = "1".equals(r.get("IsDefault", "0")) || first;
        if (makeDefault) {
            for (JsonObject o : s.addresses) if (uid.equals(str(o, "UserId"))) o.addProperty("IsDefault", "0");
        }
        a.addProperty("IsDefault", makeDefault ? "1" : str(a, "IsDefault").isEmpty() ? "0" : str(a, "IsDefault"));
        if ("0".equals(id)) s.addresses.add(a);
        return new Reply(null, "0".equals(id) ? "地址已添加" : "地址已保存");
    }

    // ---------------------------------------------------------------- orders

    /** A customer's request for goods or an errand, broadcast to shops that can take it. */
    private Object sendOrder(Req r) throws ApiError {
        JsonObject u = r.user();
        String poi = r.need("poi", "位置");
        if (Store.poi(poi) == null) throw new ApiError(400, "位置不正确");
        JsonArray items = r.array("Items");
        if (items.size() == 0) throw new ApiError(400, "请选择商品");
        boolean errand = false;
        List<String> named = new ArrayList<>();
        boolean open = false; // an item not tied to a shop: any shop near by may take it
        JsonArray lines = new JsonArray();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            if (it.has("DeliverType")) errand = true;
            int count = (int) dbl(it, "Count");
            if (count <= 0) throw new ApiError(400, "商品数量不正确");
            JsonObject p = s.find(s.products, "ProductId", str(it, "ProductId"));
            if (p == null && !it.has("DeliverType")) throw new ApiError(400, "商品不存在");
            if (p != null && p.get("IsPublished").getAsInt() != 1) throw new ApiError(400, str(p, "Summary") + "已下架");
            JsonObject line = it.deepCopy();
            if (p != null) {
                line.addProperty("Summary", str(p, "Summary"));
                line.addProperty("BarCode", str(p, "BarCode"));
                line.add("ImagesList", p.get("ImagesList").deepCopy());
            }
            lines.add(line);
            String vid = str(it, "VendorId");
            if (vid.isEmpty()) open = true;
            else if (!named.contains(vid)) named.add(vid);
        }
        List<String> notified = new ArrayList<>();
        for (JsonObject v : s.nearbyVendors(poi)) {
            if ("0".equals(str(v, "Closed")) && (named.contains(str(v, "VendorId")) || (open && canServe(v, lines, errand)))) notified.add(str(v, "VendorId"));
        }
        JsonObject t = new JsonObject();
        t.addProperty("OrderTempNo", "T" + System.currentTimeMillis() % 100000000L + s.digits(4));
        t.addProperty("CustomerId", str(u, "Id"));
        t.addProperty("Poi", poi);
        t.addProperty("Type", errand ? 2 : 1);
        t.add("Items", lines);
        t.addProperty("Created", Store.now());
        t.add("Notified", ApiServer.GSON.toJsonTree(notified));
        t.add("Offers", new JsonObject());
        t.addProperty("Open", true);
        JsonObject addr = s.defaultAddress(str(u, "Id"));
        t.add("Address", addr == null ? JsonNull.INSTANCE : addr.deepCopy());
        s.tempOrders.add(t);
        for (String vid : notified) System.out.println("[push to vendor " + vid + "] 新订单 " + str(t, "OrderTempNo"));
        return new Reply(notified.size(), notified.isEmpty() ? "附近暂无可接单的商户" : "已通知" + notified.size() + "家商户");
    }

    /** A shop near by takes an open request if it runs errands (for errands) or sells one of the goods (same bar code). */
    private boolean canServe(JsonObject v, JsonArray lines, boolean errand) {
        for (JsonObject p : s.products) {
            if (!str(v, "VendorId").equals(str(p, "VendorId")) || p.get("IsPublished").getAsInt() != 1) continue;
            if (errand && dbl(p, "IsDeliver") == 1) return true;
            for (JsonElement e : lines) {
                JsonObject l = e.getAsJsonObject();
                if (!errand && str(l, "VendorId").isEmpty() && (str(l, "ProductId").equals(str(p, "ProductId"))
                        || (!str(p, "BarCode").isEmpty() && str(p, "BarCode").equals(str(l, "BarCode"))))) return true;
            }
        }
        return false;
    }

    private JsonObject myTemp(Req r, String no) throws ApiError {
        JsonObject t = s.find(s.tempOrders, "OrderTempNo", no);
        if (t == null || !str(r.user(), "Id").equals(str(t, "CustomerId"))) throw new ApiError(404, "订单不存在");
        return t;
    }

    JsonObject myOrder(Req r, String no) throws ApiError {
        JsonObject o = s.find(s.orders, "OrderNo", no);
        if (o == null || !str(r.user(), "Id").equals(str(o, "CustomerId"))) throw new ApiError(404, "订单不存在");
        return o;
    }

    private Object responseOrder(Req r) throws ApiError {
        JsonObject u = r.user();
        String no = r.get("orderTempNo");
        if (no == null || no.isEmpty()) {
            JsonArray out = new JsonArray();
            for (JsonObject t : newestFirst(s.tempOrders)) {
                if (str(u, "Id").equals(str(t, "CustomerId")) && t.get("Open").getAsBoolean()) out.add(str(t, "OrderTempNo"));
            }
            return out;
        }
        JsonObject t = myTemp(r, no);
        String only = r.get("vendorId", "");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : t.getAsJsonObject("Offers").entrySet()) {
            if (!only.isEmpty() && !only.equals(e.getKey())) continue;
            JsonObject offer = e.getValue().getAsJsonObject();
            JsonObject v = s.vendorInfo(s.find(s.vendors, "VendorId", e.getKey()), str(t, "Poi"));
            double amount = dbl(offer, "OrderAmount");
            int count = 0;
            double best = 0;
            for (JsonObject cp : s.coupons) {
                if (couponUsable(cp, str(u, "Id"), e.getKey(), amount)) {
                    count++;
                    best = Math.max(best, dbl(cp, "PromoCodeValue"));
                }
            }
            for (String k : new String[]{"OrderAmount", "Remark", "ProductList"}) v.add(k, offer.get(k).deepCopy());
            v.addProperty("CouponCount", count);
            v.addProperty("CouponValue", best);
            list.add(v);
        }
        JsonObject d = new JsonObject();
        d.addProperty("Type", t.get("Type").getAsInt());
        d.addProperty("OrderTempNo", no);
        d.add("ServicerList", list);
        return d;
    }

    private boolean couponUsable(JsonObject cp, String userId, String vendorId, double amount) {
        String scope = str(cp, "VendorId");
        return userId.equals(str(cp, "UserId")) && !cp.get("Used").getAsBoolean()
                && str(cp, "ExpiryDate").compareTo(Store.today()) >= 0
                && (scope.isEmpty() || "0".equals(scope) || scope.equals(vendorId))
                && dbl(cp, "ConditionsValue") <= amount;
    }

    private JsonObject usableCoupon(Req r, String id, String vendorId, double amount) throws ApiError {
        JsonObject cp = s.find(s.coupons, "PromoCodeId", id);
        if (cp == null || !couponUsable(cp, str(r.user(), "Id"), vendorId, amount)) throw new ApiError(400, "优惠码不可用");
        return cp;
    }

    private void applyCoupon(JsonObject o, JsonObject cp) {
        cp.addProperty("Used", true);
        cp.addProperty("OrderNo", str(o, "OrderNo"));
        o.addProperty("CouponValue", dbl(cp, "PromoCodeValue"));
        o.addProperty("CouponCount", 1);
        o.addProperty("PayAmount", round2(Math.max(0, dbl(o, "Amount") - dbl(cp, "PromoCodeValue"))));
    }

    private Object promoCodes(Req r) throws ApiError {
        String uid = str(r.user(), "Id");
        boolean invalid = r.num("invalid", 0) == 1;
        String vid = r.get("vendorId", "");
        String no = r.get("orderNo", "");
        double amount = Double.MAX_VALUE;
        if (!no.isEmpty()) { // picking a coupon for a shop's offer on a request
            JsonObject t = myTemp(r, no);
            JsonObject offer = t.getAsJsonObject("Offers").getAsJsonObject(vid);
            amount = offer == null ? 0 : dbl(offer, "OrderAmount");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cp : s.coupons) {
            if (!uid.equals(str(cp, "UserId"))) continue;
            boolean spent = cp.get("Used").getAsBoolean() || str(cp, "ExpiryDate").compareTo(Store.today()) < 0;
            if (invalid ? spent : (!spent && (vid.isEmpty() || couponUsable(cp, uid, vid, amount)))) {
                out.add(copy(cp, "PromoCodeId", "PromoCodeName", "Description", "PromoCodeValue", "ConditionsValue", "ExpiryDate"));
            }
        }
        return r.page(out);
    }

    /** The customer takes one shop's offer: the request becomes an order with a payment code. */
    private Object accept(Req r) throws ApiError {
        JsonObject u = r.user();
        JsonObject t = myTemp(r, r.need("orderNo", "订单号"));
        if (!t.get("Open").getAsBoolean()) throw new ApiError(400, "该订单已确认");
        String vid = r.need("vendorId", "商户");
        JsonObject offer = t.getAsJsonObject("Offers").getAsJsonObject(vid);
        if (offer == null) throw new ApiError(400, "该商户未接单");
        int payType = r.num("paymentType", 0);
        if (payType < 1 || payType > 3) throw new ApiError(400, "请选择支付方式");
        JsonObject o = new JsonObject();
        o.addProperty("OrderNo", "D" + System.currentTimeMillis() % 100000000L + s.digits(4));
        o.addProperty("OrderTempNo", str(t, "OrderTempNo"));
        o.addProperty("CustomerId", str(u, "Id"));
        o.addProperty("VendorId", vid);
        o.addProperty("Type", t.get("Type").getAsInt());
        o.addProperty("PaymentTypeId", payType);
        o.addProperty("PaymentCode", s.digits(6));
        o.addProperty("Paid", false);
        o.addProperty("TimerStart", Store.now());
        o.addProperty("TimerEnd", "");
        o.add("RefundStartTime", JsonNull.INSTANCE);
        o.addProperty("Remarks", r.get("Remarks", ""));
        o.addProperty("Amount", dbl(offer, "OrderAmount"));
        o.addProperty("PayAmount", dbl(offer, "OrderAmount"));
        o.addProperty("CouponValue", 0);
        o.addProperty("CouponCount", 0);
        o.add("ProductList", offer.get("ProductList").deepCopy());
        o.add("Address", t.get("Address").deepCopy());
        Store.setState(o, 3);
        String promo = r.get("PromoCodeId", "0");
        if ("0".equals(promo)) { // none named: the coupon offered with the offer (ServicerList's CouponValue)
            JsonObject best = null;
            for (JsonObject cp : s.coupons) {
                if (couponUsable(cp, str(u, "Id"), vid, dbl(o, "Amount")) && (best == null || dbl(cp, "PromoCodeValue") > dbl(best, "PromoCodeValue"))) best = cp;
            }
            if (best != null) applyCoupon(o, best);
        } else applyCoupon(o, usableCoupon(r, promo, vid, dbl(o, "Amount")));
        s.orders.add(o);
        t.addProperty("Open", false);
        t.addProperty("OrderNo", str(o, "OrderNo"));
        System.out.println("[push to vendor " + vid + "] 订单 " + str(o, "OrderNo") + " 已确认");
        return payment(o, payType);
    }

    /** What the app needs to pay: nothing for cash on delivery, else the pay SDKs' order data. */
    private JsonObject payment(JsonObject o, int payType) {
        JsonObject d = new JsonObject();
        d.addProperty("PaymentType", payType);
        d.addProperty("OrderNo", str(o, "OrderNo"));
        String fee = String.format("%.2f", dbl(o, "PayAmount"));
        if (payType == 3) {
            JsonObject w = s.config.getAsJsonObject("WeChat");
            Map<String, String> p = new TreeMap<>();
            p.put("appid", str(w, "AppId"));
            p.put("partnerid", str(w, "PartnerId"));
            // This prepay id is made from a local token; WeChat Pay only accepts a prepay id that
            // its own unified-order request issued, so the app's WeChat pay call cannot complete
            // with it.
            p.put("prepayid", "wx" + s.token().substring(0, 24));
            p.put("package", "Sign=WXPay");
            p.put("noncestr", s.token().substring(0, 16));
            p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            d.addProperty("AppId", p.get("appid"));
            d.addProperty("PartnerId", p.get("partnerid"));
            d.addProperty("PrepayId", p.get("prepayid"));
            d.addProperty("TimeStamp", p.get("timestamp"));
            d.addProperty("NonceStr", p.get("noncestr"));
            d.addProperty("Package", p.get("package"));
            d.addProperty("Sign", md5(sb + "key=" + str(w, "Key")).toUpperCase());
        } else if (payType == 2) {
            JsonObject a = s.config.getAsJsonObject("AliPay");
            String info = "partner=\"" + str(a, "Partner") + "\"&seller_id=\"" + str(a, "Seller") + "\"&out_trade_no=\""
                    + str(o, "OrderNo") + "\"&subject=\"订单" + str(o, "OrderNo") + "\"&total_fee=\"" + fee
                    + "\"&notify_url=\"" + str(a, "NotifyUrl") + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
            d.addProperty("AliPayInfo", info + "&sign=\"" + md5(info + str(a, "Key")) + "\"&sign_type=\"MD5\"");
        }
        return d;
    }

    /** A walk-in payment at a shop, with the shop's discount checked here. */
    private Object lightingPay(Req r) throws ApiError {
        JsonObject u = r.user();
        String vid = r.need("vendorId", "商户");
        JsonObject v = s.find(s.vendors, "VendorId", vid);
        if (v == null || v.get("AccountStatus").getAsInt() != 2) throw new ApiError(404, "商户不存在");
        int payType = r.num("paymentType", 0);
        if (payType != 2 && payType != 3) throw new ApiError(400, "闪付请选择支付宝或微信支付");
        double total = r.dbl("Total", "消费金额"), except = Math.min(total, Double.parseDouble(r.get("ExceptAmount", "0")));
        if (total <= 0) throw new ApiError(400, "消费金额不正确");
        double offer = 0;
        JsonObject d = s.activeDiscount(vid);
        String did = r.get("VendorDiscountId", "0");
        if (d != null && did.equals(str(d, "Id"))) {
            double base = total - except;
            if (d.get("DisCountType").getAsInt() == 1) {
                String[] xy = str(d, "DisCountValue").split(",");
                offer = Math.floor(base / Double.parseDouble(xy[0])) * Double.parseDouble(xy[1]);
            } else if (d.get("DisCountType").getAsInt() == 2) {
                offer = round2(base * (1 - dbl(d, "DisCountRate")));
            }
        }
        double expected = round2(total - offer);
        double sent = r.dbl("PayAmount", "支付金额");
        JsonObject o = new JsonObject();
        o.addProperty("OrderNo", "F" + System.currentTimeMillis() % 100000000L + s.digits(4));
        o.addProperty("CustomerId", str(u, "Id"));
        o.addProperty("VendorId", vid);
        o.addProperty("Type", 3);
        o.addProperty("PaymentTypeId", payType);
        o.addProperty("PaymentCode", s.digits(6));
        o.addProperty("Paid", false);
        o.addProperty("TimerStart", Store.now());
        o.addProperty("TimerEnd", "");
        o.add("RefundStartTime", JsonNull.INSTANCE);
        o.addProperty("Remarks", "闪付");
        o.addProperty("Total", total);
        o.addProperty("ExceptAmount", except);
        o.addProperty("VendorDiscountId", did);
        o.addProperty("Amount", expected);
        o.addProperty("PayAmount", expected);
        o.addProperty("CouponValue", 0);
        o.addProperty("CouponCount", 0);
        o.add("ProductList", new JsonArray());
        o.add("Address", JsonNull.INSTANCE);
        Store.setState(o, 12); // a fast-pay order: paid at the shop through the pay SDK, nothing to deliver
        String promo = r.get("PromoCodeId", "0");
        if (!promo.isEmpty() && !"0".equals(promo)) applyCoupon(o, usableCoupon(r, promo, vid, expected));
        if (Math.abs(sent - expected) > 0.011 && Math.abs(sent - dbl(o, "PayAmount")) > 0.011) {
            if (dbl(o, "CouponValue") > 0) s.find(s.coupons, "OrderNo", str(o, "OrderNo")).addProperty("Used", false);
            throw new ApiError(400, String.format("支付金额不符，应付%.2f元", dbl(o, "PayAmount")));
        }
        s.orders.add(o);
        return payment(o, payType);
    }

    /** (a) the numbers of the caller's orders in these states; (b) with orderNo, that order's detail. */
    private Object orderList(Req r, boolean arrayDetail, int... states) throws ApiError {
        JsonObject u = r.user();
        String no = r.get("orderNo");
        if (no != null && !no.isEmpty()) {
            JsonObject o = myOrder(r, no);
            JsonObject d = copy(o, "OrderNo", "TimerStart", "TimerEnd", "PaymentCode", "OrderState", "OrderStateName",
                    "PaymentTypeId", "CouponCount", "CouponValue", "Remarks", "Amount", "PayAmount", "ProductList", "Type");
            d.addProperty("Timing", Store.timing(o));
            d.add("VendorInfo", s.vendorInfo(s.find(s.vendors, "VendorId", str(o, "VendorId")), str(u, "Poi")));
            if (!arrayDetail) return d;
            JsonArray a = new JsonArray(); // GetDeliveryOrderList answers its detail as a one-entry array
            a.add(d);
            return a;
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : newestFirst(s.orders)) {
            int st = o.get("OrderState").getAsInt();
            for (int want : states) if (want == st && str(u, "Id").equals(str(o, "CustomerId"))) mine.add(o);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : r.page(mine)) out.add(str(e.getAsJsonObject(), "OrderNo"));
        return out;
    }

    static String md5(String text) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, h));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object submitComment(Req r) throws ApiError {
        JsonObject u = r.user();
        JsonObject o = myOrder(r, r.need("OrderNo", "订单号"));
        if (o.get("OrderState").getAsInt() != 1) throw new ApiError(400, "该订单不能评价");
        int[] sc = new int[4];
        String[] keys = {"Service", "Quality", "Delivery", "Uniform"};
        int sum = 0;
        for (int i = 0; i < 4; i++) {
            sc[i] = r.num(keys[i], 0);
            if (sc[i] < 1 || sc[i] > 5) throw new ApiError(400, "请为每一项打分");
            sum += sc[i];
        }
        JsonObject c = new JsonObject();
        c.addProperty("CommentId", s.newId());
        c.addProperty("OrderNo", str(o, "OrderNo"));
        c.addProperty("VendorId", str(o, "VendorId"));
        c.addProperty("CustomerId", str(u, "Id"));
        c.addProperty("Comment", r.get("Comment", ""));
        c.addProperty("Date", Store.now());
        for (int i = 0; i < 4; i++) c.addProperty(keys[i], sc[i]);
        c.addProperty("AvgScore", Math.round(sum / 4f));
        s.comments.add(c);
        Store.setState(o, 2);
        u.addProperty("Score", u.get("Score").getAsInt() + s.config.get("CommentScore").getAsInt());
        return new Reply(null, "评价成功");
    }
}

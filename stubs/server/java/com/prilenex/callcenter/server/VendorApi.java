package com.prilenex.callcenter.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.prilenex.callcenter.server.Store.copy;
import static com.prilenex.callcenter.server.Store.dbl;
import static com.prilenex.callcenter.server.Store.round2;
import static com.prilenex.callcenter.server.Store.str;

import com.prilenex.callcenter.server.ApiServer.ApiError;
import com.prilenex.callcenter.server.ApiServer.Reply;
import com.prilenex.callcenter.server.ApiServer.Req;

/** The vendor app's calls: Vendor/* (orders, goods, shop profile, money) and Product/Units. */
class VendorApi {
    private final Store s;

    private VendorApi(Store s) {
        this.s = s;
    }

    static void register(ApiServer api) {
        VendorApi a = new VendorApi(api.store);
        Store s = api.store;
        // ---- settings
        api.route("Vendor/GetSettings", r -> {
            JsonObject v = r.vendor();
            JsonObject d = new JsonObject();
            d.addProperty("VendorId", str(v, "VendorId"));
            d.addProperty("Closed", str(v, "Closed"));
            d.addProperty("VendorName", str(v, "Name"));
            d.addProperty("FaceImage", str(v, "ImageURL"));
            d.add("Discounts", s.seed.get("discountOptions").deepCopy());
            return d;
        });
        api.route("Vendor/SubmitSettings", r -> {
            JsonObject v = r.vendor();
            String closed = r.need("Closed", "营业状态");
            if (!closed.equals("0") && !closed.equals("1")) throw new ApiError(400, "营业状态不正确");
            v.addProperty("Closed", closed);
            return new Reply(null, closed.equals("0") ? "已开始接单" : "已暂停接单");
        });
        api.route("Product/Units", r -> s.seed.get("units").deepCopy());
        api.route("Vendor/Upgrade", r -> s.config.get("VendorAppVersion").deepCopy());
        // ---- orders
        api.route("Vendor/GetAvailableUnreadOrders", r -> {
            JsonObject v = r.vendor();
            String vid = str(v, "VendorId");
            JsonArray out = new JsonArray();
            for (JsonObject t : s.tempOrders) {
                if (!t.get("Open").getAsBoolean() || !t.getAsJsonArray("Notified").toString().contains("\"" + vid + "\"")
                        || t.getAsJsonObject("Offers").has(vid)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("OrderTempNo", str(t, "OrderTempNo"));
                o.addProperty("Type", t.get("Type").getAsInt());
                o.addProperty("Created", str(t, "Created"));
                o.add("CustomerInfo", s.customerInfo(str(t, "CustomerId"), t.get("Address").isJsonNull() ? null : t.getAsJsonObject("Address")));
                o.add("ProductList", a.quote(t, v));
                out.add(o);
            }
            return out;
        });
        api.route("Vendor/AcceptOrder", r -> {
            JsonObject v = r.vendor();
            String vid = str(v, "VendorId");
            JsonObject t = s.find(s.tempOrders, "OrderTempNo", r.need("orderTempNo", "订单号"));
            if (t == null || !t.getAsJsonArray("Notified").toString().contains("\"" + vid + "\"")) throw new ApiError(404, "订单不存在");
            if (!t.get("Open").getAsBoolean()) throw new ApiError(400, "客户已选择其他商户");
            if (t.getAsJsonObject("Offers").has(vid)) throw new ApiError(400, "您已接过此单");
            if ("1".equals(str(v, "Closed"))) throw new ApiError(400, "店铺已暂停接单");
            JsonArray lines = a.quote(t, v);
            double amount = 0;
            for (JsonElement e : lines) {
                JsonObject l = e.getAsJsonObject();
                amount += (dbl(l, "DiscountPrice") + dbl(l, "PackageFee")) * dbl(l, "Count");
                if ("1".equals(str(l, "DeliverType"))) amount += dbl(l, "GoodPrice"); // an errand that buys goods
            }
            if (t.get("Type").getAsInt() == 1) amount += dbl(v, "DeliveryFee");
            JsonObject offer = new JsonObject();
            offer.addProperty("VendorId", vid);
            offer.add("ProductList", lines);
            offer.addProperty("OrderAmount", round2(amount));
            offer.addProperty("Remark", r.get("remark", ""));
            offer.addProperty("Time", Store.now());
            t.getAsJsonObject("Offers").add(vid, offer);
            System.out.println("[push to customer " + str(t, "CustomerId") + "] 商户 " + str(v, "Name") + " 已接单 " + str(t, "OrderTempNo"));
            return new Reply(null, "接单成功，等待客户确认");
        });
        api.route("Vendor/GetDeliveryOrderList", r -> {
            JsonObject v = r.vendor();
            JsonArray out = new JsonArray();
            for (JsonObject o : s.orders) {
                int st = o.get("OrderState").getAsInt();
                if (str(v, "VendorId").equals(str(o, "VendorId")) && !o.has("VendorRemoved") && (st == 3 || st >= 10)) out.add(a.orderView(o));
            }
            return out;
        });
        api.route("Vendor/GetDeliveryOrder", r -> {
            JsonArray out = new JsonArray();
            out.add(a.orderView(a.myOrder(r, r.need("orderNo", "订单号"))));
            return out;
        });
        api.route("Vendor/Pay", r -> {
            JsonObject o = a.myOrder(r, r.need("OrderNo", "订单号"));
            if (o.get("OrderState").getAsInt() != 3) throw new ApiError(400, "该订单不在配送中");
            if (!str(o, "PaymentCode").equals(r.get("PaymentCode", "").trim())) throw new ApiError(400, "付款码不正确，请向客户核对");
            boolean paidOnline = o.get("Paid").getAsBoolean();
            o.addProperty("Paid", true);
            o.addProperty("TimerEnd", Store.now());
            o.addProperty("FinishedDate", Store.today());
            Store.setState(o, 1);
            if (paidOnline) { // money the platform took in goes to the shop's balance
                JsonObject v = r.vendor();
                v.addProperty("Amount", round2(dbl(v, "Amount") + dbl(o, "PayAmount")));
            }
            JsonObject u = s.find(s.users, "Id", str(o, "CustomerId"));
            if (u != null) u.addProperty("Score", u.get("Score").getAsInt() + (int) dbl(o, "PayAmount"));
            System.out.println("[push to customer " + str(o, "CustomerId") + "] 订单 " + str(o, "OrderNo") + " 已完成，请评价");
            return new Reply(null, "收款成功，订单已完成");
        });
        api.route("Vendor/RemoveOrder", r -> {
            JsonObject o = a.myOrder(r, r.need("orderNo", "订单号"));
            int st = o.get("OrderState").getAsInt();
            if (st != 10 && st != 13) throw new ApiError(400, "只能删除已取消或已退款的订单");
            o.addProperty("VendorRemoved", true);
            return new Reply(null, "订单已删除");
        });
        api.route("Vendor/VendorReplyRefund", r -> {
            JsonObject o = a.myOrder(r, r.need("orderNo", "订单号"));
            if (o.get("OrderState").getAsInt() != 11) throw new ApiError(400, "该订单没有退款申请");
            boolean yes = "true".equalsIgnoreCase(r.need("isAccept", "处理结果"));
            o.addProperty("RefundVendorRemark", r.get("refundVendorRemark", ""));
            if (yes) a.refund(o);
            else Store.setState(o, 3);
            return new Reply(null, yes ? "已同意退款" : "已拒绝退款");
        });
        api.route("Vendor/vendorRefund", r -> {
            JsonObject o = a.myOrder(r, r.need("orderNo", "订单号"));
            if (o.get("OrderState").getAsInt() != 3) throw new ApiError(400, "该订单不能退款");
            o.addProperty("RefundReason", r.need("reason", "退款原因"));
            o.addProperty("RefundStartTime", Store.now());
            a.refund(o);
            return new Reply(null, "退款成功");
        });
        api.route("Vendor/GetComments", r -> {
            JsonObject v = r.vendor();
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> mine = s.vendorComments(str(v, "VendorId"));
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject c = mine.get(i);
                JsonObject x = copy(c, "CommentId", "Date", "Comment", "AvgScore", "Service", "Quality", "Delivery", "Uniform");
                JsonObject info = new JsonObject();
                info.addProperty("OrderNo", str(c, "OrderNo"));
                x.add("OrderInfo", info);
                x.add("CustomerInfo", s.customerInfo(str(c, "CustomerId"), null));
                out.add(x);
            }
            return r.page(out);
        });
        // ---- goods
        api.route("Vendor/SearchProductFromDict", r -> {
            r.vendor();
            String kw = r.get("productname", "").trim();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : s.dictionary) {
                if (str(d, "Summary").contains(kw) || str(d, "BarCode").equals(kw)) out.add(copy(d, "ProductId", "Summary", "BarCode", "ImagesList"));
            }
            return r.page(out);
        });
        api.route("Vendor/CopyToProductsFromDict", r -> {
            JsonObject v = r.vendor();
            JsonArray codes = r.array("BarCodes");
            if (codes.size() == 0) throw new ApiError(400, "请选择商品");
            int added = 0;
            for (JsonElement e : codes) {
                JsonObject d = s.find(s.dictionary, "BarCode", e.getAsString());
                if (d == null) throw new ApiError(404, "商品库中没有条码 " + e.getAsString());
                if (a.ownByBarCode(v, str(d, "BarCode")) != null) continue;
                JsonObject p = copy(d, "Summary", "BarCode", "CategoryId", "Brand", "Standard", "Unit", "ImagesList");
                p.addProperty("ProductId", s.newId());
                p.addProperty("VendorId", str(v, "VendorId"));
                p.addProperty("Price", dbl(d, "SuggestPrice"));
                p.addProperty("DiscountPrice", dbl(d, "SuggestPrice"));
                p.addProperty("PackageFee", 0);
                p.addProperty("ProductProperty", "1");
                p.addProperty("DescriptionUrl", "");
                p.addProperty("IsPublished", 0);
                s.products.add(p);
                added++;
            }
            return new Reply(added, "已添加" + added + "件商品");
        });
        api.route("Vendor/GetVendorProducts", r -> {
            JsonObject v = r.vendor();
            String kw = r.get("keyWords", "");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : s.products) {
                if (str(v, "VendorId").equals(str(p, "VendorId")) && (str(p, "Summary").contains(kw) || str(p, "BarCode").equals(kw))) {
                    JsonObject x = copy(p, "ProductId", "Summary", "Price", "DiscountPrice", "IsPublished", "BarCode", "CategoryId");
                    x.add("PicturesUrls", p.get("ImagesList").deepCopy());
                    out.add(x);
                }
            }
            return r.page(out);
        });
        api.route("Vendor/UpdatePrice", r -> {
            JsonObject p = a.myProduct(r);
            double price = r.dbl("Price", "价格");
            if (price <= 0) throw new ApiError(400, "价格必须大于0");
            boolean discounted = dbl(p, "DiscountPrice") > 0 && dbl(p, "DiscountPrice") < dbl(p, "Price");
            p.addProperty("DiscountPrice", discounted ? Math.min(dbl(p, "DiscountPrice"), price) : price);
            p.addProperty("Price", price);
            return new Reply(null, "价格已修改");
        });
        api.route("Vendor/Publish", r -> {
            JsonObject p = a.myProduct(r);
            int on = r.num("IsPublished", -1);
            if (on != 0 && on != 1) throw new ApiError(400, "上架状态不正确");
            if (on == 1 && dbl(p, "Price") <= 0) throw new ApiError(400, "请先设置价格");
            p.addProperty("IsPublished", on);
            return new Reply(null, on == 1 ? "商品已上架" : "商品已下架");
        });
        api.route("Vendor/RemoveProduct", r -> {
            s.products.remove(a.myProduct(r));
            return new Reply(null, "商品已删除");
        });
        api.route("Vendor/NewProduct", r -> {
            JsonObject v = r.vendor();
            JsonObject p = new JsonObject();
            p.addProperty("ProductId", s.newId());
            p.addProperty("VendorId", str(v, "VendorId"));
            p.add("ImagesList", new JsonArray());
            p.addProperty("IsPublished", 0);
            p.addProperty("PackageFee", 0);
            p.addProperty("ProductProperty", "1");
            p.addProperty("DescriptionUrl", "");
            a.fillProduct(r, p);
            s.products.add(p);
            JsonObject d = new JsonObject();
            d.addProperty("ProductId", str(p, "ProductId"));
            return new Reply(d, "商品已添加");
        });
        api.route("Vendor/UpdateProduct", r -> {
            JsonObject p = a.myProduct(r);
            a.fillProduct(r, p);
            return new Reply(null, "商品已保存");
        });
        api.route("Vendor/AddProductDetailImage", r -> {
            JsonObject p = a.myProduct(r);
            String url = s.saveImage(r.get("UploadFileName"), r.get("ImageBase64String"));
            p.getAsJsonArray("ImagesList").add(url);
            return new Reply(url, "图片已上传");
        });
        // ---- shop profile
        api.route("Vendor/GetIndustries", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject i : s.industries) out.add(i.deepCopy());
            return out;
        });
        api.route("Vendor/GetBasicInfo", r -> {
            JsonObject v = r.vendor();
            JsonObject d = copy(v, "VendorId", "IndustryId", "Name", "Level", "ImageURL", "Province", "City", "District", "Town",
                    "LocationPoint", "StreetDetails", "ServicePhone", "ServiceArea", "Description", "BankName", "BankNo", "Payee",
                    "StartDeliveryPrice", "DeliveryFee", "AccountStatus", "Property", "ContactInfo");
            return d;
        });
        api.route("Vendor/UploadFaceImage", r -> {
            JsonObject v = a.ownShop(r);
            v.addProperty("ImageURL", s.saveImage(r.get("UploadFileName"), r.get("ImageBase64String")));
            return new Reply(str(v, "ImageURL"), "店铺图片已上传");
        });
        api.route("Vendor/SubmitBasicInfo", r -> {
            JsonObject v = a.ownShop(r);
            int st = v.get("AccountStatus").getAsInt();
            if (st != -1 && st != 3) throw new ApiError(400, st == 1 ? "资料审核中，暂不能修改" : "资料已审核通过，不能修改");
            if (s.find(s.industries, "IndustryId", r.need("IndustryId", "行业")) == null) throw new ApiError(400, "行业不正确");
            if (Store.poi(r.need("LocationPoint", "店铺位置")) == null) throw new ApiError(400, "店铺位置不正确");
            r.need("Name", "店铺名称");
            r.need("ServicePhone", "服务电话");
            r.need("StreetDetails", "详细地址");
            for (String k : new String[]{"IndustryId", "Name", "ServicePhone", "StreetDetails", "ServiceArea", "BankName", "BankNo",
                    "Payee", "Province", "City", "District", "Town", "Property", "LocationPoint", "Description"}) {
                if (r.get(k) != null) v.addProperty(k, r.get(k));
            }
            for (String k : new String[]{"StartDeliveryPrice", "DeliveryFee"}) v.addProperty(k, dbl(r.body, k));
            v.addProperty("FullAddress", str(v, "StreetDetails"));
            v.addProperty("AccountStatus", 1);
            return new Reply(null, "资料已提交，请等待审核");
        });
        api.route("Vendor/UpdateMyContacts", r -> {
            JsonObject v = a.ownShop(r);
            JsonObject c = v.getAsJsonObject("ContactInfo");
            c.addProperty("Contacts", r.need("Contacts", "联系人"));
            c.addProperty("MainPhone", r.need("MainPhone", "联系电话"));
            c.addProperty("SecondPhone", r.get("SecondPhone", ""));
            return new Reply(null, "联系人已更新");
        });
        // ---- money
        api.route("Vendor/GetSellReportSummary", r -> {
            JsonObject v = r.vendor();
            String date = r.get("date", Store.today());
            if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) throw new ApiError(400, "日期格式不正确");
            java.time.LocalDate day = java.time.LocalDate.parse(date);
            String lastMonth = day.minusMonths(1).toString().substring(0, 7);
            double todaySale = 0, monthSale = 0;
            int todayOrders = 0, monthOrders = 0;
            for (JsonObject o : s.orders) {
                int st = o.get("OrderState").getAsInt();
                if (!str(v, "VendorId").equals(str(o, "VendorId")) || (st != 1 && st != 2)) continue;
                String fin = str(o, "FinishedDate");
                if (fin.equals(date)) {
                    todaySale += dbl(o, "PayAmount");
                    todayOrders++;
                }
                if (fin.startsWith(lastMonth)) {
                    monthSale += dbl(o, "PayAmount");
                    monthOrders++;
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("TodaySale", round2(todaySale));
            d.addProperty("LastMonthSale", round2(monthSale));
            d.addProperty("TodayOrders", todayOrders);
            d.addProperty("LastMonthOrders", monthOrders);
            return d;
        });
        api.route("Vendor/VendorAmountInfo", r -> copy(r.vendor(), "Amount", "FreezeAmount"));
        api.route("Vendor/VendorOutFund", r -> {
            JsonObject v = r.vendor();
            double amount = r.dbl("outFundAmount", "提现金额");
            if (amount <= 0) throw new ApiError(400, "提现金额必须大于0");
            if (amount > dbl(v, "Amount") + 1e-9) throw new ApiError(400, String.format("可提现余额不足（%.2f元）", dbl(v, "Amount")));
            v.addProperty("Amount", round2(dbl(v, "Amount") - amount));
            v.addProperty("FreezeAmount", round2(dbl(v, "FreezeAmount") + amount));
            JsonObject w = new JsonObject();
            w.addProperty("VendorId", str(v, "VendorId"));
            w.addProperty("Amount", amount);
            w.addProperty("Time", Store.now());
            w.addProperty("State", "审核中");
            s.withdrawals.add(w);
            return new Reply(null, String.format("提现申请已提交，金额%.2f元", amount));
        });
    }

    // ---------------------------------------------------------------- helpers

    /** The caller's shop, checked against the VendorId the body names. */
    private JsonObject ownShop(Req r) throws ApiError {
        JsonObject v = r.vendor();
        String named = r.get("VendorId");
        if (named != null && !named.isEmpty() && !named.equals(str(v, "VendorId"))) throw new ApiError(403, "无权修改其他店铺");
        return v;
    }

    private JsonObject myOrder(Req r, String no) throws ApiError {
        JsonObject v = r.vendor();
        JsonObject o = s.find(s.orders, "OrderNo", no);
        if (o == null || !str(v, "VendorId").equals(str(o, "VendorId")) || o.has("VendorRemoved")) throw new ApiError(404, "订单不存在");
        return o;
    }

    private JsonObject myProduct(Req r) throws ApiError {
        JsonObject v = r.vendor();
        JsonObject p = s.find(s.products, "ProductId", r.need("ProductId", "商品"));
        if (p == null || !str(v, "VendorId").equals(str(p, "VendorId"))) throw new ApiError(404, "商品不存在");
        return p;
    }

    private JsonObject ownByBarCode(JsonObject v, String code) {
        for (JsonObject p : s.products) {
            if (str(v, "VendorId").equals(str(p, "VendorId")) && !code.isEmpty() && code.equals(str(p, "BarCode"))) return p;
        }
        return null;
    }

    /** The lines of a request priced by this shop: its own goods (same id, else same bar code), else the goods asked for. */
    private JsonArray quote(JsonObject t, JsonObject v) {
        JsonArray out = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("Items")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject l = new JsonObject();
            for (String k : new String[]{"DeliverGood", "DeliverAddress1", "DeliverAddress2", "FromPhone", "ToPhone", "DeliverType",
                    "GoodPrice", "DeliverMile", "FromPoi", "ToPoi", "Summary"}) l.addProperty(k, str(it, k));
            l.addProperty("DeliverType", (int) dbl(it, "DeliverType")); // a number, 0 for goods, as the vendor screens read it
            l.addProperty("Count", (int) dbl(it, "Count"));
            JsonObject p = s.find(s.products, "ProductId", str(it, "ProductId"));
            JsonObject own = p != null && str(v, "VendorId").equals(str(p, "VendorId")) ? p : ownByBarCode(v, str(it, "BarCode"));
            if (own != null) p = own;
            if (it.has("DeliverType") || p == null) { // an errand: the price the customer was quoted
                l.addProperty("ProductId", str(it, "ProductId"));
                l.addProperty("Price", dbl(it, "Price"));
                l.addProperty("DiscountPrice", dbl(it, "Price"));
                l.addProperty("PackageFee", 0);
                l.add("ImagesList", p == null ? new JsonArray() : p.get("ImagesList").deepCopy());
                if (str(l, "Summary").isEmpty()) l.addProperty("Summary", p == null ? "跑腿服务" : str(p, "Summary"));
            } else {
                JsonObject pv = s.productView(p);
                for (String k : new String[]{"ProductId", "Summary", "Price", "DiscountPrice", "MinPrice", "MaxPrice", "PackageFee", "ImagesList"}) {
                    l.add(k, pv.get(k).deepCopy());
                }
            }
            out.add(l);
        }
        return out;
    }

    /** An order as the vendor's list and detail screens read it. */
    private JsonObject orderView(JsonObject o) {
        JsonObject d = copy(o, "OrderNo", "ProductList", "CouponValue", "Remarks", "Amount", "PayAmount", "TimerStart",
                "RefundStartTime", "RefundReason", "RefundVendorRemark", "OrderStateName", "Type");
        d.addProperty("OrderState", str(o, "OrderState"));
        d.addProperty("PaymentTypeId", str(o, "PaymentTypeId"));
        d.addProperty("Timing", Store.timing(o));
        d.add("PersonalInfo", s.customerInfo(str(o, "CustomerId"), o.get("Address").isJsonNull() ? null : o.getAsJsonObject("Address")));
        return d;
    }

    /** Refunds an order: it ends refunded (13) and the coupon it used goes back to the customer. */
    private void refund(JsonObject o) {
        Store.setState(o, 13);
        o.addProperty("RefundEndTime", Store.now());
        if (!o.has("RefundStartTime") || o.get("RefundStartTime").isJsonNull()) o.addProperty("RefundStartTime", Store.now());
        JsonObject cp = s.find(s.coupons, "OrderNo", str(o, "OrderNo"));
        if (cp != null) {
            cp.addProperty("Used", false);
            cp.remove("OrderNo");
        }
        System.out.println("[push to customer " + str(o, "CustomerId") + "] 订单 " + str(o, "OrderNo") + " 已退款");
    }

    /** The add-commodity form's fields (names as the form calls them; either spelling accepted). */
    private void fillProduct(Req r, JsonObject p) throws ApiError {
        String name = r.get("Summary", r.get("ProductName", r.get("Name", str(p, "Summary"))));
        if (name.trim().isEmpty()) throw new ApiError(400, "商品名称不能为空");
        String cat = r.get("CategoryId", str(p, "CategoryId"));
        if (s.find(s.categories, "CategoryId", cat) == null) throw new ApiError(400, "请选择商品分类");
        double price;
        try {
            price = Double.parseDouble(r.get("Price", str(p, "Price")));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "价格格式不正确");
        }
        if (price <= 0) throw new ApiError(400, "价格必须大于0");
        p.addProperty("Summary", name.trim());
        p.addProperty("CategoryId", cat);
        p.addProperty("Price", price);
        for (String k : new String[]{"BarCode", "Brand", "Standard", "Unit", "PackageUnit", "Count", "OtherInfo"}) {
            if (r.get(k) != null) p.addProperty(k, r.get(k));
        }
        // a discount given as a rate (0.95), in tenths (9.5, "9.5折") or not at all ("", "无折扣")
        String disc = r.get("Discount", "").replace("无折扣", "").replace("折", "").trim();
        double rate = 1;
        try {
            if (!disc.isEmpty()) rate = Double.parseDouble(disc);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "折扣格式不正确");
        }
        if (rate > 1) rate = rate / 10;
        if (rate <= 0 || rate > 1) throw new ApiError(400, "折扣不正确");
        p.addProperty("DiscountPrice", round2(price * rate));
        JsonArray pics = r.array("Pictures");
        for (JsonElement e : pics) {
            JsonObject f = e.getAsJsonObject();
            p.getAsJsonArray("ImagesList").add(s.saveImage(str(f, "UploadFileName"), str(f, "ImageBase64String")));
        }
        if (r.get("ImageBase64String") != null) {
            p.getAsJsonArray("ImagesList").add(s.saveImage(r.get("UploadFileName"), r.get("ImageBase64String")));
        }
    }
}

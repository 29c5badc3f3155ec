package com.prilenex.callcenter.server;

import com.google.gson.JsonObject;

import static com.prilenex.callcenter.server.Store.str;

import com.prilenex.callcenter.server.ApiServer.ApiError;
import com.prilenex.callcenter.server.ApiServer.Reply;
import com.prilenex.callcenter.server.ApiServer.Req;

/**
 * User/* (shared by the customer app, RegisterType/LoginType 0, and the vendor app, 1): SMS codes,
 * register, log on and off, passwords, phone change, device start; and Message/* logs.
 */
class AccountApi {
    private final Store s;

    private AccountApi(Store s) {
        this.s = s;
    }

    static void register(ApiServer api) {
        AccountApi a = new AccountApi(api.store);
        api.route("User/GetVerificationCode", r -> a.sendCode(r, "register", false));
        api.route("User/GetResetPasswordCaptcha", r -> a.sendCode(r, "reset", true));
        api.route("User/GetChangeRegPhoneCaptcha", r -> {
            JsonObject u = r.user();
            String phone = r.need("phoneNum", "手机号");
            // the old phone (to prove it is theirs) or a new one that is not taken yet
            return a.sendCode(r, phone.equals(str(u, "RegisterPhone")) ? "verify" : "change", false);
        });
        api.route("User/Register", a::register);
        api.route("User/Login", a::login);
        api.route("User/LogOff", r -> {
            JsonObject u = r.user();
            a.s.tokens.remove(r.token);
            u.remove("Token");
            return new Reply(null, "已退出登录");
        });
        api.route("User/ResetPassword", a::resetPassword);
        api.route("User/ChangePassword", a::changePassword);
        api.route("User/VerifyCode", r -> a.verify(r, "reset"));
        api.route("User/VerifyOldRegisterPhone", r -> a.verify(r, "verify"));
        api.route("User/ChangeRegisterPhone", a::changePhone);
        api.route("User/Start", r -> {
            JsonObject log = new JsonObject();
            log.addProperty("Kind", "start");
            for (String k : new String[]{"UID", "ClientId", "Longitude", "Latitude"}) log.addProperty(k, r.get(k, ""));
            log.addProperty("Time", Store.now());
            a.s.logs.add(log);
            JsonObject u = a.s.find(a.s.users, "Id", r.get("UID"));
            if (u != null) {
                u.addProperty("ClientId", r.get("ClientId", ""));
                u.addProperty("Poi", r.get("Longitude", "") + "," + r.get("Latitude", ""));
            }
            return null;
        });
        api.route("Message/AppLog", r -> a.log(r, "app"));
        api.route("Message/PushTest", r -> {
            r.user();
            return a.log(r, "push");
        });
    }

    private Object log(Req r, String kind) {
        JsonObject log = r.body.deepCopy();
        log.addProperty("Kind", kind);
        log.addProperty("Time", Store.now());
        s.logs.add(log);
        return null;
    }

    private static boolean isPhone(String p) {
        return p != null && p.matches("1\\d{10}");
    }

    /** Makes a code, "sends" it (prints it, as the SMS gateway would deliver it) and keeps it. */
    private Object sendCode(Req r, String purpose, boolean mustExist) throws ApiError {
        String phone = r.need("phoneNum", "手机号");
        if (!isPhone(phone)) throw new ApiError(400, "手机号格式不正确");
        boolean exists = s.userByPhone(phone, 0) != null || s.userByPhone(phone, 1) != null;
        if (mustExist && !exists) throw new ApiError(400, "该手机号尚未注册");
        if ("change".equals(purpose) && exists) throw new ApiError(400, "该手机号已被注册");
        String code = s.digits(6);
        s.captchas.put(purpose + ":" + phone, code);
        s.lastCaptcha.put(phone, code);
        System.out.println("[SMS to " + phone + "] 您的验证码是 " + code + "（" + purpose + "）");
        return new Reply("", "验证码已发送");
    }

    /** Checks a code and uses it up. */
    private void checkCode(String purpose, String phone, String code) throws ApiError {
        String sent = s.captchas.get(purpose + ":" + phone);
        if (sent == null || !sent.equals(code)) throw new ApiError(400, "验证码错误");
        s.captchas.remove(purpose + ":" + phone);
    }

    private static int type(Req r, String key) {
        return "1".equals(r.get(key, "0")) ? 1 : 0;
    }

    private Object register(Req r) throws ApiError {
        int type = type(r, "RegisterType");
        String phone = r.need("RegisterPhone", "手机号");
        String pass = r.need("Password", "密码");
        if (!isPhone(phone)) throw new ApiError(400, "手机号格式不正确");
        if (!pass.equals(r.get("ConfirmPassword", ""))) throw new ApiError(400, "两次输入的密码不一致");
        if (pass.length() < 6) throw new ApiError(400, "密码至少6位");
        if (s.userByPhone(phone, type) != null) throw new ApiError(400, "该手机号已注册");
        checkCode("register", phone, r.need("Captcha", "验证码"));
        JsonObject u = new JsonObject();
        String id = s.newId();
        u.addProperty("Id", id);
        u.addProperty("Type", type);
        u.addProperty("UserName", r.get("UserName", phone));
        u.addProperty("RegisterPhone", phone);
        u.addProperty("Password", pass);
        u.addProperty("RecommendCode", r.get("RecommendCode", ""));
        u.addProperty("ClientId", r.get("ClientId", ""));
        u.addProperty("Poi", r.get("Longitude", "") + "," + r.get("Latitude", ""));
        u.addProperty("BlackBox", r.get("BlackBox", ""));
        if (r.body.has("DeviceInfo")) u.add("DeviceInfo", r.body.get("DeviceInfo"));
        u.addProperty("Nickname", "");
        u.addProperty("FaceImage", "");
        u.addProperty("Score", 0);
        u.addProperty("Level", 1);
        u.addProperty("Created", Store.now());
        s.users.add(u);
        if (type == 1) {
            newShop(u);
            return new Reply(null, "注册成功");
        }
        grantCoupons(id);
        return new Reply(session(u), "注册成功");
    }

    /** A new vendor account gets an empty shop (AccountStatus -1: profile not yet submitted). */
    private void newShop(JsonObject u) {
        String id = str(u, "Id");
        u.addProperty("VendorId", id);
        JsonObject v = new JsonObject();
        for (String k : new String[]{"IndustryId", "Name", "ImageURL", "Province", "City", "District", "Town",
                "LocationPoint", "StreetDetails", "ServiceArea", "Description", "BankName", "BankNo", "Payee",
                "StartDeliveryPrice", "DeliveryFee", "Property", "FullAddress"}) v.add(k, com.google.gson.JsonNull.INSTANCE);
        v.addProperty("VendorId", id);
        v.addProperty("Level", 1);
        v.addProperty("ServicePhone", str(u, "RegisterPhone"));
        v.addProperty("AccountStatus", -1);
        v.addProperty("Closed", "1");
        v.addProperty("Amount", 0.0);
        v.addProperty("FreezeAmount", 0.0);
        JsonObject c = new JsonObject();
        c.addProperty("VendorId", id);
        c.addProperty("Contacts", "");
        c.addProperty("MainPhone", str(u, "RegisterPhone"));
        c.addProperty("SecondPhone", "");
        v.add("ContactInfo", c);
        s.vendors.add(v);
    }

    /** The seed's welcome coupons, each given to a new customer as their own. */
    private void grantCoupons(String userId) {
        if (!s.seed.has("coupons")) return;
        for (com.google.gson.JsonElement e : s.seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("PromoCodeId", s.newId());
            c.addProperty("UserId", userId);
            c.addProperty("Used", false);
            s.coupons.add(c);
        }
    }

    /** A fresh token for the account (one session per account). */
    private JsonObject session(JsonObject u) {
        if (u.has("Token")) s.tokens.remove(str(u, "Token"));
        String token = s.token();
        u.addProperty("Token", token);
        s.tokens.put(token, u);
        JsonObject d = new JsonObject();
        d.addProperty("Id", str(u, "Id"));
        d.addProperty("Token", token);
        d.addProperty("UserName", str(u, "RegisterPhone"));
        if (u.has("VendorId")) {
            JsonObject v = s.find(s.vendors, "VendorId", str(u, "VendorId"));
            d.addProperty("VendorId", str(u, "VendorId"));
            d.addProperty("VendorName", str(v, "Name"));
            d.addProperty("ImageURL", str(v, "ImageURL"));
        }
        return d;
    }

    private Object login(Req r) throws ApiError {
        int type = type(r, "LoginType");
        String name = r.need("UserName", "用户名");
        String pass = r.need("Password", "密码");
        JsonObject u = s.userByPhone(name, type);
        if (u == null || !pass.equals(str(u, "Password"))) throw new ApiError(400, "用户名或密码错误");
        if (r.get("ClientId") != null) u.addProperty("ClientId", r.get("ClientId"));
        if (r.get("Longitude") != null) u.addProperty("Poi", r.get("Longitude") + "," + r.get("Latitude", ""));
        return new Reply(session(u), "登录成功");
    }

    private Object resetPassword(Req r) throws ApiError {
        String phone = r.need("RegisterPhone", "手机号");
        String pass = r.need("NewPassword", "新密码");
        if (!pass.equals(r.get("ConfirmPassword", ""))) throw new ApiError(400, "两次输入的密码不一致");
        if (pass.length() < 6) throw new ApiError(400, "密码至少6位");
        JsonObject u = s.userByPhone(phone, 0);
        if (u == null) u = s.userByPhone(phone, 1);
        if (u == null) throw new ApiError(400, "该手机号尚未注册");
        checkCode("reset", phone, r.need("Captcha", "验证码"));
        u.addProperty("Password", pass);
        return new Reply(session(u), "密码已重置");
    }

    private Object changePassword(Req r) throws ApiError {
        JsonObject u = r.user();
        String pass = r.need("NewPassword", "新密码");
        if (!str(u, "Password").equals(r.get("OldPassword", ""))) throw new ApiError(400, "原密码错误");
        if (!pass.equals(r.get("ConfirmPassword", ""))) throw new ApiError(400, "两次输入的密码不一致");
        if (pass.length() < 6) throw new ApiError(400, "密码至少6位");
        u.addProperty("Password", pass);
        return new Reply("1", "密码修改成功");
    }

    /** Proves the caller holds their own phone: its code is checked and the proof kept for the next step. */
    private Object verify(Req r, String purpose) throws ApiError {
        JsonObject u = r.user();
        String phone = r.need("phoneNum", "手机号");
        if (!phone.equals(str(u, "RegisterPhone"))) throw new ApiError(400, "手机号与注册手机号不一致");
        checkCode(purpose, phone, r.need("captcha", "验证码"));
        u.addProperty("Verified", purpose);
        return new Reply("", "验证成功");
    }

    private Object changePhone(Req r) throws ApiError {
        JsonObject u = r.user();
        if (!"verify".equals(str(u, "Verified"))) throw new ApiError(400, "请先验证原手机号");
        String phone = r.need("RegisterPhone", "手机号");
        if (!isPhone(phone)) throw new ApiError(400, "手机号格式不正确");
        if (s.userByPhone(phone, u.get("Type").getAsInt()) != null) throw new ApiError(400, "该手机号已被注册");
        checkCode("change", phone, r.need("Captcha", "验证码"));
        u.addProperty("RegisterPhone", phone);
        u.addProperty("UserName", phone);
        u.remove("Verified");
        return new Reply("", "手机号已更换");
    }
}

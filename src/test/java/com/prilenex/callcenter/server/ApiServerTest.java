package com.prilenex.callcenter.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/** Register, log on and an authorized call over HTTPS through the app's host names (hosts file + trust store + TLS). */
public class ApiServerTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
        ApiServer.reset();
    }

    private static int lastHttp;

    private static JsonObject call(String method, String url, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Token", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        lastHttp = c.getResponseCode();
        try (InputStream in = lastHttp < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void registerLoginAndAuthorizedCall() throws Exception {
        String base = "https://api.callcenter.example:2381/api/";
        String phone = "13912345678";

        JsonObject sent = call("GET", base + "User/GetVerificationCode?phoneNum=" + phone + "&clientId=c1", null, null);
        assertEquals(200, sent.get("StatusCode").getAsInt());
        String code = ApiServer.lastCaptcha(phone);
        assertNotNull(code);

        JsonObject wrong = call("POST", base + "User/Register", null, "{\"RegisterPhone\":\"" + phone
                + "\",\"Password\":\"secret1\",\"ConfirmPassword\":\"secret1\",\"Captcha\":\"x" + code + "\",\"RegisterType\":\"0\"}");
        assertEquals(400, wrong.get("StatusCode").getAsInt());

        JsonObject reg = call("POST", base + "User/Register", null, "{\"RegisterPhone\":\"" + phone
                + "\",\"UserName\":\"u-1\",\"Password\":\"secret1\",\"ConfirmPassword\":\"secret1\",\"Captcha\":\"" + code
                + "\",\"RegisterType\":\"0\"}");
        assertEquals(reg.toString(), 200, reg.get("StatusCode").getAsInt());

        JsonObject login = call("POST", base + "User/Login", null, "{\"UserName\":\"" + phone
                + "\",\"Password\":\"secret1\",\"LoginType\":\"0\"}");
        assertEquals(200, login.get("StatusCode").getAsInt());
        String token = login.getAsJsonObject("Data").get("Token").getAsString();

        JsonObject me = call("GET", base + "Customer/GetPersonalInfo", token, null);
        assertEquals(200, lastHttp);
        assertEquals(phone, me.getAsJsonObject("Data").get("MobileNum").getAsString());

        // another of the app's host names, with the /API/ spelling; a wrong token is refused
        call("GET", "https://api.vendor-server.example:2381/API/Customer/GetPersonalInfo", "nope", null);
        assertEquals(401, lastHttp);
    }
}

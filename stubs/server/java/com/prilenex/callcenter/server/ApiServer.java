package com.prilenex.callcenter.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own web API (customer and vendor), which cannot be had: an HTTPS server on
 * port 2381 of the loopback address that stubs/hosts gives the API host names (127.0.0.1), that
 * keeps its data in memory (seeded from stubs/server/seed.json) and answers every
 * path the app calls in the {StatusCode, Message, Data, ErrorList} envelope. The app's host names
 * reach it through stubs/hosts (-Djdk.net.hosts.file) and its certificate is trusted through
 * stubs/server/truststore.jks (-Djavax.net.ssl.trustStore), both set in surefire's argLine.
 *
 * The key pair and trust store were made with (run in stubs/server):
 *   H="api.callcenter.example api.service.example api.vendor.example api.vendor-service.example \
 *      api.vendor-server.example api.vendor-shop.example api.vendor-backend.example api.shopdemo.example \
 *      api.service-host.example api.orders-host.example www.brand-outlet.example www.share-site.example \
 *      webadmin.vendor-portal.example"
 *   SAN=$(for h in $H; do printf 'dns:%s,' $h; done)dns:localhost,ip:127.0.0.1
 *   keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=api.callcenter.example" \
 *       -ext "SAN=$SAN" -keystore server.jks -storepass changeit -keypass changeit -storetype JKS
 *   keytool -exportcert -alias server -keystore server.jks -storepass changeit -file server.cer
 *   keytool -importcert -noprompt -alias server -file server.cer -keystore truststore.jks -storepass changeit -storetype JKS
 *   rm server.cer
 */
public class ApiServer {
    public static final int PORT = 2381;
    public static final String IMAGE_BASE = "https://api.callcenter.example:2381/images/";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static ApiServer running;
    /** The data of the server that stop() took off the network; the next start() serves it again. */
    private static Store stopped;

    /** One endpoint: reads the request, returns the Data of a successful answer or throws ApiError. */
    interface Handler {
        Object handle(Req r) throws ApiError;
    }

    /** A failed call: the envelope's StatusCode and Message, sent with HTTP 200 (or HTTP 401 for auth). */
    static class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A successful answer with its own Message (otherwise "操作成功"). */
    static class Reply {
        final Object data;
        final String message;

        Reply(Object data, String message) {
            this.data = data;
            this.message = message;
        }
    }

    /** A body sent as it is, without the envelope (Duiba's login url). */
    static class Raw {
        final JsonObject body;

        Raw(JsonObject body) {
            this.body = body;
        }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    final Store store;
    private HttpsServer http;

    private ApiServer() throws IOException {
        store = stopped != null ? stopped : new Store(Paths.get(System.getProperty("user.dir"), "stubs", "server", "seed.json"));
        stopped = null;
        CustomerApi.register(this);
        VendorApi.register(this);
    }

    /** Registers a path under /api/ (matched case-insensitively, so /API/ and /api/ both reach it). */
    void route(String path, Handler h) {
        routes.put(("/api/" + path).toLowerCase(Locale.ROOT), h);
    }

    // ---------------------------------------------------------------- life cycle and test accessors

    /**
     * Starts the server once; later calls return the running instance. Robolectric loads this class
     * again in each of its sandboxes, so the one that starts last takes the port over from the server
     * another class loader left running (kept in the JVM's system properties under RUNNING_KEY).
     */
    public static synchronized ApiServer start() {
        if (running != null) return running;
        try {
            Object other = System.getProperties().get(RUNNING_KEY);
            if (other instanceof Runnable) ((Runnable) other).run();
            ApiServer s = new ApiServer();
            s.listen();
            running = s;
            System.getProperties().put(RUNNING_KEY, (Runnable) ApiServer::stop);
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("API server stand-in failed to start", e);
        }
    }

    private static final String RUNNING_KEY = "api.server.stop";

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            ((java.util.concurrent.ExecutorService) running.http.getExecutor()).shutdownNow();
            stopped = running.store;
            running = null;
        }
    }

    /** Drops everything the calls made and loads the seed again. */
    public static synchronized void reset() {
        start().store.load();
    }

    /** The last SMS code sent to this phone (any purpose), or null. */
    public static String lastCaptcha(String phone) {
        return start().store.lastCaptcha.get(phone);
    }

    /** The account registered with this phone (customer first, then vendor), or null. */
    public static JsonObject user(String phone) {
        Store s = start().store;
        synchronized (s) {
            JsonObject u = s.userByPhone(phone, 0);
            return u != null ? u : s.userByPhone(phone, 1);
        }
    }

    /** An order (by OrderNo) or a temp order (by OrderTempNo), or null. */
    public static JsonObject order(String no) {
        Store s = start().store;
        synchronized (s) {
            JsonObject o = s.find(s.orders, "OrderNo", no);
            return o != null ? o : s.find(s.tempOrders, "OrderTempNo", no);
        }
    }

    /** A shop by VendorId, or null. */
    public static JsonObject vendor(String vendorId) {
        Store s = start().store;
        synchronized (s) {
            return s.find(s.vendors, "VendorId", vendorId);
        }
    }

    /** The back office's review of a shop's submitted profile (no app endpoint does this): 2 approves, 3 rejects. */
    public static void reviewVendor(String vendorId, int accountStatus) {
        Store s = start().store;
        synchronized (s) {
            s.find(s.vendors, "VendorId", vendorId).addProperty("AccountStatus", accountStatus);
        }
    }

    /** A setting the back office keeps (AppVersion, VendorAppVersion, AboutUs...), as the server holds it. */
    public static JsonObject config(String name) {
        Store s = start().store;
        synchronized (s) {
            return s.config.getAsJsonObject(name);
        }
    }

    /** Moves an order to a state no app endpoint sets (10: the customer cancelled it; 11: the customer asks for a refund). */
    public static void orderState(String orderNo, int state) {
        Store s = start().store;
        synchronized (s) {
            Store.setState(s.find(s.orders, "OrderNo", orderNo), state);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void listen() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(Paths.get(System.getProperty("user.dir"), "stubs", "server", "server.jks").toFile())) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress(java.net.InetAddress.getByName("api.callcenter.example"), PORT), 50);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String lower = path.toLowerCase(Locale.ROOT);
            if (lower.startsWith("/images/")) {
                byte[] img;
                synchronized (store) {
                    img = store.images.get(path.substring("/images/".length()));
                }
                send(ex, img == null ? 404 : 200, img == null ? new byte[0] : img, "image/png");
                return;
            }
            if (lower.startsWith("/download/")) { // the update package the AppVersion answer names
                send(ex, 200, ("stand-in package " + path).getBytes(StandardCharsets.UTF_8), "application/vnd.android.package-archive");
                return;
            }
            Req r = new Req(ex);
            Handler h = routes.get(lower);
            if (h == null && lower.startsWith("/api/customer/vendor/")) { // Customer/Vendor/{id}
                r.params.put("id", path.substring("/api/customer/vendor/".length()));
                h = routes.get("/api/customer/vendor");
            }
            if (h == null) {
                sendJson(ex, 404, envelope(404, "找不到接口 " + path, null));
                return;
            }
            Object out;
            int httpStatus = 200;
            try {
                synchronized (store) {
                    out = h.handle(r);
                }
            } catch (ApiError e) {
                httpStatus = e.status == 401 ? 401 : 200;
                out = envelope(e.status, e.getMessage(), null);
            }
            if (out instanceof Raw) {
                sendJson(ex, 200, ((Raw) out).body);
            } else if (out instanceof JsonObject && ((JsonObject) out).has("ErrorList")) {
                sendJson(ex, httpStatus, (JsonObject) out);
            } else if (out instanceof Reply) {
                sendJson(ex, 200, envelope(200, ((Reply) out).message, ((Reply) out).data));
            } else {
                sendJson(ex, 200, envelope(200, "操作成功", out));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(500, "服务器内部错误", null));
        } finally {
            ex.close();
        }
    }

    static JsonObject envelope(int status, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", status);
        o.addProperty("Message", message);
        o.add("Data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        JsonArray errors = new JsonArray();
        if (status != 200) errors.add(message);
        o.add("ErrorList", errors);
        return o;
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- request

    /** One call: query (and urlencoded form) parameters, JSON body, token; names match case-insensitively. */
    class Req {
        final String method;
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        JsonObject body = new JsonObject();
        final String token;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            token = ex.getRequestHeaders().getFirst("Token");
            parseForm(ex.getRequestURI().getRawQuery());
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (text.startsWith("{")) {
                try {
                    body = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON after all: keeps the empty body, the handler reports what is missing
                }
            } else if (type.contains("x-www-form-urlencoded") && !text.isEmpty()) {
                parseForm(text);
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(k), decode(v));
            }
        }

        private String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s; // a stray '%' sent unencoded by the app
            }
        }

        /** A parameter from the query/form, else from the JSON body; null when absent. */
        String get(String name) {
            String v = params.get(name);
            if (v != null) return v;
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    JsonElement el = e.getValue();
                    return el.isJsonNull() ? null : el.isJsonPrimitive() ? el.getAsString() : el.toString();
                }
            }
            return null;
        }

        String get(String name, String fallback) {
            String v = get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        /** A parameter that must be present and not empty. */
        String need(String name, String what) throws ApiError {
            String v = get(name);
            if (v == null || v.trim().isEmpty()) throw new ApiError(400, what + "不能为空");
            return v.trim();
        }

        int num(String name, int fallback) {
            try {
                return (int) Double.parseDouble(get(name, String.valueOf(fallback)));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        double dbl(String name, String what) throws ApiError {
            try {
                return Double.parseDouble(need(name, what));
            } catch (NumberFormatException e) {
                throw new ApiError(400, what + "格式不正确");
            }
        }

        JsonArray array(String name) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && e.getValue().isJsonArray()) return e.getValue().getAsJsonArray();
            }
            return new JsonArray();
        }

        /** The signed-in account of the Token header, or HTTP 401. */
        JsonObject user() throws ApiError {
            JsonObject u = token == null || token.isEmpty() ? null : store.tokens.get(token);
            if (u == null) throw new ApiError(401, "登录超时，请重新登录");
            return u;
        }

        /** The signed-in account if a valid token came, else null (browse calls made logged out). */
        JsonObject userOrNull() {
            return token == null ? null : store.tokens.get(token);
        }

        /** The shop of the signed-in vendor account. */
        JsonObject vendor() throws ApiError {
            JsonObject u = user();
            JsonObject v = u.has("VendorId") ? store.find(store.vendors, "VendorId", u.get("VendorId").getAsString()) : null;
            if (v == null) throw new ApiError(401, "请使用商户账号登录");
            return v;
        }

        /** pageNo from 1, pageSize; pageSize 0 (or absent) means everything. */
        JsonArray page(Iterable<? extends JsonElement> all) {
            int size = num("pageSize", 0);
            int no = Math.max(1, num("pageNo", 1));
            JsonArray out = new JsonArray();
            int i = 0;
            for (JsonElement e : all) {
                if (size <= 0 || (i >= (no - 1) * size && i < no * size)) out.add(e);
                i++;
            }
            return out;
        }
    }
}

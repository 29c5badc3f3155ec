/*
 * Sends JSON GET and POST requests through one lazily built OkHttpClient and reports each outcome
 * to an IOkhttpCallback. jsonGet and jsonPost only build the request. execute adds the token
 * header, announces onStart, enqueues the call, and turns OkHttp's background result into
 * onResponse or onFailure, each followed by onFinish. Every callback goes through runOnMainThread,
 * which runs at once on the main looper and otherwise posts to a lazily made main-thread Handler.
 * A caller on the main thread therefore sees onStart before execute returns.
 */
package com.cts.commonlibrary.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON requests over one shared OkHttp client. Requests run on OkHttp's own threads; every
 * IOkhttpCallback method is delivered on the main thread. A non-empty token is sent in the
 * "Token" header.
 */
public class OKHttpUtil {

    /**
     * OkHttp uses this charset to encode the body string in jsonPost.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String HEADER_TOKEN = "Token";
    /**
     * Code passed to onFailure when no HTTP answer arrived (no network, timeout, TLS error...).
     */
    private static final int CODE_NO_RESPONSE = -1;

    /**
     * One client is shared by all requests, so OkHttp can pool connections and threads; it is
     * guarded by the class lock that getClient takes.
     */
    private static OkHttpClient client;
    /**
     * Created on the first delivery from a background thread, under the same class lock as the
     * client.
     */
    private static Handler mainHandler;

    /**
     * Builds the shared client (once per process). No HTTP cache: answers depend on the token.
     */
    public static void initHttpUtils(Context context) {
        getClient();
    }

    /**
     * The shared client, built on first use (also when a screen sends before initHttpUtils ran,
     * e.g. MessageActivity opened from a notification).
     */
    public static synchronized OkHttpClient getClient() {
        // getClient is static synchronized, so two first callers on different threads still end
        // with a single client.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static void jsonGet(String url, String token, IOkhttpCallback callback) {
        Request.Builder builder = new Request.Builder().url(url).get();
        execute(builder, token, callback);
    }

    public static void jsonPost(String url, String json, String token, IOkhttpCallback callback) {
        // A null json is sent as an empty body.
        RequestBody body = RequestBody.create(JSON, json == null ? "" : json);
        Request.Builder builder = new Request.Builder().url(url).post(body);
        execute(builder, token, callback);
    }

    private static void execute(Request.Builder builder, String token, final IOkhttpCallback callback) {
        // A null or empty token adds no header, so such calls carry no Token field at all.
        if (!TextUtils.isEmpty(token)) {
            builder.header(HEADER_TOKEN, token);
        }
        final Request request = builder.build();

        // Queued before the call is enqueued. From the main thread it runs at once; from other
        // threads it reaches the main queue ahead of any result post, so onStart stays first.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });

        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions carry no message; toString then gives at least the exception
                // class name.
                String message = e.getMessage();
                if (TextUtils.isEmpty(message)) {
                    message = e.toString();
                }
                deliverFailure(callback, message, CODE_NO_RESPONSE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                String body;
                try {
                    // The body is read here on OkHttp's thread because string() reads the stream
                    // and can be read only once; a missing body counts as empty.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    // A read failure after the status line arrived is still reported with code -1,
                    // since no complete answer was received.
                    response.close();
                    deliverFailure(callback, e.toString(), CODE_NO_RESPONSE);
                    return;
                }
                response.close();
                // Statuses 200 to 299 count as success; for example, 404 goes to the else branch
                // and reaches onFailure with code 404.
                if (response.isSuccessful()) {
                    final String result = body;
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // With finally, onFinish still runs when the caller's onResponse
                            // throws; the exception then propagates on the main thread.
                            try {
                                callback.onResponse(result);
                            } finally {
                                callback.onFinish();
                            }
                        }
                    });
                } else {
                    // The reason phrase can be empty (HTTP/2 sends none), so the text falls back
                    // to, for example, "HTTP 500".
                    String message = response.message();
                    if (TextUtils.isEmpty(message)) {
                        message = "HTTP " + code;
                    }
                    deliverFailure(callback, message, code);
                }
            }
        });
    }

    /**
     * Network errors and non-2xx answers both end here, giving onFailure and then onFinish on the
     * main thread.
     */
    private static void deliverFailure(final IOkhttpCallback callback, final String message, final int code) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onFailure(message, code);
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    private static void runOnMainThread(Runnable runnable) {
        // Already on the main looper, the runnable runs inline, which is why onStart fires
        // synchronously for requests made from the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Only the lazy creation is locked; the post happens outside the lock, since
            // Handler.post may be called from any thread.
            synchronized (OKHttpUtil.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(runnable);
        }
    }
}

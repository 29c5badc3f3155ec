package com.cts.commonlibrary.net;

/**
 * Callback of one OKHttpUtil request. All four methods run on the main thread, in this order:
 * onStart, then either onResponse or onFailure, then onFinish.
 */
public interface IOkhttpCallback {

    /**
     * The request is about to be sent.
     */
    void onStart();

    /**
     * The server answered with a 2xx status; json is the response body.
     */
    void onResponse(String json);

    /**
     * The server answered with another status (code is the HTTP status, e.g. 401 when the token is
     * no longer valid), or the request never got an answer (code is -1).
     */
    void onFailure(String error, int code);

    /**
     * The request is over, whatever its outcome.
     */
    void onFinish();
}

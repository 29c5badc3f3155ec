/*
 * Base class for presenters. It supplies a Handler, a FAILED constant of -1, and an inner
 * IOkhttpCallback whose four callbacks are all empty, so a subclass overrides only the ones it
 * needs.
 */
package com.prilenex.callcenter.customer.presenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cts.commonlibrary.net.IOkhttpCallback;

public class BasePresent {

    private static Toast mToast;
    protected final int FAILED = -1;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter;
     * handleMessage only defers to the default.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public class ResponseCallBack implements IOkhttpCallback {

        /**
         * Defaults to true when the no-argument constructor is used.
         */
        private boolean isShowLoading = true;
        public ResponseCallBack() {
        }

        public ResponseCallBack(boolean isShowLoading) {
            this.isShowLoading = isShowLoading;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResponse(String json) {
        }

        @Override
        public void onFailure(String error, int code) {
        }

        @Override
        public void onFinish() {
        }
    }
}

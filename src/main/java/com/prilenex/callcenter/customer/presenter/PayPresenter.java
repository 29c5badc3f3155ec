/*
 * Takes an order through Alipay or WeChat payment and reports the outcome to an IPayView as FAILED
 * or SUCCESS. Alipay results come back through AlipayListener. A WeChat result arrives as a
 * WECHAT_ACTION broadcast, and errCode 0 leads to a server confirmation for the order set by
 * setPayData. Failures and the server reply go through one Handler, which hides the view's loading
 * state and shows any message text. Call registerReceriver before a WeChat payment so its
 * broadcast is heard, and call unRegister afterwards.
 */
package com.prilenex.callcenter.customer.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.cts.commonlibrary.net.IOkhttpCallback;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.listener.PayListener;
import com.prilenex.callcenter.customer.model.IPayModel;
import com.prilenex.callcenter.customer.model.PayModel;
import com.prilenex.callcenter.customer.ui.IPayView;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenter {

    /**
     * Used both as Message.what codes for the handler and as the result value passed to
     * returnResult.
     */
    private final int FAILED = -1;
    private final int SUCCESS = 1;
    private IPayModel mPayModel;
    private IPayView mPayView;
    public final static String WECHAT_ACTION = "com.prilenex.callcenter.customer.presenter.wechat";
    public final static int PAY_WEICHAT = 3;
    public final static int PAY_ALIPAY = 2;
    private WechatPayReceiver mReceiver;
    /**
     * The order confirmed with the server after a WeChat broadcast; it stays null until setPayData
     * is called.
     */
    private String mOrderNo;
    public final static int PAY_FAST = 2;
    public final static int PAY_NORMAL = 1;
    public final static int PAY_DELIVERY = 1;
    private int mPayFrom = PAY_NORMAL;
    private String tradeNo;


    public PayPresenter(IPayView view) {
        mPayView = view;
        mPayModel = new PayModel(view.getContext());
    }

    public void setPayData(String orderNo) {
        mOrderNo = orderNo;
    }

    public void payByAlipay(String result) {
        // The cast needs the view's context to be an Activity, or it throws ClassCastException.
        PayTask aliPay = new PayTask((Activity) mPayView.getContext());
        mPayModel.payByAlipay(result,aliPay, new AlipayListener());
    }

    public void payByWeChat(String mAppId, String mMchId, String prepayId, String timeStamp,
                            String nonceStr, String sign, String packV) {
        mPayModel.payByWechat(mAppId, mMchId, prepayId, timeStamp, nonceStr, sign, packV, new WechatPayListener());
    }

    private class AlipayListener implements PayListener {

        @Override
        public void onPaySuccess(String msg) {
            // Alipay success goes straight to the view, so the handler's cancleLoading and toast
            // are not run on this path.
            mPayView.returnResult(SUCCESS);
        }

        @Override
        public void onPayFailed(String msg) {
            // Sent as an empty message, so the handler reports FAILED without a toast.
            handler.sendEmptyMessage(FAILED);
        }
    }

    private class WechatPayListener implements PayListener {

        @Override
        public void onPaySuccess(String msg) {
            /**
             * 此时返回的msg是tradeno
             */
            tradeNo = msg;
            // Model success only records the trade number; the final WeChat result waits for the
            // WECHAT_ACTION broadcast.
            Out.print("========WechatPayListener:" + msg);
        }

        @Override
        public void onPayFailed(String msg) {
            handler.sendEmptyMessage(FAILED);
        }
    }

    public void registerReceriver() {
        mReceiver = new WechatPayReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WECHAT_ACTION);
        Util.registerPrivateReceiver(mPayView.getContext(), mReceiver, intentFilter);
    }

    public void unRegister() {
        // mReceiver is only set by registerReceriver, so unregistering without registering first
        // makes Android throw.
        mPayView.getContext().unregisterReceiver(mReceiver);
    }

    private class WechatPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WECHAT_ACTION.equals(action)) {
                // A missing errCode defaults to -3, so a broadcast without it counts as a failure.
                int errorCode = intent.getIntExtra("errCode", -3);
                if (errorCode == 0) {
                    notifyNormalServer(mOrderNo);
                } else {
                    // This path skips the handler, so cancleLoading is not called here.
                    mPayView.returnResult(FAILED);
                    Out.toast(context, "微信支付失败");
                }

            }
        }
    }

    private void notifyNormalServer(String orderNo) {
        // Results are posted to the handler rather than applied here, so view updates run on the
        // handler's looper thread.
        APIManager.ComfirmPayResult(AppInfo.INSTANCE.getToken(mPayView.getContext()), orderNo, new IOkhttpCallback() {
            @Override
            public void onStart() {
                Out.print("notifyServer onStart==");
            }

            @Override
            public void onResponse(String json) {
                Out.print("notifyServer onResponse json" + json);
                try {
                    JSONObject result = new JSONObject(json);
                    // A missing StatusCode or Message key throws JSONException, which the catch
                    // below turns into an empty FAILED message.
                    String status = result.getString("StatusCode");
                    String msg = result.getString("Message");
                    // Any StatusCode other than the string "200" is a failure. For example,
                    // {"StatusCode":"500","Message":"x"} sends FAILED with toast text "x".
                    if (!"200".equals(status)) {
                        Message message = handler.obtainMessage(FAILED);
                        message.obj = msg;
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage(SUCCESS);
                        message.obj = msg;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(FAILED);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                handler.sendEmptyMessage(FAILED);
                Out.print("notifyServer onFailure==" + error + "==" + code);
            }

            @Override
            public void onFinish() {
                Out.print("notifyServer onFinish==");
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so it
     * must be built on a thread that has one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Loading is dismissed first, for both outcomes and for any other what value.
            mPayView.cancleLoading();
            switch (msg.what) {
                case FAILED:
                    mPayView.returnResult(FAILED);
                    // failures may arrive as empty messages without text
                    if (msg.obj != null) {
                        Out.toast(mPayView.getContext(), msg.obj.toString());
                    }
                    break;
                case SUCCESS:
                    mPayView.returnResult(SUCCESS);
                    // Only notifyNormalServer sends SUCCESS, and it always attaches the server
                    // Message, so obj is set here.
                    Out.toast(mPayView.getContext(), msg.obj.toString());
                    break;
            }
        }
    };
}

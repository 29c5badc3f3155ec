/*
 * Implements IPayModel by handing payments to the Alipay and WeChat SDKs. Alipay runs PayTask.pay
 * on an AsyncTask background thread and maps the returned status to PayListener calls on the main
 * thread. WeChat builds a PayReq, registers the app id and sends the request only if checkArgs
 * passes, with no listener call. Delivery payment succeeds at once, and the method list is fetched
 * through APIManager.
 */
package com.prilenex.callcenter.customer.model;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.cts.commonlibrary.net.IOkhttpCallback;
import com.prilenex.callcenter.customer.listener.PayListener;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.SignUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayModel implements IPayModel {
    private String TAG = "PayModel";
    /**
     * Overwritten by every payByWechat call, so it holds the last request built.
     */
    PayReq req;
    /**
     * Created once with a null app id; the real id is registered on each WeChat payment.
     */
    private final IWXAPI msgApi;
    private String mWechatTradNo;

    public PayModel(Context context) {
        msgApi = WXAPIFactory.createWXAPI(context, null);
    }

    @Override
    public void payByAlipay(final String payInfo, final PayTask alipay, final PayListener listener) {
        AsyncTask<Integer, Integer, String> task = new AsyncTask<Integer, Integer, String>() {
            @Override
            protected String doInBackground(Integer... integers) {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs in
                // doInBackground and not on the UI thread.
                String result = alipay.pay(payInfo);
                Out.print("result:" + result);

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // onPostExecute runs on the main thread, so listeners called from here may touch
                // views.
                PayResult payResult = new PayResult(s);
                String resultInfo = payResult.getResult();
                Out.print("resultInfo:" + resultInfo);

                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (listener != null) {
                        // Passes the PayResult result text, not an order id, despite the parameter
                        // name.
                        listener.onPaySuccess(resultInfo);
                    }
                } else {
                    // "8000"代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        if (listener != null) {
                            // Status 8000 is reported through onPayFailed with a pending message,
                            // so onPayFailed covers both real failures and unconfirmed results.
                            listener.onPayFailed("支付结果确认中");
                        }
                    } else {
                        // 其他值判断为支付失败
                        if (listener != null) {
                            listener.onPayFailed("支付失败");
                        }
                    }
                }
            }
        };
        // AsyncTask requires execute on the main thread for onPostExecute to be delivered there.
        task.execute();
    }

    /**
     * Delegates to SignUtils; no other method in this class calls it.
     */
    public String sign(String content, String rsa_private) {
        return SignUtils.sign(content, rsa_private);
    }

    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    @Override
    public void payByWechat(final String appId,
            final String partnerId,
            final String prepayId,
            final String timeStamp,
            final String nonceStr,
            final String sign,
            final String packageValue,
            final PayListener listener) {
        req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;

        // The app id is registered right before sending, because the API object was created
        // without one.
        msgApi.registerApp(appId);

        // If checkArgs returns false nothing is sent and the listener gets no call.
        boolean ret = req.checkArgs();
        if (ret) {
            msgApi.sendReq(req);
        }

    }

    @Override
    public void payDelivery(PayListener listener) {
        if (listener != null) {
            // Paying on delivery needs no external step, so success is reported at once with an
            // empty string.
            listener.onPaySuccess("");
        }
    }

    @Override
    public void getPayDesc(IOkhttpCallback responseCallBack) {
        // The response goes straight to responseCallBack; nothing is stored here.
        APIManager.GetPayMathod(responseCallBack);
    }
}

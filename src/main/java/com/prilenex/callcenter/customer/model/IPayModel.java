/*
 * Payment operations the app relies on: Alipay with a prepared order string, WeChat with
 * pre-signed request fields, payment on delivery, and fetching the available methods. Each outcome
 * goes to a PayListener or an okhttp callback.
 */
package com.prilenex.callcenter.customer.model;

import com.alipay.sdk.app.PayTask;
import com.cts.commonlibrary.net.IOkhttpCallback;
import com.prilenex.callcenter.customer.listener.PayListener;

public interface IPayModel {
    public void payByAlipay(String payInfo,PayTask alipay,PayListener listener);
    public void payByWechat(String appId,
            String partnerId,
            String prepayId,
            String timeStamp,
            String nonceStr,
            String sign,
            String packageValue,
            PayListener listener);
    public void payDelivery(PayListener listener);
    public void getPayDesc(IOkhttpCallback responseCallBack);
}

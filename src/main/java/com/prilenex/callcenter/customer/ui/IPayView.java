/*
 * Callback contract a payment flow uses for loading, results, order upload and Context.
 */
package com.prilenex.callcenter.customer.ui;

import android.content.Context;

/**
 * 支付相关处理
 */
public interface IPayView
{


    public void cancleLoading();
    public void showLoading();

    public void returnResult(int payState);

    public void uploadOrderInfo(int payType, String money);

    public Context getContext();

}

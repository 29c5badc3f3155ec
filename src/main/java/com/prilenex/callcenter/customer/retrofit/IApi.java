/*
 * Retrofit declaration of customer endpoints. Each method maps to a GET or POST path, sends its
 * arguments as URL query parameters, and returns an RxJava Observable that emits the raw response
 * body as a String. The String bodies fit Results.isSuccess, which parses the JSON StatusCode, and
 * BaseNetWorkObserver, which turns HTTP errors into failure callbacks. Because the Observables are
 * created by Retrofit, each subscription issues the request again.
 */
package com.prilenex.callcenter.customer.retrofit;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface IApi {
    /**
     * 接单
     *
     * @param orderNo
     */
    @POST("/Customer/Accept")
    public Observable<String> Accept(@Query("orderNo") String orderNo,
                                     @Query("paymentType") int paymentType,
                                     @Query("vendorId") String vendorId,
                                     @Query("PromoCodeId") String promoid,
                                     @Query("Remarks") String remarks);

    /**
     * 确认支付结果
     *
     */
    @POST("/Customer/ComfirmPayResult")
    public Observable<String> ComfirmPayResult(@Query("orderNo") String orderNo);

    /**
     * 创建快速点单
     *
     */
    @POST("/Customer/LightingPay")
    public Observable<String> LightingPay(@Query("paymentType") int paymentType,
                                          @Query("vendorId") String vendorId,
                                          @Query("VendorDiscountId") String VendorDiscountId,
                                          @Query("Total") float total,
                                          @Query("ExceptAmount") float exceptAmount,
                                          @Query("PayAmount") float PayAmount,
                                          @Query("PromoCodeId") String PromoCodeId);

    /**
     * 获取支付方式
     *
     */
    @GET("/Customer/GetPayMathod")
    public Observable<String> GetPayMathod();

    /**
     * 获取vendor的有效打折
     *
     * @param vendor
     */
    @GET("/Customer/GetVendorDiscount")
    public Observable<String> GetVendorDiscount(@Query("id") String vendor);

    /**
     * 获取duiba登陆的url
     */
    @GET("/Duiba/BuildCreditAutoLoginUrl")
    public Observable<String> BuildCreditAutoLoginUrl();

    /**
     * 获取积分
     */
    @GET("/customer/GetDuibaScore")
    public Observable<String> GetDuibaScore();

    /**
     * 兑换积分
     *
     * @param score
     */

    @GET("/customer/AddDuibaScore")
    public Observable<String> AddDuibaScore(@Query("scoreType") String score);

    /**
     * 查询常用地址
     *
     * @param poi
     */
    @GET("/Customer/Favorites")
    public Observable<String> Favorites(@Query("poi") String poi);
}

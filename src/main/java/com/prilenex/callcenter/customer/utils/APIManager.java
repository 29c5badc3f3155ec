/*
 * Builds each web API request as a URL made of BASE_URL, an endpoint path such as User/Login or
 * Customer/Home, and an optional query string joined by plain string concatenation. It then hands
 * that URL, with a token, to OKHttpUtil.jsonGet or jsonPost along with the caller's callback. No
 * method returns a value, so results reach the caller only through that callback. Get calls carry
 * their parameters only in the URL. Post calls send a JSON string body, or an empty string when
 * every parameter is in the query. The class keeps no state besides the BASE_URL constant, and
 * init only forwards a Context to OKHttpUtil.initHttpUtils.
 */
package com.prilenex.callcenter.customer.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cts.commonlibrary.net.IOkhttpCallback;
import com.cts.commonlibrary.net.OKHttpUtil;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.ui.OrderRecordListFragment;

public class APIManager {
    //WEB API 接口
    public static final String BASE_URL = "https://api.callcenter.example:2381/api/";

    /**
     * None of the request helpers call this themselves; it is the only place
     * OKHttpUtil.initHttpUtils is reached from this class.
     */
    public static void init(Context context) {
        OKHttpUtil.initHttpUtils(context);
    }

    //用户管理 api
    //获取验证码
    public static void userGetVerificationCode(String phoneNum, String clientId, IOkhttpCallback callback) {
        String searchUrl = BASE_URL + "User/GetVerificationCode?phoneNum=" + phoneNum + "&clientId=" + clientId;
        OKHttpUtil.jsonGet(searchUrl, "", callback);
    }

    /**
     * Posts the caller's JSON body unchanged with an empty token; the shape of the body is not
     * checked here.
     */
    public static void userRegister(String jsonString, IOkhttpCallback callback) {
        String searchUrl = BASE_URL + "User/Register";
        OKHttpUtil.jsonPost(searchUrl, jsonString, "", callback);
    }


    public static void userLogin(String jsonString, IOkhttpCallback callback) {
        String searchUrl = BASE_URL + "User/Login";
        OKHttpUtil.jsonPost(searchUrl, jsonString, "", callback);
    }

    /**
     * Unlike login, this and userChangePassword pass the sessionId in the slot where other calls
     * pass the token.
     */
    public static void userLogOff(String jsonString, String sessionId, IOkhttpCallback callback) {
        String searchUrl = BASE_URL + "User/LogOff";
        OKHttpUtil.jsonPost(searchUrl, jsonString, sessionId, callback);
    }

    public static void userChangePassword(String jsonString, String sessionId, IOkhttpCallback callback) {
        String searchUrl = BASE_URL + "User/ChangePassword";
        OKHttpUtil.jsonPost(searchUrl, jsonString, sessionId, callback);
    }

    //获取验证码
    public static void userGetResetPasswordCaptcha(String phoneNum, String clientId, IOkhttpCallback callback) {
        String searchUrl = BASE_URL + "User/GetResetPasswordCaptcha?phoneNum=" + phoneNum + "&clientId=" + clientId;
        OKHttpUtil.jsonGet(searchUrl, "", callback);
    }

    public static void userResetPassword(String jsonString, IOkhttpCallback callback) {
        String searchUrl = BASE_URL + "User/ResetPassword";
        OKHttpUtil.jsonPost(searchUrl, jsonString, "", callback);
    }

    /**
     * Another call sent with an empty token, with the caller's JSON as the body.
     */
    public static void userStart(String jsonString, IOkhttpCallback callback) {
        String searchUrl = BASE_URL + "User/Start";
        OKHttpUtil.jsonPost(searchUrl, jsonString, "", callback);
    }

    /**
     * Requests Customer/GetResponseOrder with no query; the getOrderDetail overload that takes a
     * vendorId hits the same path with orderTempNo and vendorId added.
     */
    public static void getCustomerOrder(String token, IOkhttpCallback callback) {
        String orderurl = "Customer/GetResponseOrder";
        OKHttpUtil.jsonGet(BASE_URL + orderurl, token, callback);
    }

    /**
     * Only OrderRecordListFragment.TYPE_FINISHED selects GetFinishedOrder, and any other type
     * value falls to GetUnFinishedOrder. E.g. TYPE_FINISHED, pageNo 2 and pageSize 10 give
     * BASE_URL + "Customer/GetFinishedOrder?pageNo=2&pageSize=10".
     */
    public static void getOrderList(String token, int pageNo, int pageSize, int type, IOkhttpCallback callback) {
        String searchUrl = null;
        String order;
        if (type == OrderRecordListFragment.TYPE_FINISHED) {// 已完成订单
            order = "Customer/GetFinishedOrder";
        } else {
            order = "Customer/GetUnFinishedOrder";
        }
        searchUrl = BASE_URL + order + "?pageNo=" + pageNo + "&pageSize=" + pageSize;
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    public static void customerAboutUs(String token, IOkhttpCallback callback) {
        String url = BASE_URL + "Customer/AboutUs";
        OKHttpUtil.jsonGet(url, token, callback);
    }

    /**
     * Takes paging values as strings, unlike GetComments below, which takes ints for the same
     * endpoint; either way they are concatenated straight into the query.
     */
    public static void customerGetComments(String pageNo, String pageSize, String token, IOkhttpCallback callback) {
        String url = BASE_URL + "Customer/GetComments?pageNo=" + pageNo + "&pageSize=" + pageSize;
        OKHttpUtil.jsonGet(url, token, callback);
    }

    public static void customerHome(String token, IOkhttpCallback callback) {
        String url = BASE_URL + "Customer/Home";
        OKHttpUtil.jsonGet(url, token, callback);
    }

    //产品类型
    public static void productGetRootCategories(String token, IOkhttpCallback callback) {
        String url = BASE_URL + "Product/GetRootCategories";
        OKHttpUtil.jsonGet(url, token, callback);
    }

    //产品类型
    public static void GetVendorCategories(String token, String vendorId, IOkhttpCallback callback) {
        // The vendorId is placed in the query as given; by Java string concatenation, a null
        // String would appear as the text null.
        String url = BASE_URL + "Product/GetVendorCategories?vendorId=" + vendorId;
        OKHttpUtil.jsonGet(url, token, callback);
    }

    /**
     * Declared static synchronized, so it shares the APIManager.class lock with
     * customerVendorProduct. Calls to these two methods never overlap while the URL is built and
     * jsonGet runs, and the lock is released once jsonGet returns.
     */
    public synchronized static void productGetSubCategories(String categoryId, String token, IOkhttpCallback callback) {
        String url = BASE_URL + "Product/GetSubCategories?parentId=" + categoryId;
        OKHttpUtil.jsonGet(url, token, callback);
    }

    public static void customerGetAddressList(String token, IOkhttpCallback callback) {
        String url = BASE_URL + "Customer/GetAddressList";
        OKHttpUtil.jsonGet(url, token, callback);
    }

    /**
     * Address changes are posts whose JSON body comes from the caller, sent with the token.
     */
    public static void customerUpdateAddress(String jsonString, String token, IOkhttpCallback callback) {
        String url = BASE_URL + "Customer/UpdateAddress";
        OKHttpUtil.jsonPost(url, jsonString, token, callback);
    }

    public static void customerRemoveAddress(String jsonString, String token, IOkhttpCallback callback) {
        String url = BASE_URL + "Customer/RemoveAddress";
        OKHttpUtil.jsonPost(url, jsonString, token, callback);
    }

    /**
     * The strFormatUrl argument is posted as the request body to Message/PushTest, not used as a
     * URL.
     */
    public static void PushTest(String strFormatUrl, String token, IOkhttpCallback callback) {
        String url = BASE_URL + "Message/PushTest";
        OKHttpUtil.jsonPost(url, strFormatUrl, token, callback);
    }

    public static void customerNearby(int pageNo, int pageSize, String orderby, String longitude, String latitude, String token, String keyword, String neighbor, IOkhttpCallback callback) {
        // The location is sent as poi=longitude,latitude, e.g. 113.26 and 23.13 give
        // poi=113.26,23.13.
        String url = BASE_URL + "Customer/Nearby?pageNo=" + pageNo + "&pageSize=" + pageSize + "&poi=" + longitude + "," + latitude + "&orderby=" + orderby;
        // Keyword and neighbor are each added only when non-empty, so null and "" both leave the
        // parameter out entirely.
        if (!TextUtils.isEmpty(keyword)) {
            url += "&keyword=" + keyword;
        }
        if (!TextUtils.isEmpty(neighbor)) {
            url += "&neighbor=" + neighbor;
        }
        Out.print(url);
        OKHttpUtil.jsonGet(url, token, callback);
    }

    public static void customerNearbyCount(String poi, IOkhttpCallback callback) {
        // Takes poi already joined by the caller and sends it with an empty token.
        String url = BASE_URL + "Customer/NearByVendorCount?poi=" + poi;
        OKHttpUtil.jsonGet(url, "", callback);
    }

    public static void customerNearbyDiscount(int pageNo, int pageSize, String longitude, String latitude, String token, IOkhttpCallback callback) {
        String url = BASE_URL + "Customer/NearbyDiscount?pageNo=" + pageNo + "&pageSize=" + pageSize + "&poi=" + longitude + "," + latitude;
        OKHttpUtil.jsonGet(url, token, callback);
    }

    public static void NearbyDiscountByCategory(int pageNo, int pageSize, String longitude, String latitude, String categoryid, String keyword, String token, IOkhttpCallback callback) {
        // Unlike customerNearby, categoryId and keyword are always appended, so a null keyword
        // ends up as keyword=null in the query.
        String url = BASE_URL + "Customer/NearbyDiscountByCategory?pageNo=" + pageNo + "&pageSize=" + pageSize + "&poi=" + longitude + "," + latitude + "&categoryId=" + categoryid + "&keyword=" + keyword;
        OKHttpUtil.jsonGet(url, token, callback);
    }


    public static void productSearchByCategory(int pageNo, int pageSize, String categoryId, String keyword, String poi, String token, IOkhttpCallback callback) {
        // Puts poi first and always includes both categoryId and keyword; the finished URL is
        // logged through Out.print before the request.
        String searchUrl = BASE_URL + "Product/SearchByCategory?poi=" + poi + "&pageNo=" + pageNo + "&pageSize=" + pageSize + "&categoryId=" + categoryId + "&keyword=" + keyword;
        Out.print(searchUrl);
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    //获取品牌日报
    public static void messageGetDailyNews(String pageNo, String pageSize, String token, IOkhttpCallback callback) {
        // Paging values arrive as strings and go into the query unchanged.
        String searchUrl = BASE_URL + "Message/GetDailyNews?pageNo=" + pageNo + "&pageSize=" + pageSize;
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    // 获取商户信息
    public static void customerVendor(String id, String token, IOkhttpCallback callback) {
        // Puts the id in the path rather than the query, e.g. id 42 gives Customer/Vendor/42.
        String searchUrl = BASE_URL + "Customer/Vendor/" + id;
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    public synchronized static void customerVendorProduct(int pageNo, int pageSize, String venderId,int discount, String token, IOkhttpCallback callback) {
        // Also locked on APIManager.class, as described at productGetSubCategories. The int
        // discount is written as-is (1 gives &discount=1), and the vendor id goes out under the
        // key venderId.
        String searchUrl = BASE_URL + "Customer/VendorProduct?pageNo=" + pageNo + "&pageSize=" + pageSize + "&venderId=" + venderId + "&discount="+discount;
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    // 搜索商户某些产品
    public static void SearchVendorProductByCategory(String vendorId, String productId, String categoryId, String keyword, int pageNo, int pageSize, String token, IOkhttpCallback callback) {
        // Sent as a post with an empty body, so all parameters travel in the query.
        String url = BASE_URL + "Customer/SearchVendorProductByCategory?vendorId=" + vendorId + "&categoryId=" + categoryId + "&productId=0&pageNo=" + pageNo + "&pageSize=" + pageSize;
        // Keyword is added only when non-empty.
        if (!TextUtils.isEmpty(keyword)) {
            url += "&keyword=" + keyword;
        }
        Out.print("SearchVendorProductByCategory:" + url);
        OKHttpUtil.jsonPost(url, "", token, callback);
    }

    //获得默认地址
    public static void customerGetDefaultAddress(String token, IOkhttpCallback callback) {
        String searchUrl = BASE_URL + "Customer/GetDefaultAddress";
        Out.print(searchUrl);
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    //获得个人信息
    public static void customerGetPersonalInfo(String token, IOkhttpCallback callback) {
        // Same endpoint as getUserInfo; the only difference is that getUserInfo also logs the URL.
        String searchUrl = BASE_URL + "Customer/GetPersonalInfo";
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    /**
     * Posts the order JSON as the body with the location in the query as poi=longitude,latitude,
     * and logs the body before sending.
     */
    public static void customerSendOrder(String jsonString, String longitude, String latitude, String token, IOkhttpCallback callback) {
        String searchUrl = BASE_URL + "Customer/SendOrder?poi=" + longitude + "," + latitude;
        Out.print("json:" + jsonString);
        OKHttpUtil.jsonPost(BASE_URL + "Customer/SendOrder?poi=" + longitude + "," + latitude, jsonString, token, callback);
    }

    public static void getCouponList(String token, String orderNo, String vendorId, int pageNo, int pageSize, int invalid, IOkhttpCallback callback) {
        // Paging and invalid are always present in the promo code query.
        String searchUrl = BASE_URL + "Customer/PromoCodes?pageNo=" + pageNo + "&pageSize=" + pageSize + "&invalid=" + invalid;
        // vendorId and orderNo are each added only when non-empty and not the literal text "null".
        // E.g. vendorId "7" with orderNo "null" yields ...&invalid=0&vendorId=7 and no orderNo.
        if (!TextUtils.isEmpty(vendorId) && !"null".equals(vendorId)) {
            searchUrl += "&vendorId=" + vendorId;
        }

        if (!TextUtils.isEmpty(orderNo) && !"null".equals(orderNo)) {
            searchUrl += "&orderNo=" + orderNo;
        }

        Out.print("getCouponList:" + searchUrl);
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    /**
     * Java picks this overload when the third argument is an int. isFinished equal to
     * TYPE_FINISHED picks GetFinishedOrder and anything else GetUnfinishedOrder.
     */
    public static void getOrderDetail(String token, String orderTempNo, int isFinished, IOkhttpCallback callback) {
        String url = null;
        if (isFinished == OrderRecordListFragment.TYPE_FINISHED) {

            url = "GetFinishedOrder?";
        } else {
            url = "GetUnfinishedOrder?";
        }
        // The chosen path already ends with ?, so orderNo follows directly, e.g.
        // Customer/GetFinishedOrder?orderNo=A100.
        String searchUrl = BASE_URL + "Customer/" + url + "orderNo=" + orderTempNo;
        Out.print(searchUrl);
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    public static void getOrderMessageDetail(String token, String orderTempNo, IOkhttpCallback callback) {
        String url = "GetDeliveryOrderList?";
        // Uses the same path as getDeliveryOrderList, with the order number added as orderNo.
        String searchUrl = BASE_URL + "Customer/" + url + "orderNo=" + orderTempNo;
        Out.print(searchUrl);
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    /**
     * Java picks this overload when the third argument is a String. It queries GetResponseOrder
     * under the key orderTempNo.
     */
    public static void getOrderDetail(String token, String orderTempNo, String vendorId, IOkhttpCallback callback) {
        String url = "GetResponseOrder?";
        String searchUrl = BASE_URL + "Customer/" + url + "orderTempNo=" + orderTempNo;
        // vendorId is added only when non-empty.
        if (!TextUtils.isEmpty(vendorId)) {
            searchUrl += "&vendorId=" + vendorId;
        }
        Out.print(searchUrl);
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    public static void getDeliveryOrderList(String token, IOkhttpCallback callback) {
        String searchUrl = BASE_URL + "Customer/GetDeliveryOrderList";
        Out.print(searchUrl);
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    public static void getCommentOrderList(String token, IOkhttpCallback callback) {
        // Page 1 and size 20 are fixed in the URL, so callers cannot ask for another page.
        String searchUrl = BASE_URL + "Customer/GetWaitingCommentList?pageNo=1&pageSize=20";
        Out.print(searchUrl);
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(String token, IOkhttpCallback callback) {
        String searchUrl = BASE_URL + "Customer/GetPersonalInfo";
        Out.print(searchUrl);
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    /**
     * Posts postData as the body with the token; both the body and the URL are logged.
     */
    public static void updatePersonalInfo(String token, String postData, IOkhttpCallback callback) {
        String searchUrl = BASE_URL + "Customer/UpdatePersonalInfo";
        Out.print("updatePersonalInfo  json:" + postData);
        Out.print(searchUrl);
        OKHttpUtil.jsonPost(searchUrl, postData, token, callback);
    }

    public static void VerifyOldRegisterPhone(String token, String phoneNun, String captcha, String postData, IOkhttpCallback callback) {
        // The phone number and captcha travel in the query while postData goes as the body; both
        // are logged.
        String searchUrl = BASE_URL + "User/VerifyOldRegisterPhone?phoneNum=" + phoneNun + "&captcha=" + captcha;
        Out.print("json:" + postData);
        Out.print(searchUrl);
        OKHttpUtil.jsonPost(searchUrl, postData, token, callback);
    }

    public static void VerifyCode(String token, String phoneNun, String captcha, String postData, IOkhttpCallback callback) {
        // Same shape as VerifyOldRegisterPhone, but aimed at User/VerifyCode.
        String searchUrl = BASE_URL + "User/VerifyCode?phoneNum=" + phoneNun + "&captcha=" + captcha;
        Out.print("json:" + postData);
        Out.print(searchUrl);
        OKHttpUtil.jsonPost(searchUrl, postData, token, callback);
    }


    /**
     * Posts the change request with the caller's token; the callback type here is
     * BaseFragment.ResponseCallBack rather than IOkhttpCallback.
     */
    public static void ChangeRegisterPhone(String token, String postData, BaseFragment.ResponseCallBack callBack) {
        String searchUrl = BASE_URL + "User/ChangeRegisterPhone";
        Out.print(searchUrl);
        OKHttpUtil.jsonPost(searchUrl, postData, token, callBack);
    }

    // 发送新的验证码
    public static void GetChangeRegPhoneCaptcha(String token, String phoneNum, IOkhttpCallback callback) {
        // The new number goes in the query of a get request, sent with the token.
        String searchUrl = BASE_URL + "User/GetChangeRegPhoneCaptcha?phoneNum=" + phoneNum;
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    // 点击收藏
    public static void Favorites(String token, String poi, BaseFragment.ResponseCallBack callback) {
        // The caller's poi string goes into the query unchanged; this also takes a
        // BaseFragment.ResponseCallBack.
        String searchUrl = BASE_URL + "Customer/Favorites?poi=" + poi;
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    // 获取我的评论
    public static void GetComments(String token, int pageNum, int pagesize, IOkhttpCallback callback) {
        // Int paging for the same endpoint that customerGetComments reaches with string paging.
        String searchUrl = BASE_URL + "Customer/GetComments?pageNo=" + pageNum + "&pageSize=" + pagesize;
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    // 删除评论
    public static void RemoveComment(String token, String commentId, IOkhttpCallback callback) {
        // Sends the comment id in the query of a post with an empty body.
        String searchUrl = BASE_URL + "Customer/RemoveComment?commentId=" + commentId;
        Out.print(searchUrl);
        OKHttpUtil.jsonPost(searchUrl, "", token, callback);
    }

    // 搜索优惠产品的关键词
    public static void GetSearchKeyWords(String token, String poi, IOkhttpCallback responseCallBack) {
        String searchUrl = BASE_URL + "Product/GetSearchKeyWords";
        // Adds ?poi= only when poi is non-empty; otherwise the endpoint is requested with no query
        // string, so no ? is left dangling.
        if (!TextUtils.isEmpty(poi)) {
            searchUrl += "?poi=" + poi;
        }
        OKHttpUtil.jsonGet(searchUrl, token, responseCallBack);
    }

    // 搜索优惠产品
    public static void SearchOnlyKeyWords(int pageNo, int pageSize, String poi, String keyword, String token, IOkhttpCallback callback) {
        // The search text goes under the key keywords (plural), unlike the keyword key used by the
        // other search calls.
        String searchUrl = BASE_URL + "Product/SearchOnlyKeyWords?poi=" + poi + "&pageNo=" + pageNo + "&pageSize=" + pageSize + "&keywords=" + keyword;
        Out.print(searchUrl);
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    // 提交评论
    public static void SubmitComments(String token, String json, IOkhttpCallback callback) {
        String searchUrl = BASE_URL + "Customer/SubmitComments";
        OKHttpUtil.jsonPost(searchUrl, json, token, callback);
    }

    //用户选择优惠码
    public static void UsePromocode(String token, String promocodeid, String orderno, IOkhttpCallback callback) {
        // Post with an empty body; promoCodeId and orderNo travel in the query.
        String url = BASE_URL + "Customer/UsePromocode?promoCodeId=" + promocodeid + "&orderNo=" + orderno;
        OKHttpUtil.jsonPost(url, "", token, callback);
    }


    // 升级用户信息
    public static void Upgrade(String token, IOkhttpCallback responseCallBack) {
        String searchUrl = BASE_URL + "Customer/Upgrade";
        OKHttpUtil.jsonGet(searchUrl, token, responseCallBack);
    }


    // 用户同意成为待指派订单
    public static void Accept(String token, String orderno, String venderid, IOkhttpCallback responseCallBack) {
        // Post with an empty body; the order number is sent under the key orderTempNo along with
        // vendorId, and the URL is logged.
        String searchUrl = BASE_URL + "Customer/Accept?orderTempNo=" + orderno + "&vendorId=" + venderid;
        Out.print(searchUrl);
        OKHttpUtil.jsonPost(searchUrl, "", token, responseCallBack);
    }

    // 获取商户的评论
    public static void getVendorComments(String token, int pageNo, int pageSize, String venderId, int type, IOkhttpCallback responseCallBack) {
        // The type argument is sent as score, e.g. type 5 gives &score=5.
        String searchUrl = BASE_URL + "Customer/GetVendorComments?pageNo=" + pageNo + "&pageSize=" + pageSize + "&vendorId=" + venderId + "&score=" + type;
        Out.print(searchUrl);
        OKHttpUtil.jsonGet(searchUrl, token, responseCallBack);
    }

    /**
     * 上传无服务地址
     */
    public static void AddNoServiceLog(String province, String city, String area, String address, String tel, String inpoi, IOkhttpCallback responseCallBack) {
        // Sent without a token. The six values map in order to province, city, district, address,
        // mobileNum and poi, so area becomes district and tel becomes mobileNum.
        String searchUrl = BASE_URL + "Customer/AddNoServiceLog?province=" + province + "&city=" + city + "&district=" + area + "&address=" + address + "&mobileNum=" + tel + "&poi=" + inpoi;
        Out.print(searchUrl);
        OKHttpUtil.jsonGet(searchUrl, "", responseCallBack);
    }

    /**
     * 支付方式
     */
    public static void GetPayMathod(IOkhttpCallback responseCallBack) {
        // Requested without a token and with no query.
        String searchUrl = BASE_URL + "Customer/GetPayMathod";
        Out.print(searchUrl);
        OKHttpUtil.jsonGet(searchUrl, "", responseCallBack);
    }


    // 产品支付
    public static void LightingPay(String token, int PaymentType, String RefTradeNo, String vendorId, String VendorDiscountId, float Total, float ExceptAmount, float PayAmount, IOkhttpCallback responseCallBack) {
        // Each amount is a float written by Java's float-to-string rules, so 12.5f appears as 12.5
        // and 10f as 10.0. PromoCodeId is fixed at 0 in this URL, and the body is empty.
        String searchUrl = BASE_URL + "Customer/LightingPay?PaymentType=" + PaymentType + "&vendorId=" + vendorId + "&RefTradeNo=" + RefTradeNo + "&VendorDiscountId=" + VendorDiscountId +
                "&Total=" + Total + "&ExceptAmount=" + ExceptAmount + "&PayAmount=" + PayAmount + "&PromoCodeId=0";
        Out.print("pay" + searchUrl);
        OKHttpUtil.jsonPost(searchUrl, "", token, responseCallBack);
    }

    // 确认支付
    public static void ComfirmPayResult(String token, String OrderNo, IOkhttpCallback responseCallBack) {
        // Post with an empty body; the order number goes in the query and the URL is logged with a
        // pay prefix.
        String searchUrl = BASE_URL + "Customer/ComfirmPayResult?orderNo=" + OrderNo;
        Out.print("pay" + searchUrl);
        OKHttpUtil.jsonPost(searchUrl, "", token, responseCallBack);
    }

    // 我的退款记录
    public static void GetMyRefundList(String token, IOkhttpCallback responseCallBack) {
        String searchUrl = BASE_URL + "Customer/GetMyRefundList";
        Out.print("pay" + searchUrl);
        OKHttpUtil.jsonGet(searchUrl, token, responseCallBack);
    }


    // 支付折扣
    public static void GetVendorDiscount(String token, String vendorId, IOkhttpCallback responseCallBack) {
        // The vendor id is sent under the key id, not vendorId.
        String searchUrl = BASE_URL + "Customer/GetVendorDiscount?id=" + vendorId;
        Out.print("pay" + searchUrl);
        OKHttpUtil.jsonGet(searchUrl, token, responseCallBack);
    }


    // logInfo
    public static void WriteLogInfo(String jsonString, String token, String phone, String logMessage, IOkhttpCallback responseCallBack) {
        // Posts jsonString as the body of Message/AppLog with the token.
        String searchUrl = BASE_URL + "Message/AppLog";
        Out.print("log" + searchUrl);
        OKHttpUtil.jsonPost(searchUrl, jsonString, token, responseCallBack);
    }

    /**
     * 选择优惠产品
     */
    public static void getProductForPromotions(String id, String token, IOkhttpCallback callback) {
        // The id argument is sent as productId.
        String searchUrl = BASE_URL + "Customer/GetProductForPromotions?productId=" + id;
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    /**
     * 算配送费
     */
    public static void getDeliverPrice(double distance, String token, IOkhttpCallback callback) {
        // The double distance is written by Double.toString, so 2 becomes distance=2.0 and 1.25
        // stays 1.25.
        String searchUrl = BASE_URL + "Customer/GetDeliverPrice?distance=" + distance;
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

    /**
     * 算附近配送费
     */
    public static void getNearbyDeliver(String longitude, String latitude, String token, IOkhttpCallback callback) {
        // Joins longitude and latitude into poi the same way as customerNearby.
        String searchUrl = BASE_URL + "Customer/GetNearbyDeliver?poi=" + longitude + "," + latitude;
        OKHttpUtil.jsonGet(searchUrl, token, callback);
    }

}

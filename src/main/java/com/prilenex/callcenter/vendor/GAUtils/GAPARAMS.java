/*
 * Holds the app's shared constants: the success status code, the database file name, the server
 * base address and the path of each web API, the string keys used with GAApplication's parameter
 * map, and integer command codes. Nothing here is computed; each value is a compile-time constant
 * and is inlined into any class that reads it.
 */
package com.prilenex.callcenter.vendor.GAUtils;

public class GAPARAMS
{
    /**
     * Has the value of the HTTP 200 OK status.
     */
    public static final int  STATUS_CODE_SUCCES                = 200;
    /**
     * A bare file name, so when it is given to GADBHelper, Android places the database in the
     * app's private databases folder.
     */
    public static final String DBNAME                          = "gabdata.db";
    public static final String SUPPORT_HARDWARE                = "android_phone";
    /**
     * Includes the scheme and port but no trailing slash, so each path below, which starts with a
     * slash, can be appended directly.
     */
    public static final String URL_BASE_ADDR                   = "https://api.vendor-service.example:2381";        //线上环境（https）
    /**
     * Paths are relative to URL_BASE_ADDR and are numbered from IFP0001 to IFP0041, with IFP00211
     * placed between 0021 and 0022.
     */
    public static final String URL_IFP0001                     = "/api/User/Login";                         //用户登录
    public static final String URL_IFP0002                     = "/api/User/GetVerificationCode";           //获取验证码
    public static final String URL_IFP0003                     = "/api/User/Register";                      //注册商家
    public static final String URL_IFP0004                     = "/api/User/ResetPassword";                 //重置密码
    public static final String URL_IFP0005                     = "/api/Vendor/GetAvailableUnreadOrders";    //获取未读订单数
    public static final String URL_IFP0006                     = "/api/Vendor/GetDeliveryOrderList";        //获取订单列表
    public static final String URL_IFP0007                     = "/api/Vendor/GetComments";                 //获取评论分页列表
    public static final String URL_IFP0008                     = "/api/Vendor/SearchProductFromDict";       //通用商品查询
    public static final String URL_IFP0009                     = "/api/Vendor/GetVendorProducts";           //获得商家商品
    public static final String URL_IFP0010                     = "/api/Vendor/GetBasicInfo";                //获取商家基本信息
    public static final String URL_IFP0011                     = "/api/Vendor/GetIndustries";               //获取全部的行业列表
    public static final String URL_IFP0012                     = "/api/Message/GetDailyNews";               //获取每日快讯
    public static final String URL_IFP0013                     = "/api/Vendor/GetSellReportSummary";        //获取统计图表
    public static final String URL_IFP0014                     = "/api/Vendor/GetSettings";                 //商家设置-获取商家设置信息
    public static final String URL_IFP0015                     = "/api/Vendor/SubmitSettings";              //商家设置-提交修改
    public static final String URL_IFP0016                     = "/api/Vendor/AcceptOrder";                 //商家接单
    public static final String URL_IFP0017                     = "/api/Vendor/Pay";                         //商家配送接口
    public static final String URL_IFP0018                     = "/api/Vendor/RemoveOrder";                 //用户取消订单
    public static final String URL_IFP0019                     = "/api/Vendor/CopyToProductsFromDict";      //从产品数据库复制到店铺
    public static final String URL_IFP0020                     = "/api/Product/GetRootCategories";          //获取只限根节点的产品分类选择列表
    public static final String URL_IFP0021                     = "/api/Product/GetCategories";              //获取产品分类选择列表
    public static final String URL_IFP00211                    = "/api/Vendor/AddProductDetailImage";       //添加产品详情图片
    public static final String URL_IFP0022                     = "/api/Product/Units";                      //获取产品计量单位列表
    public static final String URL_IFP0023                     = "/api/Vendor/NewProduct";                  //新建商品
    public static final String URL_IFP0024                     = "/api/Vendor/Publish";                     //批量上架
    public static final String URL_IFP0025                     = "/api/Vendor/RemoveProduct";               //移除商品
    public static final String URL_IFP0026                     = "/api/Vendor/UpdatePrice";                 //修改价格
    public static final String URL_IFP0027                     = "/api/Vendor/UpdateProduct";               //修改商品信息
    /**
     * Same path as URL_IFP0011, so both names reach one endpoint.
     */
    public static final String URL_IFP0028                     = "/api/Vendor/GetIndustries";               //获取主营行业选择列表
    public static final String URL_IFP0029                     = "/api/Vendor/SubmitBasicInfo";             //修改商家基本信息
    public static final String URL_IFP0030                     = "/api/Vendor/UpdateMyContacts";            //修改店铺联系方式
    public static final String URL_IFP0031                     = "/api/Vendor/UploadFaceImage";             //商家面部图片
    public static final String URL_IFP0032                     = "/api/User/ChangePassword";                //修改商家密码
    public static final String URL_IFP0033                     = "/api/User/GetResetPasswordCaptcha";       //获取重置密码图形验证码
    public static final String URL_IFP0034                     = "/api/User/LogOff";                        //注销登录
    public static final String URL_IFP0035                     = "/api/Vendor/Upgrade";                     //升级会员
    /**
     * This path and the next two start with "/API/" rather than "/api/"; whether they match the
     * same routes depends on how the server treats case.
     */
    public static final String URL_IFP0036                     = "/API/Vendor/GetDeliveryOrder";            //获得配送订单
    public static final String URL_IFP0037                     = "/API/Vendor/vendorRefund";                //商家申请退货
    public static final String URL_IFP0038                     = "/API/Vendor/VendorReplyRefund";           //商家回复退货
    public static final String URL_IFP0039                     = "/api/Message/AppLog";                     //App日志记录
    public static final String URL_IFP0040                     = "/api/Vendor/VendorOutFund";               //商家提现接口请求
    public static final String URL_IFP0041                     = "/api/Vendor/VendorAmountInfo";            //商家获取我的账户金额

    //param info
    public static final String KEY_USER_ACCOUNT                = "GAKEY_USER_ACCOUNT";                //用户账号
    /**
     * Every key in this block starts with "GAKEY_" and is used with GAApplication's params map, as
     * KEY_GETPUSH_CLIENT_ID and the KEY_BAIDU_ keys are. Each value must stay distinct, or two
     * entries would overwrite each other.
     */
    public static final String KEY_USER_PASSWORD               = "GAKEY_USER_PASSWORD";               //用户密码
    public static final String KEY_USER_SAVE_PASSWORD          = "GAKEY_USER_SAVE_PASSWORD";          //用户传递的密码是否是加密后的受保护密码
    public static final String KEY_USER_ID                     = "GAKEY_USER_ID";                     //用户登录成功后返回的用户ID
    public static final String KEY_IMSI                        = "GAKEY_IMSI";                        //手机SIM卡的IMSI码
    public static final String KEY_IMEI                        = "GAKEY_IMEI";                        //手机唯一识别号：IMEI
    public static final String KEY_USER_AUTO_LOGIN             = "GAKEY_USER_AUTO_LOGIN";             //用户的登录状态的键
    /**
     * The map holds only strings, so a numeric error code is stored as text.
     */
    public static final String KEY_ERROR_CODE                  = "GAKEY_ERROR_CODE";                  //网络请求返回的错误代码
    public static final String KEY_ERROR_MESSAGE               = "GAKEY_ERROR_MESSAGE";               //网络错误信息
    public static final String KEY_SESSION_TOKEN               = "GAKEY_SESSION_TOKEN";               //Session Token
    /**
     * A value of "1" means the screen is visible; any other value, including a missing key, means
     * it is not.
     */
    public static final String KEY_FRAGMENT_01_FLAG            = "GAKEY_FRAGMENT_01_FLAG";            //Fragment01界面，处于可用状态的键（1：可见，非1：不可见）
    public static final String KEY_FRAGMENT_03_FLAG            = "GAKEY_FRAGMENT_03_FLAG";            //Fragment03界面，处于可用状态的键（1：可见，非1：不可见）
    /**
     * "1" marks the first run; any other value, or no value, does not.
     */
    public static final String KEY_ISFIRSTRUN                  = "GAKEY_ISFIRSTRUN";                  //App初次运行判断标志（1：初次运行）
    /**
     * Written by GAApplication.onReceiveLocation as decimal text in the bd09ll system that
     * startLocation sets. The seven KEY_BAIDU_ keys are replaced together on each accepted
     * location report.
     */
    public static final String KEY_BAIDU_LATITUDE              = "GAKEY_BAIDU_LATITUDE";              //获得定位获取到的纬度
    public static final String KEY_BAIDU_LONGITUDE             = "GAKEY_BAIDU_LONGITUDE";             //获得定位获取到的经度
    public static final String KEY_BAIDU_ADDRESS               = "GAKEY_BAIDU_ADDRESS";               //获得定位获取到的地址信息
    public static final String KEY_BAIDU_PROVINCE              = "GAKEY_BAIDU_PROVINCE";              //获得定位获取到省份信息
    public static final String KEY_BAIDU_CITY                  = "GAKEY_BAIDU_CITY";                  //获得定位获取到兴城市信息
    public static final String KEY_BAIDU_DISTRICT              = "GAKEY_BAIDU_DISTRICT";              //获得定位区县信息
    public static final String KEY_BAIDU_STREET                = "GAKEY_BAIDU_STREET";                //获得定位乡镇信息
    /**
     * The map holds only strings, so a list stored under this key or the next must first be turned
     * into text.
     */
    public static final String KEY_PACKAGEUNIT_LIST            = "GAKEY_PACKAGEUNIT_LIST";            //产品包装单位
    public static final String KEY_CALCULATE_UNIT_LIST         = "GAKEY_CALCULATE_UNIT_LIST";         //产品计量单位
    /**
     * Set in GAApplication.onCreate from the saved "clientid" preference, but only when that
     * preference is non-empty.
     */
    public static final String KEY_GETPUSH_CLIENT_ID           = "GAKEY_GETPUSH_CLIENT_ID";           //个推ClientId
    public static final String KEY_COMMAND_CODE                = "GAKEY_COMMAND_CODE";                //获得个推略显的指令代码
    public static final String KEY_COMMAND_MESSAGE             = "GAKEY_COMMAND_MESSAGE";             //获得个推略显的消息内容
    public static final String KEY_RECEIVE_NOTIFY              = "GAKEY_RECEIVE_NOTIFY";              //获取推送到Fragment03的消息
    public static final String KEY_VENDOR_IMAGE                = "GAKEY_VENDOR_IMAGE";                //商家经营店铺头像
    public static final String KEY_VENDOR_NAME                 = "GAKEY_VENDOR_NAME";                 //商家店铺名称
    /**
     * Like the unit lists, the discount list has to be stored as a single string.
     */
    public static final String KEY_DISCOUNT_LIST               = "GAKEY_DISCOUNT_LIST";               //折扣类型
    public static final String KEY_LOAD_DATA                   = "GAKEY_LOAD_DATA";                   //部分数据加载数据
    /**
     * Follows the same rule as the fragment flags: "1" means visible.
     */
    public static final String KEY_HOME_BROADCAST_FLAG         = "GAKEY_HOME_BROADCAST_FLAG";         //Home界面，处于可用状态的键（1：可见，非1：不可见）

    //command info
    public static final int    COMMAND_START_ANIMATION         = 0x101;                               //开始动画
    /**
     * 0x101 is 257 and 0x102 is 258, while 0x80001 is 524289, so all three codes differ and a
     * handler that switches on them can tell them apart.
     */
    public static final int    COMMAND_STOP_ANIMATION          = 0x102;                               //结束动画
    public static final int    COMMAND_SET_GETPUSH_ID          = 0x80001;                             //设置个推的clientid
}

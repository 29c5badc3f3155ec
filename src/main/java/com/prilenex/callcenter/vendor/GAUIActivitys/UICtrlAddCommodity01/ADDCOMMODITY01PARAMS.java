package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlAddCommodity01;

//商家增加商品页面参数
public class ADDCOMMODITY01PARAMS {
    //初始化成功
    public static final int COMMAND_INIT_SUCCESS=4097;
    //初始化失败
    public static final int COMMAND_INIT_FAIL=4098;

    //商品信息补充成功
    public static final int COMMAND_SAVE_SUCCESS=4099;
    //商品信息补充失败
    public static final int COMMAND_SAVE_FAIL=4100;


    //值初始化
    public static final int COMMAND_INIT=8193;
    //保存商品信息
    public static final int COMMAND_SAVE=8194;
    //调用摄像头扫描商品条码
    public static final int COMMAND_SCAN_PROD_CODE=8201;

    //指定当前打开的页面为 设置商品类目 页面
    public static final int COMMAND_SELECT_PROD_CLASS=12292;
    //指定当前打开的页面为 选择图片 页面
    public static final int COMMAND_SELECT_PICTURE=12289;
    //指定当前打开的页面为 相机拍照 页面
    public static final int COMMAND_SELECT_CAMER=12290;
    //指定当前打开的页面为 裁剪图片 页面
    public static final int COMMAND_CROP_PICTURE=12291;

    //商品条码
    public static final String KEY_PROD_BARCODE="GAKEY_PROD_BARCODE";
    //商品名称
    public static final String KEY_PROD_NAME="GAKEY_PROD_NAME";
    //商品品牌
    public static final String KEY_PROD_BRAND="GAKEY_PROD_BRAND";
    //商品规格
    public static final String KEY_PROD_STANDARD="GAKEY_PROD_STANDARD";
    //商品单位
    public static final String KEY_PROD_UNIT="GAKEY_PROD_UNIT";
    //商品包装
    public static final String KEY_PROD_PACK="GAKEY_PROD_PACK";
    //商品数量
    public static final String KEY_PROD_COUNT="GAKEY_PROD_COUNT";
    //商品价格
    public static final String KEY_PROD_PRICE="GAKEY_PROD_PRICE";
    //商品折扣
    public static final String KEY_PROD_DISCOUNT="GAKEY_PROD_DISCOUNT";
    //商品其它属性
    public static final String KEY_PROD_OTHER_INFO="GAKEY_PROD_OTHER_INFO";

    //商品图片
    public static final String KEY_PROD_IMAGE="GAKEY_PROD_IMAGE";

    //商品类别标识
    public static final String KEY_PROD_CLASS="GAKEY_PROD_CLASS";
}

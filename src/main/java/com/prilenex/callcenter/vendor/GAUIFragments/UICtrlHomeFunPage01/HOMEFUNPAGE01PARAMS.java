package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage01;

public class HOMEFUNPAGE01PARAMS
{
    /**
     * Keys are the constant names with a GA prefix.
     */
    public final static String KEY_ORDER_TEMP_NO = "GAKEY_ORDER_TEMP_NO";//记录当前在操作的订单
    public final static String KEY_LOAD_DATA_01 = "GAKEY_LOAD_DATA_01";
    public final static String KEY_LOAD_DATA_02 = "GAKEY_LOAD_DATA_02";

    /**
     * Request codes sit in 8197-8200 and result codes in 4101-4111. A new code must differ from
     * every code the same handler already tests.
     */
    public final static int COMMAND_OPEN_NOTIFY = 8197;//开启通知
    public final static int COMMAND_CLOSE_NOTIFY = 8198;//关闭通知
    public final static int COMMAND_OPEN_NOTIFY_SUCCESS = 4103;//开启通知
    public final static int COMMAND_OPEN_NOTIFY_FAIL = 4104;//开启通知
    public final static int COMMAND_CLOSE_NOTIFY_SUCCESS = 4105;//关闭通知
    public final static int COMMAND_CLOSE_NOTIFY_FAIL = 4106;//关闭通知
    public final static int COMMAND_RECEIVE_NOTIFY_01 = 8199;//接收通知后执行的操作
    public final static int COMMAND_RECEIVE_NOTIFY_02 = 8200;//接收通知后执行的操作
    public final static int COMMAND_LOADLIST_ALL = 8200;
    public final static int COMMAND_LOADLIST_ALL_SUCCESS = 4110;
    public final static int COMMAND_LOADLIST_ALL_FAIL = 4111;
    public final static int COMMAND_START_LOCATION_SUCCESS = 4101;
    public final static int COMMAND_START_LOCATION_FAIL = 4102;

}

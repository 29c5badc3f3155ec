/*
 * Intent extra keys and command codes for the order detail screen; COMMAND_INIT goes with the init
 * data when that screen starts its worker thread.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail05;

public class ORDERDETAIL05PARAMS {
    public static final String KEY_INITDATA = "GAKEY_INITDATA";
    public static final String KEY_ORDER_NO = "GAKEY_ORDER_NO";

    public static final int COMMAND_INIT					= 0X1001;
    public static final int COMMAND_INIT_SUCCESS            = 0X2001;
    public static final int COMMAND_INIT_FAIL               = 0X2002;
}

/*
 * Command codes and keys shared by the order-detail screen's activity, worker and handler:
 * 0x1000-range codes are requests handed to the worker thread, 0x2000-range codes are results it
 * posts back, and KEY_INITDATA names the order JSON.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail02;

public class ORDERDETAIL02PARAMS {
    public static final int COMMAND_INIT                    = (0x1000 + 0x0001);

    public static final int COMMAND_DELETE_ORDER            = (0x1000 + 0x0002);

    public static final int COMMAND_INIT_SUCCESS            = (0x2000 + 0x0001);
    public static final int COMMAND_INIT_FAIL               = (0x2000 + 0x0002);

    public static final int COMMAND_DELETE_ORDER_SUCCESS    = (0x2000 + 0x0003);
    public static final int COMMAND_DELETE_ORDER_FAIL       = (0x2000 + 0x0004);


    public static final String KEY_ORDER_NO                 = "GAKEY_ORDER_NO";
    public static final String KEY_INITDATA                 = "GAKEY_INITDATA";
}

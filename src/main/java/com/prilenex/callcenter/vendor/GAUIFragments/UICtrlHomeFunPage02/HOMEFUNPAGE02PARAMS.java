/*
 * Command codes and message-map keys shared by the fragment, its handler and its loader thread;
 * the page keys carry the requested page number and the page size.
 */
package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage02;

/**
 * HOMEFUNPAGE02 系统参数类
 */
public class HOMEFUNPAGE02PARAMS {
    //extend command code
    public static final int COMMAND_LOADLIST_01_SUCCESS = 0x1001;
    public static final int COMMAND_LOADLIST_01_FAIL = 0x1002;
    public static final int COMMAND_LOADLIST_DATA = 0x2001;
    public static final int COMMAND_RECEIVE_NOTIFY_01 = 0x2002;
    public static final String KEY_PARAM_PAGENO = "GAKEY_PARAM_PAGENO";
    public static final String KEY_PARAM_PAGESIZE = "GAKEY_PARAM_PAGESIZE";

}

/*
 * Holds the shared constants for one page: string keys for values passed in parameter maps (page
 * size, page number, detail address, time, submitted data) and int command codes. Requests use
 * 0x2001 to 0x2009, their outcomes 0x1001 to 0x1018, and picture, area, industry and map selection
 * 0x3001 to 0x3006. Every int here is distinct, so a new code must avoid all of them.
 */
package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage04;

public class HOMEFUNPAGE04PARAMS {
    /**
     * 参数中共用的key
     * */
    //主页面获取数据参数Key
    public static final String KEY_PARAM_PAGESIZE = "GAKEY_PARAM_PAGESIZE";
    public static final String KEY_PARAM_PAGENO = "GAKEY_PARAM_PAGENO";
    // 具体详细地址的Key
    public static final String KEY_DETAIL_ADDRESS = "GAKEY_DETAIL_ADDRESS";
    //时间
    public static final String KEY_DATETIME= "GAKEY_DATETIME";

    //提交的数据参数Key
    public static final String KEY_SUBMIT_DATA = "GAKEY_SUBMIT_DATA";
    /**
     * Written in decimal, 17 equals 0x11, which lies outside the three hex ranges the other
     * commands use.
     */
    public static final int COMMAND_SAVE_IMAGE = 17;
    //选择图片（单张）
    public static final int COMMAND_SELECT_PICTURE = 0x3001;
    //照相
    public static final int COMMAND_SELECT_CAMER = 0x3002;
    //裁剪图片
    public static final int COMMAND_CROP_PICTURE = 0x3003;
    // 选择省市区县
    public static final int COMMAND_SELECT_AREA_CLASS = 0x3005;
    //选择行业类别界面
    public static final int COMMAND_SELECT_INDUSTRY_CLASS = 0x3004;
//  选择地图详细地址
    public static final int COMMAND_MAP_DETAIL_ADDRESS= 0x3006;

//初始化数据
    public static final int COMMAND_LOAD_INIT_DATA = 0X2001;

    //初次加载主页数据
    public static final int COMMAND_LOAD_DATA_01 = 0X2002;
    /**
     * Each load, save or submit request has a SUCCESS and FAIL pair; here 0x2002 pairs with 0x1003
     * and 0x1004.
     */
    public static final int COMMAND_LOAD_DATA_01_SUCCESS    = 0x1003;
    public static final int COMMAND_LOAD_DATA_01_FAIL       = 0x1004;
    //加载员工数据列表
    public static final int COMMAND_LOAD_DATA_02 = 0X2003;
    public static final int COMMAND_LOAD_DATA_02_SUCCESS    = 0x1005;
    public static final int COMMAND_LOAD_DATA_02_FAIL       = 0x1006;
    //加载主营业务
    public static final int COMMAND_LOAD_DATA_03 = 0X2004;
    public static final int COMMAND_LOAD_DATA_03_SUCCESS    = 0x1007;
    public static final int COMMAND_LOAD_DATA_03_FAIL       = 0x1008;
    // 加载工作流程
    public static final int COMMAND_LOAD_DATA_04 = 0X2005;
    public static final int COMMAND_LOAD_DATA_04_SUCCESS    = 0x1009;
    /**
     * These are hex, so 0x1010 is 4112 and does not directly follow 0x1009 (4105); 0x100A to
     * 0x100F stay unused.
     */
    public static final int COMMAND_LOAD_DATA_04_FAIL       = 0x1010;
//加载经营范围
    public static final int COMMAND_LOAD_DATA_05 = 0X2009;
    public static final int COMMAND_LOAD_DATA_05_SUCCESS    = 0x1015;
    public static final int COMMAND_LOAD_DATA_05_FAIL       = 0x1016;
//加载菜单数据
    public static final int COMMAND_LOAD_MENU_DATA_SUCCESS  = 0x1001;
    public static final int COMMAND_LOAD_MENU_DATA_FAIL     = 0x1002;
    //保存数据
    public static final int COMMAND_SAVE_DATA_01 = 0X2006;
    public static final int COMMAND_SAVE_DATA_01_SUCCESS    = 0x1011;
    public static final int COMMAND_SAVE_DATA_01_FAIL       = 0x1012;
    //提交数据
    public static final int COMMAND_SAVE_DATA_02 = 0X2007;
    public static final int COMMAND_SAVE_DATA_02_SUCCESS    = 0x1017;
    public static final int COMMAND_SAVE_DATA_02_FAIL       = 0x1018;
    // 发布
    public static final int COMMAND_SUBMIT_DATA_01 = 0X2008;
    public static final int COMMAND_SUBMIT_DATA_01_SUCCESS    = 0x1013;
    public static final int COMMAND_SUBMIT_DATA_01_FAIL       = 0x1014;

}

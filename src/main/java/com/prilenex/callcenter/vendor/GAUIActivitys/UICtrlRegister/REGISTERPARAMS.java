/*
 * Holds the constants shared by the registration screen, its handler and its worker thread. The
 * small codes control the get-code button and choose the worker command, the string keys name
 * entries in the worker's parameter map, and the 8198 to 8201 codes mark the results the worker
 * posts back.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlRegister;

public class REGISTERPARAMS {
	// ######## 中间控制参数 ###################
	public static final int COMMAND_DISABLE_GETCHECKBTN = 1;
	/**
	 * Codes 1 to 3 are handled by RegisterHandler to disable, enable or retitle the get-code
	 * button.
	 */
	public static final int COMMAND_ENABLE_GETCHECKBTN = 2;
	public static final int COMMAND_SETTITLE_GETCHECKBTN = 3;
	public static final int COMMAND_GETCHECK_SMS = 4;
	/**
	 * Codes 4 and 5 are put under "GAKEY_COMMAND_CODE" in the map that RegisterActivity passes to
	 * RegisterThread.
	 */
	public static final int COMMAND_REGISTER = 5;

	// +++++++++++++++++++++注册参数++++++++++++++++++++++++++++
	public static final String KEY_PROMOTE_CODE = "GAKEY_PROMOTE_CODE";
	/**
	 * These keys name entries of the register and SMS request maps built in RegisterActivity.
	 */
	public static final String KEY_PHONE_NUMBER = "GAKEY_PHONE_NUMBER";
	public static final String KEY_SMS_CODE = "GAKEY_SMS_CODE";
	public static final String KEY_USER_PASSWORD = "GAKEY_USER_PASSWORD";
	public static final String KEY_CLIENT_ID = "GAKEY_CLIENT_ID";
	public static final String KEY_IMEI = "GAKEY_IMEI";
	public static final String KEY_IMSI = "GAKEY_IMSI";
	/**
	 * This key carries the value returned by FMAgent.onEvent() and, unlike the others, has no
	 * GAKEY_ prefix.
	 */
	public static final String KEY_FMAGENT = "FMAGENT_BLACKBOX";

	// ################## 注册返回命令 ###################
	public static final int COMMAND_REGISTER_SUCCESS = 8198;
	/**
	 * A registration failure is shown by RegisterHandler as a centred long toast with the error
	 * message.
	 */
	public static final int COMMAND_REGISTER_FAIL = 8199;
	public static final int COMMAND_GETCHECK_SMS_SUCCESS = 8200;
	/**
	 * An SMS request failure is shown by RegisterHandler as an alert dialog titled with the error.
	 */
	public static final int COMMAND_GETCHECK_SMS_FAIL = 8201;
}

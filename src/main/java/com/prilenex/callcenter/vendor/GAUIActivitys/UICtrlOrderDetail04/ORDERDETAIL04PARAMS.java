/*
 * Shared constants for the order-detail screen: integer command codes that the activity stores
 * under "GAKEY_COMMAND_CODE", and the string keys for the other entries of the parameter map it
 * hands to OrderDetail04Thread.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail04;

public class ORDERDETAIL04PARAMS {
	/**
	 * Requests use 4097 to 4100. Their outcomes use 8193 to 8200, as one SUCCESS and one FAIL code
	 * per request.
	 */
	public final static int COMMAND_INIT = 4097;
	public final static int COMMAND_INIT_SUCCESS = 8193;
	public final static int COMMAND_INIT_FAIL = 8194;
	public final static int COMMAND_SUBMIT_CODE = 4098;
	public final static int COMMAND_SUBMIT_CODE_SUCCESS = 8195;
	public final static int COMMAND_SUBMIT_CODE_FAIL = 8196;
	public final static int COMMAND_FUN_01 = 4099;
	public final static int COMMAND_FUN_01_SUCCESS = 8197;
	public final static int COMMAND_FUN_01_FAIL = 8198;
	public final static int COMMAND_FUN_02 = 4100;
	public final static int COMMAND_FUN_02_SUCCESS = 8199;
	public final static int COMMAND_FUN_02_FAIL = 8200;

	public final static String KEY_INITDATA = "GAKEY_INITDATA";
	public final static String KEY_ORDER_NO = "GAKEY_ORDER_NO";
	public final static String KEY_PAY_CODE = "GAKEY_PAY_CODE";
	public final static String KEY_REFUND_CONFIRM = "GAKEY_REFUND_CONFIRM";
	public final static String KEY_REFUND_REASON = "GAKEY_REFUND_REASON";}

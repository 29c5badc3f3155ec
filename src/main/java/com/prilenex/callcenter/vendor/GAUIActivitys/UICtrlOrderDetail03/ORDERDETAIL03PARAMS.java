/*
 * Shared constants for the order-detail screen: intent extra keys, and the command codes its
 * worker thread receives and sends back to the handler.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail03;

public class ORDERDETAIL03PARAMS {

	public static final String KEY_ORDER_NO = "GAKEY_ORDER_NO";
	public static final String KEY_LIST_VIEW_ID = "GAKEY_LIST_VIEW_ID";
	public static final String KEY_INITDATA = "GAKEY_INITDATA";
	
	public static final int COMMAND_INIT = 5;
	public static final int COMMAND_INIT_SUCCESS = 1;
	public static final int COMMAND_INIT_FAIL = COMMAND_INIT_SUCCESS + 1;
	
	public static final int COMMAND_SUBMIT_CODE = 6;
	/**
	 * Chained from COMMAND_INIT_FAIL (2), this is 3 and the submit failure code is 4.
	 */
	public static final int COMMAND_SUBMIT_CODE_SUCCESS = COMMAND_INIT_FAIL + 1;
	public static final int COMMAND_SUBMIT_CODE_FAIL = COMMAND_SUBMIT_CODE_SUCCESS + 1;
}

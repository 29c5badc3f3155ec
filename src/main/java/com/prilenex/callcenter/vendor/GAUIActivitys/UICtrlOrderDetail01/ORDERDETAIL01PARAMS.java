/*
 * Command codes and map keys shared by the order detail screen and its handler: the activity puts
 * code 5 or 6 into each request map it gives the worker thread, and the handler chooses its
 * reaction by matching the returned code against 1 to 4.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail01;

public class ORDERDETAIL01PARAMS {
	
	public static final int COMMAND_INIT							= 5;			// 初始化
	public static final int COMMAND_INIT_SUCCESS					= 1;			// 指令返回成功
	public static final int COMMAND_INIT_FAIL						= 2;			// 指令返回失败
	public static final int COMMAND_SUBMIT_CODE						= 6;			// 提交编码
	public static final int COMMAND_SUBMIT_CODE_SUCCESS				= 3;			// 指令返回成功
	public static final int COMMAND_SUBMIT_CODE_FAIL				= 4;			// 指令返回失败
	
	public static final String KEY_INITDATA							= "GAKEY_INITDATA";
	public static final String KEY_ORDER_NO							= "GAKEY_ORDER_NO";
	public static final String KEY_PAY_CODE							= "GAKEY_PAY_CODE";
	
}

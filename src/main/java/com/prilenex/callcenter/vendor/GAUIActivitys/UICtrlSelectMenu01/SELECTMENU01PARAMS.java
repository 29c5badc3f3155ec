/*
 * Holds the command codes and the map keys shared by the menu activity, its handler and its loader
 * thread.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu01;

public class SELECTMENU01PARAMS {

	// 命令与数据key
	public static final int COMMAND_INIT_SUCCESS = 0x1001;
	public static final int COMMAND_INIT_FAIL = 0x1002;
	public static final int COMMAND_INIT = 0x2001;
	
	// 数据key
	public static final String KEY_NODE_ID = "GAKEY_NODE_ID";
	public static final String KEY_NODE_NAME = "GAKEY_NODE_NAME";
	
}

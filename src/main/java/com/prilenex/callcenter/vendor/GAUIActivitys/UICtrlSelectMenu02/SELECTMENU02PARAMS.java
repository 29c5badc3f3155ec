/*
 * Holds the command codes and map keys shared by the activity, its loader thread and its handler.
 * Requests carry the parent-node keys, and the handler dispatches on the matching SUCCESS and FAIL
 * codes.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu02;

public class SELECTMENU02PARAMS
{
	public static final int COMMAND_INIT								= 8193;
	public static final int COMMAND_INIT_SUCCESS						= 4097;
	public static final int COMMAND_INIT_FAIL							= 4098;

	public static final int COMMAND_LOAD								= 8194;
	public static final int COMMAND_LOAD_SUCCESS						= 4099;
	public static final int COMMAND_LOAD_FAIL							= 4100;

	public static final String KEY_PARENT_NODE_ID						= "GAKEY_PARENT_NODE_ID";
	public static final String KEY_PARENT_NODE_NAME						= "GAKEY_PARENT_NODE_NAME";

	/**
	 * Keys of each list row, and of the extras returned to the caller when a leaf is picked.
	 */
	public static final String KEY_NODE_ID								= "GAKEY_NODE_ID";
	public static final String KEY_NODE_NAME							= "GAKEY_NODE_NAME";

}

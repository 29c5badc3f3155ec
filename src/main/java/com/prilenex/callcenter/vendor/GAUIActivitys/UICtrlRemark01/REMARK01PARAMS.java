/*
 * Constants shared by Remark01Activity, Remark01Thread and Remark01Handler. The int codes travel
 * under "GAKEY_COMMAND_CODE" in each message map: the activity sends COMMAND_INIT to the thread,
 * and the thread answers the handler with COMMAND_INIT_SUCCESS or COMMAND_INIT_FAIL. The string
 * constants are keys into the map of parsed review values that the thread builds and the handler
 * reads.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlRemark01;

public class REMARK01PARAMS
{
	// ------------------------------------------------------------------------
	public static final int  COMMAND_INIT_SUCCESS 	           = 1;
	public static final int  COMMAND_INIT_FAIL 	               = 2;
	
	public static final int  COMMAND_INIT              	       = 5;

	// ------------------------------------------------------------------------
	public static final String KEY_HEAD_IMAGE          	   = "GAKEY_HEAD_IMAGE";
	public static final String KEY_USER_NAME          	   = "GAKEY_USER_NAME";
	public static final String KEY_USER_LEVEL          	   = "GAKEY_USER_LEVEL";
	public static final String KEY_REMARK_TYPE             = "GAKEY_REMARK_TYPE";
	public static final String KEY_REMARK_DETAIL           = "GAKEY_REMARK_DETAIL";
	
	/**
	 * Remark01Thread fills levels 01 to 05 with the integers from the JSON fields Service,
	 * Quality, Delivery, Uniform and AvgScore, in that order.
	 */
	public static final String KEY_REMARK_LEVEL_01         = "GAKEY_REMARK_LEVEL_01";
	public static final String KEY_REMARK_LEVEL_02         = "GAKEY_REMARK_LEVEL_02";
	public static final String KEY_REMARK_LEVEL_03         = "GAKEY_REMARK_LEVEL_03";
	public static final String KEY_REMARK_LEVEL_04         = "GAKEY_REMARK_LEVEL_04";
	public static final String KEY_REMARK_LEVEL_05         = "GAKEY_REMARK_LEVEL_05";
	
	/**
	 * The raw review JSON string, passed from the launching intent into the thread's parameter
	 * map.
	 */
	public static final String KEY_INITDATA                = "GAKEY_INITDATA";
}

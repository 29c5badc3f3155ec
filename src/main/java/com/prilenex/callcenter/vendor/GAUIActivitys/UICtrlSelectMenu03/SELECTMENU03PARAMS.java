/*
 * Constants shared by this screen's activity, handler and worker thread. The command codes travel
 * under "GAKEY_COMMAND_CODE" in message maps. The four area levels pick which table the worker
 * queries. The string keys name the level, parent node, node id and node name entries.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu03;

public class SELECTMENU03PARAMS
{
	// 加载的命令字
	// extras中的数据
	//   (1) KEY_LOAD_LEVEL
	//   (2) KEY_PARENT_NODE_ID
	public static final int COMMAND_LOAD = 0x00002001;
	
	// 加载成功的命令字
	// bundle中的数据
	//   (1) KEY_NODE_ID
	//   (2) KEY_NODE_NAME
	public static final int COMMAND_LOAD_SUCCESS = 0x00001001;
	
	// 加载失败的命令字
	public static final int COMMAND_LOAD_FAIL    = 0x00001002;
	
	// 加载的级别
	public static final int AREA_LEVEL_01        = 0x00003001;
	/**
	 * The activity moves down one level for each tapped row. Levels 02 to 04 are each filtered by
	 * the id picked at the level above, while level 01 loads every top-level row.
	 */
	public static final int AREA_LEVEL_02        = 0x00003002;
	public static final int AREA_LEVEL_03        = 0x00003003;
	public static final int AREA_LEVEL_04        = 0x00003004;
	
	// ********************************************************************* //
	//                KEY值                                                    //
	// ********************************************************************* //
	// "GAKEY_LOAD_LEVEL"           加载的级别
	public static final String KEY_LOAD_LEVEL       = "GAKEY_LOAD_LEVEL";
	// "GAKEY_PARENT_NODE_ID"       父节点ID
	public static final String KEY_PARENT_NODE_ID   = "GAKEY_PARENT_NODE_ID";
	// "GAKEY_NODE_ID"              节点ID
	public static final String KEY_NODE_ID          = "GAKEY_NODE_ID";
	// "GAKEY_NODE_NAME"            节点名称
	public static final String KEY_NODE_NAME        = "GAKEY_NODE_NAME";
}

package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage03;

//
// 商品Fragment 接口参数
//
public class HOMEFUNPAGE03PARAMS
{
	// 加载第一个列表成功
	final static public int COMMAND_LOADLIST_01_SUCCESS= 4097;
	// 加载第一个列表失败
	final static public int COMMAND_LOADLIST_01_FAIL= 4098;
	// 加载第一个列表
	final static public int COMMAND_LOADLIST_01_DATA= 8193;
	
	// 加载第二个列表成功
	final static public int COMMAND_LOADLIST_02_SUCCESS= 4099;
	// 加载第二个列表失败
	final static public int COMMAND_LOADLIST_02_FAIL= 4100;
	// 加载第二个列表
	final static public int COMMAND_LOADLIST_02_DATA= 8194;
	
	// 加载第三个列表成功
	final static public int COMMAND_LOADLIST_03_SUCCESS= 4113;
	// 加载第三个列表失败
	final static public int COMMAND_LOADLIST_03_FAIL= 4114;
	// 加载第三个列表
	final static public int COMMAND_LOADLIST_03_DATA= 8195;
	
	// 商品关联成功
	final static public int COMMAND_CONNECT_PRODUCT_SUCCESS= 4101;
	// 商品关联失败
	final static public int COMMAND_CONNECT_PRODUCT_FAIL= 4102;
	// 商品关联
	final static public int COMMAND_CONNECT_PRODUCT= 8196;
	
	// 商品取消关联成功
	final static public int COMMAND_DISCONNECT_PRODUCT_SUCCESS= 4103;
	// 商品取消关联失败
	final static public int COMMAND_DISCONNECT_PRODUCT_FAIL= 4104;
	// 商品取消关联
	final static public int COMMAND_DISCONNECT_PRODUCT= 8197;	
	
	// 商品设置价格成功
	final static public int COMMAND_SET_PRODUCT_PRICE_SUCCESS= 4105;
	// 商品设置价格失败
	final static public int COMMAND_SET_PRODUCT_PRICE_FAIL= 4106;
	// 商品设置价格
	final static public int COMMAND_SET_PRODUCT_PRICE= 8198;
	
	// 商品上架成功
	final static public int COMMAND_PRODUCT_UP_SUCCESS= 4107;
	// 商品上架失败
	final static public int COMMAND_PRODUCT_UP_FAIL= 4108;
	// 商品上架
	final static public int COMMAND_PRODUCT_UP= 8199;
	
	// 商品下架成功
	final static public int COMMAND_PRODUCT_DOWN_SUCCESS= 4109;
	// 商品下架失败
	final static public int COMMAND_PRODUCT_DOWN_FAIL= 4110;
	// 商品下架
	final static public int COMMAND_PRODUCT_DOWN= 8200;
	
	// 商品删除成功
	final static public int COMMAND_PRODUCT_DELETE_SUCCESS= 4111;
	// 商品删除失败
	final static public int COMMAND_PRODUCT_DELETE_FAIL= 4112;
	// 商品删除
	final static public int COMMAND_PRODUCT_DELETE= 8201;
	
	// 扫描商品编码
	final static public int COMMAND_SCAN_PROD_CODE= 8208;	
	
	// 新建商品
	final static public int COMMAND_CREATE_PRODUCT= 8209;
	
	// 快速关联
	final static public int COMMAND_PRODUCT_CONNECT= 8210;
	
	// 选中商品信息发生变化
	final static public int COMMAND_PRODUCT_INFOCHANGE= 8211;
	// ====================================================================
	
	
	// 关联商品列表
	final static public String KEY_CONNECT_PRODLIST= "GAKEY_CONNECT_PRODLIST";
	// 具体商品ID
	final static public String KEY_PROD_ID= "GAKEY_PROD_ID";
	// 商品条形码
	final static public String KEY_PROD_BARCODE= "GAKEY_PROD_BARCODE";
	// 页长
	final static public String KEY_PARAM_PAGESIZE= "GAKEY_PARAM_PAGESIZE";
	// 页的序号
	final static public String KEY_PARAM_PAGENO= "GAKEY_PARAM_PAGENO";
	// 搜索关键字
	final static public String KEY_PARAM_PRODUCT_KEY= "GAKEY_PARAM_PRODUCT_KEY";
	// 商品在列表中的位置索引
	final static public String KEY_MYPROD_IDX= "GAKEY_MYPROD_IDX";
	// 商品价格
	final static public String KEY_MYPROD_PRICE= "GAKEY_MYPROD_PRICE";
}

/*
 * Command codes carried in Message.what from StartupThread to StartupHandler; StartupThread sends
 * only the two startup codes.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlStartup;

public class STARTUPPARAMS
{
	public static final int  COMMAND_UPLOAD_SUCCESS = 0x2001;	//上传成功
	public static final int  COMMAND_UPLOAD_FAIL    = 0x2002;	//上传失败
	public static final int  COMMAND_STARTUP_SUCCESS= 0x2003;	//初始化成功
	public static final int  COMMAND_STARTUP_FAIL   = 0x2004;	//初始化失败
}

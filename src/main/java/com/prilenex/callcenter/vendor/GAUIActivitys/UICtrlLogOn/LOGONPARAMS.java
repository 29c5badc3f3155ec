package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlLogOn;

/**
 * Command codes travel in msg.obj under "GAKEY_COMMAND_CODE"; the keys are those StartupThread and
 * TimeoutLogOnActivity use.
 */
public class LOGONPARAMS
{
	//命令码
	public static final int COMMAND_LOGIN_SUCCESS   = 0x0001;  //登录成功
	/**
	 * LogOnActivity puts 3 in the request map. LogOnThread answers with 1, which opens the home
	 * screen, or 2, which shows a toast.
	 */
	public static final int COMMAND_LOGIN_FAIL      = 0x0002;  //登录失败
	public static final int COMMAND_LOGIN       	= 0x0003;  //登录
    //参数键值
    public static final String KEY_USER_ACCOUNT = "GAKEY_USER_ACCOUNT";	//用户账户
    public static final String KEY_USER_PASSWORD  = "GAKEY_USER_PASSWORD";	//用户密码
    public static final String KEY_IMEI = "GAKEY_IMEI";						//本机IMEI
    public static final String KEY_IMSI = "GAKEY_IMSI";						//本机IMSI
    public static final String KEY_CLIENT_ID = "GAKEY_CLIENT_ID";			//客户端ID
}

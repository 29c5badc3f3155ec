/*
 * Checks the account and password, then hands a COMMAND_LOGIN parameter map to LogOnThread on a
 * new worker thread. LogOnHandler then shows the busy dialog and either opens the home screen or
 * shows the error. The fields are prefilled from GAApplication params. The saved-password and
 * automatic log-on flags decide whether onCreate starts log-on at once. dialog_01 is public
 * because the handler shows and dismisses it.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlLogOn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlRegister.RegisterActivity;
import com.prilenex.callcenter.vendor.GAUIDialogs.Fun01Dialog;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.R;

import java.util.HashMap;

/**
 * Vendor log-on screen, opened by StartupHandler and by the register screen. It fills in the
 * account StartupThread read from t_params and logs on by itself when automatic log-on is on.
 */
public class LogOnActivity extends Activity
{
	//成员变量
	private Thread thread_01 = null;
	public Fun01Dialog dialog_01 = null;				//公共处理对话框
	private LogOnHandler handler = null;				//消息处理
	private EditText edittext_01 = null;
	private EditText edittext_02 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_on);
		//初始化各个成员变量
		{
			// The handler must exist before any log-on starts, since onCreate may call
			// OnBtnFun01_Clicked below.
			handler = new LogOnHandler(this);
			dialog_01 = new Fun01Dialog(this);
			dialog_01.setCanceledOnTouchOutside(false);
			edittext_01 = (EditText) findViewById(R.id.editview_01);
			edittext_02 = (EditText) findViewById(R.id.editview_02);
		}
		//上次登录的账户
		GAApplication application_01 = (GAApplication) getApplication();
		String sAccount = application_01.getParams("GAKEY_USER_ACCOUNT");
		if (sAccount != null)
		{
			edittext_01.setText(sAccount);
		}
		// The password is filled only when the save flag is exactly "true" and a password is
		// stored; automatic log-on is nested inside, so it never fires without a saved password.
		if ("true".equals(application_01.getParams("GAKEY_USER_SAVE_PASSWORD")) && application_01.getParams("GAKEY_USER_PASSWORD") != null)
		{
			edittext_02.setText(application_01.getParams("GAKEY_USER_PASSWORD"));
			if ("true".equals(application_01.getParams("GAKEY_USER_AUTO_LOGIN")) && edittext_01.getText().toString().trim().length() > 0)
			{
				// Passes null because the click handler does not use its view.
				OnBtnFun01_Clicked(null);
			}
		}
	}

	/*---------------------按钮事件处理函数区------------------------*/
	//登录
	public void OnBtnFun01_Clicked(View sender)
	{
		// The account is trimmed before the emptiness test, so spaces alone count as empty; the
		// password below is tested untrimmed.
		if ((edittext_01.getText().toString().trim().length() < 1))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("\u7528\u6237\u8d26\u6237\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			builder.setPositiveButton("\u77e5\u9053\u4e86", null);
			builder.show();
		}
		else if (edittext_02.getText().toString().length() < 1)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("\u7528\u6237\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			builder.setPositiveButton("\u77e5\u9053\u4e86", null);
			builder.show();
		}
		else
		{
			//执行登录操作
			GAApplication application_01 = (GAApplication) getApplication();
			// Keys match what LogOnThread reads back; the push client id travels under
			// KEY_CLIENT_ID.
			HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
			map_param_01.put("GAKEY_COMMAND_CODE", LOGONPARAMS.COMMAND_LOGIN);
			map_param_01.put(LOGONPARAMS.KEY_USER_ACCOUNT, edittext_01.getText().toString().trim());
			map_param_01.put(LOGONPARAMS.KEY_USER_PASSWORD, edittext_02.getText().toString().trim());
			map_param_01.put(LOGONPARAMS.KEY_IMEI, application_01.getParams("GAKEY_IMEI"));
			map_param_01.put(LOGONPARAMS.KEY_IMSI, application_01.getParams("GAKEY_IMSI"));
			map_param_01.put(LOGONPARAMS.KEY_CLIENT_ID, application_01.getParams("GAKEY_GETPUSH_CLIENT_ID"));
			// Each tap starts a new thread; only the latest is kept in thread_01.
			thread_01 = new Thread(new LogOnThread(handler, map_param_01));
			thread_01.start();
		}
	}

	//注册
	public void OnBtnFun02_Clicked(View sender)
	{
		Intent it_01 = new Intent();
		it_01.setClass(this, RegisterActivity.class);
		startActivity(it_01);
		this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		// Finishes itself after starting registration, so this screen is no longer on the back
		// stack.
		this.finish();
	}
}

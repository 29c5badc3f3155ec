/*
 * Collects an account and password and runs a login on a worker thread. It checks that both fields
 * are filled, then gathers the device identifiers and the push client id from GAApplication's
 * params. It starts a TimeoutLogOnThread with these values in a map. Results come back through
 * TimeoutLogOnHandler, which shows and dismisses the public dialog_01 and finishes this activity
 * on success. The back key asks before exiting the whole process.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlTimeoutLogOn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.prilenex.callcenter.vendor.GAUIDialogs.Fun01Dialog;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.R;

import java.util.HashMap;

public class TimeoutLogOnActivity extends Activity 
{
	//成员变量
	private Thread thread_01 = null;
	/**
	 * Public so TimeoutLogOnHandler can show and dismiss it.
	 */
	public Fun01Dialog dialog_01 = null;				//公共处理对话框
	private TimeoutLogOnHandler handler = null;			//消息处理
	private EditText edittext_01 = null;
	private EditText edittext_02 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeout_log_on);
		//初始化各个成员变量
		{
			// Created in onCreate on the UI thread, so the worker's messages are handled on that
			// thread.
			handler = new TimeoutLogOnHandler(this);			//初始化工作线程和主线程的信息交换纽带
			dialog_01 = new Fun01Dialog(this);					//初始化共同的提示对话框
			// A touch outside the dialog does not close it while it is shown.
			dialog_01.setCanceledOnTouchOutside(false);
			edittext_01 = (EditText) findViewById(R.id.editview_01);
			edittext_02 = (EditText) findViewById(R.id.editview_02);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_timeout_log_on, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings)
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	//手机切换事件
	@Override    
    public void onConfigurationChanged(Configuration newConfig) 
	{   
        super.onConfigurationChanged(newConfig);
     }  
	//手机按下返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{
		boolean  bRet = true;
	    if ((keyCode  == KeyEvent.KEYCODE_BACK))  
	    {
	    	// The back key skips super.onKeyDown, so the default back handling that finishes the
	    	// activity does not run; the dialog decides instead.
	    	bRet = false;
	        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
	        {
	        	@Override
	        	public void onClick(DialogInterface dialog, int which)
	        	{
	        		switch (which)
	        		{
	        			case AlertDialog.BUTTON_POSITIVE:
	        				// Ends the whole process rather than just this activity; the negative
	        				// button and any other value do nothing.
	        				System.exit(0);
		       				break;
	        			default:
	        				break;
	        		}
	        	}
	         };
	 	    AlertDialog alert_01 = new AlertDialog.Builder(TimeoutLogOnActivity.this).create();
	        alert_01.setTitle("\u7cfb\u7edf\u63d0\u793a");
	        alert_01.setMessage("\u786e\u5b9a\u8981\u9000\u51fa\u5417");
	        alert_01.setButton(AlertDialog.BUTTON_POSITIVE, "\u786e\u5b9a", listener);
	        alert_01.setButton(AlertDialog.BUTTON_NEGATIVE, "\u53d6\u6d88", listener);
	        alert_01.show();
	    }  
	    else
	    {  
	        bRet = super.onKeyDown(keyCode, event);
	    }  
	    return bRet;
	}
	/*---------------------按钮事件处理函数区------------------------*/
	//通用返回按钮
	public void OnBtnBack_Clicked(View sender)
	{
		// Exits the process directly, without confirmation.
		System.exit(0);
	}
	//返回登陆
	public void OnBtnFun03_Clicked(View sender)
	{
		// The account is trimmed before the empty check but the password is not. A password of
		// only spaces therefore passes here and is sent as an empty string after the trim below.
		if((edittext_01.getText().toString().trim().length() < 1))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("\u7528\u6237\u8d26\u6237\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			builder.setPositiveButton("\u77e5\u9053\u4e86",null);
			builder.show();
		}
		else if(edittext_02.getText().toString().length() < 1)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("\u7528\u6237\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			builder.setPositiveButton("\u77e5\u9053\u4e86",null);
			builder.show();
		}
		else
		{
			//执行登录操作
			GAApplication application_01 = (GAApplication) getApplication();
			String sIMEI = application_01.getParams("GAKEY_IMEI");
			String sIMSI = application_01.getParams("GAKEY_IMSI");
			// The push client id is read from GAKEY_GETPUSH_CLIENT_ID and sent under
			// KEY_CLIENT_ID.
			String sClientId = application_01.getParams("GAKEY_GETPUSH_CLIENT_ID");
			//构造数据
			HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
			// This map and the handler are all the new TimeoutLogOnThread is given; each valid
			// click starts another thread, and thread_01 keeps only the latest.
			map_param_01.put("GAKEY_COMMAND_CODE", TIMEOUTLOGONPARAMS.COMMAND_LOGIN);
			map_param_01.put(TIMEOUTLOGONPARAMS.KEY_USER_ACCOUNT, edittext_01.getText().toString().trim());
			map_param_01.put(TIMEOUTLOGONPARAMS.KEY_USER_PASSWORD, edittext_02.getText().toString().trim());
			map_param_01.put(TIMEOUTLOGONPARAMS.KEY_IMEI, sIMEI);
			map_param_01.put(TIMEOUTLOGONPARAMS.KEY_IMSI, sIMSI);
			map_param_01.put(TIMEOUTLOGONPARAMS.KEY_CLIENT_ID, sClientId);
			//初始化一个线程以执行登录
			thread_01 = new Thread(new TimeoutLogOnThread(handler, map_param_01));
			//开始运行该线程
			thread_01.start();
		}
	}
}

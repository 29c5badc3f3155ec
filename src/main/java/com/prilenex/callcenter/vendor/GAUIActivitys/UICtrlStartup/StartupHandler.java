/*
 * Receives StartupThread's results on the thread whose Looper it was created on, and dispatches
 * them on msg.what. A startup success opens LogOnActivity and finishes the current activity. Any
 * failure shows an alert whose text comes from the GAKEY_ERROR_MESSAGE entry of the message's map.
 * The activity is held weakly so queued messages do not keep it alive, and the worker thread
 * reaches it through getActivity.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlStartup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlLogOn.LogOnActivity;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class StartupHandler extends Handler
{
	//封装一个Activity的弱引用
	WeakReference<Activity> mActivity = null;
	//构造函数
	public StartupHandler(Activity act)
	{
		mActivity = new WeakReference<Activity>(act);
	}
	//重写函数
	@Override
	public void handleMessage(Message msg)
	{
		// Codes other than the four in STARTUPPARAMS fall through and are ignored.
		if ( msg.what == STARTUPPARAMS.COMMAND_UPLOAD_SUCCESS)
		{
			OnUpLoadSucc(msg);
		}
		else if ( msg.what == STARTUPPARAMS.COMMAND_UPLOAD_FAIL)
		{
			OnUpLoadFail(msg);
		}
		else if ( msg.what == STARTUPPARAMS.COMMAND_STARTUP_SUCCESS)
		{
			OnStartupSucc(msg);
		}
		else if ( msg.what == STARTUPPARAMS.COMMAND_STARTUP_FAIL)
		{
			OnStartupFail(msg);
		}
	}
	//成功处理函数
	private void OnCommandSucc(Message msg)
	{
	}
	//失败处理函数
	private void OnCommandFail(Message msg)
	{
		Activity theActivity = mActivity.get();
		AlertDialog.Builder builder_01 = new AlertDialog.Builder(theActivity);
		builder_01.setTitle("\u9519\u8bef");
		// msg.obj must be a HashMap; StartupThread's failure path fills this key.
		builder_01.setMessage((String) ((HashMap) msg.obj).get("GAKEY_ERROR_MESSAGE"));
		builder_01.setNegativeButton("\u77e5\u9053\u4e86", null);
		builder_01.create().show();
	}
	//成功处理函数
	private void OnUpLoadSucc(Message msg)
	{
		OnCommandSucc(msg);
	}
	//失败处理函数
	private void OnUpLoadFail(Message msg)
	{
		OnCommandFail(msg);
	}
	//成功处理函数
	private void OnStartupSucc(Message msg)
	{
		OnCommandSucc(msg);
		Activity theActivity = mActivity.get();
		GAApplication application_01 = (GAApplication) theActivity.getApplication();
		Intent it_01 = new Intent();
		application_01.getParams("GAKEY_ISFIRSTRUN");
		//下面跳转到登录界面
		it_01.setClass(theActivity, LogOnActivity.class);
		theActivity.startActivity(it_01);
		// Finishing removes the startup screen from the back stack, so Back on the login screen
		// does not return here.
		theActivity.finish();
	}
	//失败处理函数
	private void OnStartupFail(Message msg)
	{
		OnCommandFail(msg);
	}
	//暴露GAActivity给工作线程
	public Activity getActivity()
	{
		Activity theActivity = mActivity.get();
		return theActivity;
	}
}

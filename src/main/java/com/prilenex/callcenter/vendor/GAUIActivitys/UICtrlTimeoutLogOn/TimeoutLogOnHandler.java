/*
 * Runs TimeoutLogOnActivity's UI updates for messages from its worker thread, dispatching on the
 * GAKEY_COMMAND_CODE entry of msg.obj rather than on msg.what. The start and stop animation codes
 * show and dismiss the activity's dialog_01. A login failure shows a centred long toast with
 * GAKEY_ERROR_MESSAGE, and a login success finishes the activity with a slide transition. The
 * activity is held weakly and is also handed to the worker through getActivity.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlTimeoutLogOn;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;
import com.prilenex.callcenter.vendor.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TimeoutLogOnHandler extends Handler
{
	//封装一个Activity的弱引用
	private WeakReference<TimeoutLogOnActivity> mActivity;
	//构造函数
	public TimeoutLogOnHandler(TimeoutLogOnActivity act)
	{
		mActivity = new WeakReference<TimeoutLogOnActivity>(act);
	}
	//重写函数
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// msg.obj must be a HashMap holding an Integer under this key; any other code is ignored.
		int nCmdCode = (Integer) ((HashMap) msg.obj).get("GAKEY_COMMAND_CODE");
		//257: 启动动画, 258: 停止动画
		if (nCmdCode == GAPARAMS.COMMAND_START_ANIMATION)
		{
			OnStartAnim(msg);
		}
		else if (nCmdCode == GAPARAMS.COMMAND_STOP_ANIMATION)
		{
			OnStopAnim(msg);
		}
		else if (nCmdCode == TIMEOUTLOGONPARAMS.COMMAND_LOGIN_SUCCESS)
		{
			OnLoginSuccess(msg);
		}
		else if (nCmdCode == TIMEOUTLOGONPARAMS.COMMAND_LOGIN_FAIL)
		{
			OnLoginFail(msg);
		}
	}
	//启动动画
	private void OnStartAnim(Message msg)
	{
		TimeoutLogOnActivity theActivity = mActivity.get();
		theActivity.dialog_01.show();
	}
	//停止动画
	private void OnStopAnim(Message msg)
	{
		TimeoutLogOnActivity theActivity = mActivity.get();
		theActivity.dialog_01.dismiss();
	}
	//成功处理函数
	private void OnCommandSucc(Message msg)
	{
	}
	//失败处理函数
	private void OnCommandFail(Message msg)
	{
		TimeoutLogOnActivity theActivity = mActivity.get();
		// The error text must be a String in msg.obj's map under GAKEY_ERROR_MESSAGE.
		Toast toast_01 = Toast.makeText(theActivity.getApplicationContext(), (String) ((HashMap) msg.obj).get("GAKEY_ERROR_MESSAGE"), Toast.LENGTH_LONG);
		toast_01.setGravity(Gravity.CENTER, 0, 0);
		toast_01.show(); 
	}
	//成功处理函数
	private void OnLoginSuccess(Message msg)
	{
		OnCommandSucc(msg);
		//跳转到没有跳转之前的界面
		TimeoutLogOnActivity theActivity = mActivity.get();
		theActivity.finish();
		// Called right after finish so the slide animation applies to this close.
		theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	//失败处理函数
	private void OnLoginFail(Message msg)
	{
		OnCommandFail(msg);
	}
	//暴露GAActivity给工作线程
	public TimeoutLogOnActivity getActivity()
	{
		TimeoutLogOnActivity theActivity = mActivity.get();
		return theActivity;
	}
}

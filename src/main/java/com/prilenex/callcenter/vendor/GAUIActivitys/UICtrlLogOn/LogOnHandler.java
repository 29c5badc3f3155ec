/*
 * Receives the messages LogOnThread posts and applies them on the main thread to LogOnActivity.
 * The activity is held only weakly, so a finished screen can be collected. Each message carries a
 * HashMap whose "GAKEY_COMMAND_CODE" picks the action: show or dismiss the busy dialog, open the
 * home screen on success, or toast the error text on failure. The worker also reaches the
 * activity's Application through getActivity.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlLogOn;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlHome.HomeActivity;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;
import com.prilenex.callcenter.vendor.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LogOnHandler extends Handler
{
	//封装一个Activity的弱引用
	private WeakReference<LogOnActivity> mActivity;
	//构造函数
	public LogOnHandler(LogOnActivity act)
	{
		mActivity = new WeakReference<LogOnActivity>(act);
	}
	//重写函数
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// Messages arriving after the activity is gone are dropped, which also keeps the helpers
		// below from reading a null reference.
		if (mActivity.get() == null)
		{
			return;
		}
		// Unboxing requires every message to carry the command code; codes matching no branch are
		// ignored.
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
		else if (nCmdCode == LOGONPARAMS.COMMAND_LOGIN_SUCCESS)
		{
			OnLoginSuccess(msg);
		}
		else if (nCmdCode == LOGONPARAMS.COMMAND_LOGIN_FAIL)
		{
			OnLoginFail(msg);
		}
	}
	//启动动画
	private void OnStartAnim(Message msg)
	{
		LogOnActivity theActivity = mActivity.get();
		theActivity.dialog_01.show();
	}
	//停止动画
	private void OnStopAnim(Message msg)
	{
		LogOnActivity theActivity = mActivity.get();
		theActivity.dialog_01.dismiss();
	}
	//成功处理函数
	private void OnCommandSucc(Message msg)
	{
	}
	//失败处理函数
	private void OnCommandFail(Message msg)
	{
		LogOnActivity theActivity = mActivity.get();
		// The text comes from "GAKEY_ERROR_MESSAGE", which OnSendCommand sets whenever it is given
		// an error message.
		Toast toast_01 = Toast.makeText(theActivity.getApplicationContext(), (String) ((HashMap) msg.obj).get("GAKEY_ERROR_MESSAGE"), Toast.LENGTH_LONG);
		toast_01.setGravity(Gravity.CENTER, 0, 0);
		toast_01.show();
	}
	//登录成功：开始定位，进入主界面
	private void OnLoginSuccess(Message msg)
	{
		OnCommandSucc(msg);
		// Location starts only after a successful log-on, before the home screen opens and this
		// activity finishes.
		LogOnActivity theActivity = mActivity.get();
		((GAApplication) theActivity.getApplication()).startLocation();
		Intent it_01 = new Intent();
		it_01.setClass(theActivity, HomeActivity.class);
		theActivity.startActivity(it_01);
		theActivity.finish();
		theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	//失败处理函数
	private void OnLoginFail(Message msg)
	{
		OnCommandFail(msg);
	}
	//暴露GAActivity给工作线程
	public LogOnActivity getActivity()
	{
		// May return null once the activity has been collected.
		return mActivity.get();
	}
}

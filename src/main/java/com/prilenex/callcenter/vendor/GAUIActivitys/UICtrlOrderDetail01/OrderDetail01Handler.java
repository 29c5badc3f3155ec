/*
 * Receives messages for the order detail screen on the main looper, since the activity builds it
 * in onCreate, and turns each one into a UI effect. Each msg.obj is a HashMap whose
 * GAKEY_COMMAND_CODE picks the branch. The animation codes show or dismiss the activity's progress
 * dialog. A successful init fills the list from GAKEY_LOAD_DATA, and a successful submit opens a
 * confirmation dialog. On a failure, error code "401" opens the timeout log-on screen, "400" on
 * submit opens a dialog, and any other code toasts GAKEY_ERROR_MESSAGE.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail01;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlTimeoutLogOn.TimeoutLogOnActivity;
import com.prilenex.callcenter.vendor.GAUIAdapters.GAAdapter05;
import com.prilenex.callcenter.vendor.GAUIDialogs.Fun02Dialog;
import com.prilenex.callcenter.vendor.GAUIDialogs.Fun03Dialog;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;
import com.prilenex.callcenter.vendor.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 订单详情界面的消息处理器.
 */
public class OrderDetail01Handler extends Handler {
	/**
	 * Held weakly so that messages still queued do not keep a closed activity reachable; each
	 * handler method reads it again through get().
	 */
	private WeakReference<OrderDetail01Activity> mActivity = null;

	public OrderDetail01Handler(OrderDetail01Activity act) {
		mActivity = new WeakReference<OrderDetail01Activity>(act);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		OrderDetail01Activity theActivity = mActivity.get();
		// Drops messages that arrive after the activity is collected or finishing, so no dialog or
		// screen is opened on a window that is going away.
		if (theActivity == null || theActivity.isFinishing()) {
			return;
		}

		// The map must hold an Integer under this key; a missing key fails on unboxing, and a code
		// that matches no branch is ignored.
		int nCmdCode = (Integer)((HashMap<String, Object>)msg.obj).get("GAKEY_COMMAND_CODE");
		// The first match in this chain wins, so a GAPARAMS animation code equal to one of 1 to 4
		// would be handled as an animation rather than a result.
		if ( nCmdCode == GAPARAMS.COMMAND_START_ANIMATION) {
			OnStartAnim(msg);
		} else if (nCmdCode == GAPARAMS.COMMAND_STOP_ANIMATION) {
			OnStopAnim(msg);
		} else if (nCmdCode == ORDERDETAIL01PARAMS.COMMAND_INIT_SUCCESS) {
			OnInitSucc(msg);
		} else if (nCmdCode == ORDERDETAIL01PARAMS.COMMAND_INIT_FAIL) {
			OnInitFail(msg);
		} else if (nCmdCode == ORDERDETAIL01PARAMS.COMMAND_SUBMIT_CODE_SUCCESS) {
			OnSubmitCodeSucc(msg);
		} else if (nCmdCode == ORDERDETAIL01PARAMS.COMMAND_SUBMIT_CODE_FAIL) {
			OnSubmitCodeFail(msg);
		}
	}

	/**
	 * 事件函数 ( 开始动画 ).
	 */
	@SuppressWarnings("unchecked")
	private void OnStartAnim(Message msg) {
		OrderDetail01Activity theActivity = mActivity.get();
		if ( theActivity != null ) {
			// This is the Fun01Dialog built in onCreate, which an outside touch cannot cancel.
			theActivity.dialog_01.show();
		}
	}
	
	/**
	 * 事件函数 ( 停止动画 ).
	 */
	@SuppressWarnings("unchecked")
	private void OnStopAnim(Message msg) {
		OrderDetail01Activity theActivity = mActivity.get();
		if ( theActivity != null ) {
			theActivity.dialog_01.dismiss();
		}
	}
	
	/**
	 * 事件函数 ( 指令的 返回 成功 ).
	 */
	@SuppressWarnings("unchecked")
	private void OnCommandSucc(Message msg) {
		
	}
	
	/**
	 * 事件函数 ( 指令的 返回 失败 ).
	 */
	@SuppressWarnings("unchecked")
	private void OnCommandFail(Message msg) {
		OrderDetail01Activity theActivity = mActivity.get();
		// Only reached from branches that have already confirmed the activity is alive; the
		// application context is used for the toast, which is centred on screen.
		Toast toast_01 = Toast.makeText(theActivity.getApplicationContext(),
				(String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_MESSAGE"), Toast.LENGTH_LONG);
		toast_01.setGravity(Gravity.CENTER, 0, 0);
		toast_01.show();
	}

	/**
	 * 事件函数 ( 初始化 返回 成功 ).
	 */
	@SuppressWarnings("unchecked")
	private void OnInitSucc(Message msg) {
		OnCommandSucc(msg);
		OrderDetail01Activity theActivity = mActivity.get();
		if ( theActivity != null ) {
			// GAKEY_LOAD_DATA holds the nested map that GAAdapter05 renders, and each success
			// installs a new adapter that replaces any earlier one.
			HashMap<String, Object> map_data = 
					(HashMap<String, Object>)(
					(HashMap<String, Object>)msg.obj).get("GAKEY_LOAD_DATA");
			GAAdapter05 adapter_01 = new GAAdapter05(theActivity, map_data);
			theActivity.listview_01.setAdapter(adapter_01);
		}
	}

	/**
	 * 事件函数 ( 初始化 返回 失败 ).
	 */
	@SuppressWarnings("unchecked")
	private void OnInitFail(Message msg) {
		OrderDetail01Activity theActivity = mActivity.get();
		if ( theActivity != null ) {
			String sErrCode = (String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE");
			// Error codes are compared as strings, so "401" must match exactly; the new screen
			// slides in from the right while this activity stays underneath it.
			if (sErrCode.equals("401")) {
				Intent it_01 = new Intent();
				it_01.setClass(theActivity, TimeoutLogOnActivity.class);
				theActivity.startActivity(it_01);
				theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				OnCommandFail(msg);
			}
		}
	}

	/**
	 * 事件函数 ( 提交编码 返回 成功 ).
	 */
	@SuppressWarnings("unchecked")
	private void OnSubmitCodeSucc(Message msg) {
		OnCommandSucc(msg);
		OrderDetail01Activity theActivity = mActivity.get();
		if ( theActivity != null ) {
			// Outside touches cannot dismiss this dialog either, so it stays until the user acts
			// on it.
			Fun02Dialog dialog_01 = new Fun02Dialog(theActivity, theActivity);
			dialog_01.setCanceledOnTouchOutside(false);
			dialog_01.show();
		}
	}

	/**
	 * 事件函数 ( 提交编码 返回 失败 ).
	 */
	@SuppressWarnings("unchecked")
	private void OnSubmitCodeFail(Message msg) {
		OrderDetail01Activity theActivity = mActivity.get();
		if ( theActivity != null ) {
			String sErrCode = (String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE");
			if (sErrCode.equals("401")) {
				Intent it_01 = new Intent();
				it_01.setClass(theActivity, TimeoutLogOnActivity.class);
				theActivity.startActivity(it_01);
				theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else if (sErrCode.equals("400")) {
				Fun03Dialog dialog_01 = new Fun03Dialog(theActivity);
				dialog_01.setCanceledOnTouchOutside(false);
				dialog_01.show();
			} else {
				OnCommandFail(msg);
			}
		}
	}

	public OrderDetail01Activity getActivity() {
		// Returns null once the activity has been collected, so callers must check it.
		OrderDetail01Activity theActivity = mActivity.get();
		return theActivity;
	}

}

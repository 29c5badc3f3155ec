/*
 * Turns the result maps that the save worker posts into actions on the screen it holds. It can
 * show or dismiss the screen's dialog, show a toast, close the screen with RESULT_OK, or open the
 * timeout log-on screen. Each message is read as a HashMap whose "GAKEY_COMMAND_CODE" picks the
 * branch, and codes it does not know are ignored.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlAddCommodity01;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlTimeoutLogOn.TimeoutLogOnActivity;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;
import com.prilenex.callcenter.vendor.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Receives the results of AddCommodity01Thread on the UI thread: 257/258 show and hide the busy
 * dialog, 4099/4100 end a save.
 */
public class AddCommodity01Handler extends Handler {

	/**
	 * Held weakly so that a message still queued after the screen closes does not keep the
	 * activity in memory.
	 */
	private WeakReference<AddCommodity01Activity> mActivity;

	public AddCommodity01Handler(AddCommodity01Activity act){
		mActivity = new WeakReference<AddCommodity01Activity>(act);
	}

	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		// Messages that arrive after the activity has been collected are dropped without any
		// action.
		if(mActivity.get() != null){
			// Every sender must put an Integer under this key, because the cast unboxes it and a
			// missing key would throw.
			int nCmdCode = (Integer)((HashMap<String, Object>)msg.obj).get("GAKEY_COMMAND_CODE");
			if(nCmdCode == GAPARAMS.COMMAND_START_ANIMATION){
				OnStartAnim(msg);
			}else if(nCmdCode == GAPARAMS.COMMAND_STOP_ANIMATION){
				OnStopAnim(msg);
			}else if(nCmdCode == ADDCOMMODITY01PARAMS.COMMAND_SAVE_SUCCESS){
				OnSaveSucc(msg);
			}else if(nCmdCode == ADDCOMMODITY01PARAMS.COMMAND_SAVE_FAIL){
				OnSaveFail(msg);
			}
		}
	}

	private void OnStartAnim(Message msg){
		AddCommodity01Activity theActivity = mActivity.get();
		theActivity.dialog_01.show();
	}

	private void OnStopAnim(Message msg){
		AddCommodity01Activity theActivity = mActivity.get();
		theActivity.dialog_01.dismiss();
	}

	private void OnCommandSucc(Message msg){
	}

	private void OnCommandFail(Message msg){
		AddCommodity01Activity theActivity = mActivity.get();
		Toast toast_01 = Toast.makeText(theActivity.getApplicationContext(), (String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_MESSAGE"), Toast.LENGTH_LONG);
		toast_01.setGravity(Gravity.CENTER, 0, 0);
		toast_01.show();
	}

	//保存成功：提示并返回商品页
	private void OnSaveSucc(Message msg){
		OnCommandSucc(msg);
		AddCommodity01Activity theActivity = mActivity.get();
		Toast toast_01 = Toast.makeText(theActivity.getApplicationContext(), "商品保存成功！", Toast.LENGTH_LONG);
		toast_01.setGravity(Gravity.CENTER, 0, 0);
		toast_01.show();
		// RESULT_OK tells the screen that opened this one that the product was saved, before
		// finish closes it.
		theActivity.setResult(AddCommodity01Activity.RESULT_OK);
		theActivity.finish();
		theActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void OnSaveFail(Message msg){
		AddCommodity01Activity theActivity = mActivity.get();
		// Only the string "401" sends the user to log on again, and in that case the error message
		// is not shown. The worker sets "401" for an HTTP 401 or for a StatusCode of 401 in the
		// body.
		if(((String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE")).equals("401")){
			Intent it_01 = new Intent();
			it_01.setClass(theActivity, TimeoutLogOnActivity.class);
			theActivity.startActivity(it_01);
			theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}else{
			OnCommandFail(msg);
		}
	}

	//暴露Activity给工作线程
	public AddCommodity01Activity getActivity(){
		// This can return null once the activity is gone; the worker uses it to reach the
		// application object.
		return mActivity.get();
	}
}

/*
 * Main-thread receiver for the worker's result messages, each a HashMap whose GAKEY_COMMAND_CODE
 * picks a branch in handleMessage. Start and stop codes show and hide the activity's progress
 * dialog; init success fills the title and list, and submit success opens the success screen and
 * closes this one with a result. Both failure paths open the timed-out log-on screen when the
 * error code is "401" and otherwise show the error message in a toast; a failed submit then also
 * closes the screen.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlGetTheOrderSucc.GetTheOrderSuccActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlTimeoutLogOn.TimeoutLogOnActivity;
import com.prilenex.callcenter.vendor.GAUIAdapters.GAAdapter07;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;
import com.prilenex.callcenter.vendor.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class OrderDetail03Handler extends Handler {

	/**
	 * Held weakly so queued messages do not keep a closed activity from being collected.
	 */
	private WeakReference<OrderDetail03Activity> mActivity;
	
	public OrderDetail03Handler(OrderDetail03Activity act){
		mActivity = new WeakReference<OrderDetail03Activity>(act);
	}
	
	public void handleMessage(Message msg){
		
		super.handleMessage(msg);
		// Messages that arrive after the activity is gone or finishing are dropped.
		if(mActivity.get() != null && !mActivity.get().isFinishing()){
			// msg.obj must be a HashMap holding an Integer under this key, or the cast or unboxing
			// throws; codes matching no branch are ignored.
			int nCmdCode = (Integer)((HashMap<String, Object>)msg.obj).get("GAKEY_COMMAND_CODE");
			if(nCmdCode == GAPARAMS.COMMAND_START_ANIMATION){
				// show the progress dialog
				OnStartAnim(msg);
			}else if(nCmdCode == GAPARAMS.COMMAND_STOP_ANIMATION){
				// hide the progress dialog
				OnStopAnim(msg);
			}else if(nCmdCode == ORDERDETAIL03PARAMS.COMMAND_INIT_SUCCESS){
				OnInitSucc(msg);
			}else if(nCmdCode == ORDERDETAIL03PARAMS.COMMAND_INIT_FAIL){
				OnInitFail(msg);
			}else if(nCmdCode == ORDERDETAIL03PARAMS.COMMAND_SUBMIT_CODE_SUCCESS){
				OnSubmitCodeSucc(msg);
			}else if(nCmdCode == ORDERDETAIL03PARAMS.COMMAND_SUBMIT_CODE_FAIL){
				OnSubmitCodeFail(msg);
			}
		}
	}
	
	private void OnStartAnim(Message msg){
		
		OrderDetail03Activity theActivity = mActivity.get();
		theActivity.dialog_01.show();
	}
	
	private void OnStopAnim(Message msg){
		
		OrderDetail03Activity theActivity = mActivity.get();
		theActivity.dialog_01.dismiss();
	}
	
	private void OnCommandSucc(Message msg){
	
	}
	
	private void OnCommandFail(Message msg){
		
		OrderDetail03Activity theActivity = mActivity.get();
		// The text is read from GAKEY_ERROR_MESSAGE and shown centred for the long duration.
		Toast toast_01 = Toast.makeText(
				theActivity.getApplicationContext(), 
				(String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_MESSAGE"),
				Toast.LENGTH_LONG);
			toast_01.setGravity(Gravity.CENTER, 0, 0);
			toast_01.show();
	}
	
	private void OnInitSucc(Message msg){
		
		OnCommandSucc(msg);
		
		OrderDetail03Activity theActivity = mActivity.get();
		// GAKEY_LOAD_DATA holds the order map; its KEY_ORDER_NO entry replaces the title set in
		// onCreate, and the whole map becomes the list adapter's data.
		HashMap<String, Object> map_data = (HashMap<String, Object>)(HashMap<String, Object>)((HashMap<String, Object>)msg.obj).get("GAKEY_LOAD_DATA");
		
		theActivity.textview_title_01.setText(String.format("订单详情 (%s)", (String)map_data.get(ORDERDETAIL03PARAMS.KEY_ORDER_NO)));
		
		GAAdapter07 adapter_01 = new GAAdapter07(theActivity, map_data);
		theActivity.listview_01.setAdapter(adapter_01);
	}
	
	private void OnInitFail(Message msg){
		
		OrderDetail03Activity theActivity = mActivity.get();
		// The error code is compared as a string and must not be null; on "401" this screen stays
		// open beneath the log-on screen.
		if(((String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE")).equals("401")){
			
			Intent it_01 = new Intent();
			it_01.setClass(theActivity, TimeoutLogOnActivity.class);
			theActivity.startActivity(it_01);
			
			theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}else{
			
			OnCommandFail(msg);
		}
	}
	
	private void OnSubmitCodeSucc(Message msg){
		
		OnCommandSucc(msg);
		
		OrderDetail03Activity theActivity = mActivity.get();
		// Opens the success screen, then finishes this one with list view id 1 so the caller can
		// tell a submit from a back press (-1).
		Intent it_01 = new Intent();
		it_01.setClass(theActivity, GetTheOrderSuccActivity.class);
		theActivity.startActivity(it_01);
		
		Intent it_02 = new Intent();
		Bundle bundle_01 = new Bundle();
		bundle_01.putInt(ORDERDETAIL03PARAMS.KEY_LIST_VIEW_ID, 1);
		it_02.putExtras(bundle_01);
		
		theActivity.setResult(Activity.RESULT_OK, it_02);
		theActivity.finish();		
		theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	private void OnSubmitCodeFail(Message msg){
		
		OrderDetail03Activity theActivity = mActivity.get();		
		if(((String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE")).equals("401")){
			
			Intent it_01 = new Intent();
			it_01.setClass(theActivity, TimeoutLogOnActivity.class);
			theActivity.startActivity(it_01);
			
			theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}else{
			
			OnCommandFail(msg);
			
			// A non-401 failure still closes the screen with id 1, the same result a successful
			// submit returns.
			Intent it_01 = new Intent();		
			Bundle bundle_01 = new Bundle();
			bundle_01.putInt(ORDERDETAIL03PARAMS.KEY_LIST_VIEW_ID, 1);
			it_01.putExtras(bundle_01);			
			theActivity.setResult(Activity.RESULT_OK, it_01);
			theActivity.finish();
			
			theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	
	/**
	 * Returns null once the activity has been collected.
	 */
	public OrderDetail03Activity getActivity(){
		
		OrderDetail03Activity theActivity = mActivity.get();
		return theActivity;
	}
}

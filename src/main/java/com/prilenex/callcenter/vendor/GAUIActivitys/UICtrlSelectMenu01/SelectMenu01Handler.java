/*
 * Runs on the main thread and turns messages from the loader thread into screen changes. Each
 * message carries a HashMap in msg.obj, and its GAKEY_COMMAND_CODE picks the action: show or
 * dismiss the loading dialog, fill the activity's list, or report a failure. On failure, error
 * code "401" opens the timeout logon screen and any other code shows an alert. The loader thread
 * also calls getActivity to reach the Application.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu01;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlTimeoutLogOn.TimeoutLogOnActivity;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;
import com.prilenex.callcenter.vendor.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class SelectMenu01Handler extends Handler {

	/**
	 * The activity is held weakly, so queued messages do not keep it alive, and each callback
	 * reads it again through get().
	 */
	private WeakReference<SelectMenu01Activity> mActivity;
	
	public SelectMenu01Handler(SelectMenu01Activity act) {
		mActivity = new WeakReference<SelectMenu01Activity>(act);
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
				
		// The Integer under GAKEY_COMMAND_CODE is unboxed here, so a map without it throws
		// NullPointerException; any code not matched below is ignored.
		int nCmdCode = (Integer)(((HashMap<String,Object>)(msg.obj)).get("GAKEY_COMMAND_CODE"));
				
		// 257: start loading animation
		if( nCmdCode == GAPARAMS.COMMAND_START_ANIMATION )
		{
			OnStartAnim(msg);
		}
		// 258: stop loading animation
		else if( nCmdCode == GAPARAMS.COMMAND_STOP_ANIMATION )
		{
			OnStopAnim(msg);
		}
		else if(nCmdCode == SELECTMENU01PARAMS.COMMAND_INIT_SUCCESS)
		{
			OnInitSucc(msg);
		}
		else if(nCmdCode == SELECTMENU01PARAMS.COMMAND_INIT_FAIL)
		{
			OnInitFail(msg);
		}
	}

	private void OnStartAnim(Message msg) {
		
		SelectMenu01Activity theActivity = mActivity.get();
		
		theActivity.dialog_01.show();
	}
	
	private void OnStopAnim(Message msg) {
		
		SelectMenu01Activity theActivity = mActivity.get();
		
		theActivity.dialog_01.dismiss();
	}
	
	/**
	 * Empty hook; OnInitSucc calls it before binding the list.
	 */
	private void OnCommandSucc(Message msg) {
		
	}
	
	private void OnCommandFail(Message msg) {
		
		SelectMenu01Activity theActivity = mActivity.get();

		// Shown for every failure, before the 401 check, using the application context, centred
		// and long.
		Toast toast_01 = Toast.makeText(theActivity.getApplicationContext(), 
				(String)(((HashMap<String,Object>)(msg.obj)).get("GAKEY_ERROR_MESSAGE")), 
				Toast.LENGTH_LONG);
		toast_01.setGravity(Gravity.CENTER, 0, 0);
		toast_01.show();			
	}

	private void OnInitSucc(Message msg) {
		
		OnCommandSucc(msg);
		
		SelectMenu01Activity theActivity = mActivity.get();

		// Each row map holds both the node id and the node name, but the adapter shows only the
		// name in textview_01. The id stays in the map, so onItemClick can read it back through
		// getItem(position).
		ArrayList<HashMap<String, Object>> tmp_arr_data_01 = (ArrayList<HashMap<String, Object>>)(((HashMap<String,Object>)(msg.obj)).get("GAKEY_LOAD_DATA"));
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(theActivity.getApplicationContext(),
                tmp_arr_data_01,
                R.layout.listview_cell_type_0014,
                new String[] {SELECTMENU01PARAMS.KEY_NODE_NAME},
                new int[] {R.id.textview_01});
		theActivity.listview_01.setAdapter(mSimpleAdapter);
		// Row taps go to the activity, which returns the chosen id and name as its result and
		// finishes.
		theActivity.listview_01.setOnItemClickListener(theActivity);
	}
	
	private void OnInitFail(Message msg) {
		
		OnCommandFail(msg);
		
		SelectMenu01Activity theActivity = mActivity.get();

		// The error code is a String. The thread puts "401" only when the HTTP status is 401, and
		// "1" in every other failure, so "1" falls through to the alert.
		if( ((String)(((HashMap<String,Object>)(msg.obj)).get("GAKEY_ERROR_CODE"))).equals("401") )
		{
			Intent it_01 = new Intent();
			it_01.setClass(theActivity, TimeoutLogOnActivity.class);
			theActivity.startActivity(it_01);
			// The logon screen opens on top, and this activity is not finished.
			theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			// The alert repeats the toast's message and has one button with no listener, which
			// only closes it.
			AlertDialog.Builder builder = new AlertDialog.Builder(theActivity);       
	        builder.setTitle("错误");   
	        builder.setMessage((String)(((HashMap<String,Object>)(msg.obj)).get("GAKEY_ERROR_MESSAGE")));   
	        builder.setPositiveButton("知道了", null);//添加提示按钮
	        builder.create().show();
		}
	}
	
	public SelectMenu01Activity getActivity() {
		
		SelectMenu01Activity theActivity = mActivity.get();
		
		return theActivity;
	};
}

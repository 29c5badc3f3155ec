/*
 * Turns the worker's message maps into UI actions on the activity, dispatching on
 * "GAKEY_COMMAND_CODE". Start and stop animation show or dismiss the wait dialog. A load success
 * fills the list, or ends selection when the list is empty. A load failure opens the re-logon
 * screen for code "401" and otherwise shows the error text as a toast. The activity is held
 * through a WeakReference, so queued messages don't keep it reachable; getActivity gives the
 * worker access to it.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class SelectMenu03Handler extends Handler
{
	/**
	 * get() returns null once the activity has been collected.
	 */
	private WeakReference<SelectMenu03Activity> mActivity = null;
	
	public SelectMenu03Handler(SelectMenu03Activity act)
	{
		mActivity = new WeakReference<SelectMenu03Activity>(act);
	}
	
	// 消息处理
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// msg.obj must be a HashMap carrying an Integer command code; codes not listed below are
		// ignored.
		int nCmdCode = (Integer)((HashMap<String, Object>)msg.obj).get("GAKEY_COMMAND_CODE");
		// 257: 开启动画, 258: 停止动画
		if(nCmdCode == GAPARAMS.COMMAND_START_ANIMATION)
    	{
			OnStartAnim(msg);
    	}
    	else if(nCmdCode == GAPARAMS.COMMAND_STOP_ANIMATION)
    	{
    		OnStopAnim(msg);
    	}
    	else if(nCmdCode == SELECTMENU03PARAMS.COMMAND_LOAD_SUCCESS)
    	{
    		OnLoadSucc(msg);
    	}
    	else if(nCmdCode == SELECTMENU03PARAMS.COMMAND_LOAD_FAIL)
    	{
    		OnLoadFail(msg);
    	}
	}
	
	// ***************************************************************** //
	// 开启动画                                                          //
	// ***************************************************************** //
	private void OnStartAnim(Message msg)
	{
		SelectMenu03Activity theActivity = (SelectMenu03Activity)mActivity.get();
		// The worker posts this before it opens the database, so the dialog covers the whole
		// query.
		theActivity.dialog_01.show();
	}
	
	// ***************************************************************** //
	// 停止动画                                                          //
	// ***************************************************************** //
	private void OnStopAnim(Message msg)
	{
		SelectMenu03Activity theActivity = (SelectMenu03Activity)mActivity.get();
		theActivity.dialog_01.dismiss();
	}
	
	// ***************************************************************** //
	// 命令                                                             //
	// ***************************************************************** //
	private void OnCommandSucc(Message msg)
	{
	}
	
	private void OnCommandFail(Message msg)
    {
		SelectMenu03Activity theActivity = (SelectMenu03Activity)mActivity.get();
		
		@SuppressWarnings("unchecked")
	    HashMap<String, Object> map_data_msg = (HashMap<String, Object>)msg.obj;
	    
	    // The worker's failure path always supplies a fixed message here; the toast is centered
	    // and long.
	    String sErrorMsg = (String)map_data_msg.get("GAKEY_ERROR_MESSAGE");
		
	    Toast toast_01 = Toast.makeText(theActivity.getApplicationContext(), sErrorMsg, Toast.LENGTH_LONG);
    	toast_01.setGravity(Gravity.CENTER, 0, 0);
    	toast_01.show();
    }
	
	// ***************************************************************** //
	// 加载数据                                                          //
	// ***************************************************************** //
	@SuppressWarnings("unchecked")
	private void OnInitSucc(Message msg)
    {
		// 处理数据
		OnCommandSucc(msg);
		SelectMenu03Activity theActivity = (SelectMenu03Activity)mActivity.get();
		
		// 数据
		ArrayList<HashMap<String, Object>> tmp_arr_data = (ArrayList<HashMap<String, Object>>)((HashMap<String, Object>)msg.obj).get("GAKEY_LOAD_DATA");
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(theActivity.getApplicationContext(), tmp_arr_data, R.layout.listview_cell_type_0014, new String[] {"GAKEY_NODE_NAME"}, new int[] {R.id.textview_01});
		theActivity.listview_01.setAdapter(mSimpleAdapter);
		theActivity.listview_01.setOnItemClickListener(theActivity);
    }
	
	private void OnInitFail(Message msg)
    {
		// 处理数据
		OnCommandFail(msg);
    }
	
	// ***************************************************************** //
	// 加载子菜单数据                                                      //
	// ***************************************************************** //
	@SuppressWarnings("unchecked")
	private void OnLoadSucc(Message msg)
    {
		// 处理数据
		OnCommandSucc(msg);
		SelectMenu03Activity theActivity = (SelectMenu03Activity)mActivity.get();
		
		// 数据
		ArrayList<HashMap<String, Object>> tmp_arr_data = (ArrayList<HashMap<String, Object>>)((HashMap<String, Object>)msg.obj).get("GAKEY_LOAD_DATA");
		
		// 判断tmp_arr_data是否有数据，如果没有数据说明已经到最后一个界面
		if(tmp_arr_data.size() > 0)
		{
			// Each row shows only the node name in textview_01, and the full maps stay as adapter
			// items so onItemClick can read the id back.
			SimpleAdapter mSimpleAdapter = new SimpleAdapter(theActivity.getApplicationContext(), tmp_arr_data, R.layout.listview_cell_type_0014, new String[] {"GAKEY_NODE_NAME"}, new int[] {R.id.textview_01});
			theActivity.listview_01.setAdapter(mSimpleAdapter);
			// Set again with every new adapter; the activity handles the tap and decides the next
			// level.
			theActivity.listview_01.setOnItemClickListener(theActivity);
		}
		else
		{
			// 返回
			Intent it_01 = new Intent();
            Bundle bundle_01 = new Bundle();
            // An empty level means the last pick has no children, so the path chosen so far is
            // returned early. For example, after two picks the result holds two objects.
            bundle_01.putString("GAKEY_LOAD_DATA", theActivity.arr_select_area_data_01.toString());
            it_01.putExtras(bundle_01);
        	theActivity.setResult(Activity.RESULT_OK, it_01);
        	theActivity.finish();
        	theActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
    }
	
	private void OnLoadFail(Message msg)
    {
		SelectMenu03Activity theActivity = (SelectMenu03Activity)mActivity.get();
		
		@SuppressWarnings("unchecked")
	    HashMap<String, Object> map_data_msg = (HashMap<String, Object>)msg.obj;
	    
	    String sCode = (String)map_data_msg.get("GAKEY_ERROR_CODE");
	    
	    // The code must be present and non-null. The worker sends "1", so its failures fall to the
	    // toast branch.
	    if(sCode.equals("401"))
	    {
	    	// 无效logOnTicket，跳转到重新登录的界面
	    	Intent it_01 = new Intent();
	    	// Opens the re-logon screen on top without finishing this activity.
	    	it_01.setClass(theActivity, TimeoutLogOnActivity.class);
	    	theActivity.startActivity(it_01);
	    	theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	    }
	    else
	    {
	    	// 处理数据
		    OnCommandFail(msg);
	    }
    }
	
	/**
	 * Called from the worker thread to get the package name and assets.
	 */
	public SelectMenu03Activity getActivity()
    {
        SelectMenu03Activity theActivity = (SelectMenu03Activity)mActivity.get();
        return theActivity;
    }
}

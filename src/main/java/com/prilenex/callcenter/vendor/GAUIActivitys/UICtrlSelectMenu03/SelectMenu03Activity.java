/*
 * Shows a four-step drill-down area picker. Each load runs on a new background thread, and its
 * results come back through the handler, which fills the list. Tapping a row appends its id and
 * name to arr_select_area_data_01 and loads the next level with that id as the parent. After the
 * fourth pick, or when a level comes back empty, the chosen path is returned as JSON text under
 * "GAKEY_LOAD_DATA" with RESULT_OK. The back button finishes without setting a result.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu03;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prilenex.callcenter.vendor.GAUIDialogs.Fun01Dialog;
import com.prilenex.callcenter.vendor.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectMenu03Activity extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Public because the handler reads the list and the wait dialog directly when it applies
	 * results.
	 */
	public ListView               listview_01       = null;
	private Thread                thread_01         = null;
	private SelectMenu03Handler   handler           = null;
	public  Fun01Dialog           dialog_01         = null;
	
	/**
	 * The path chosen so far, one {GAKEY_NODE_ID, GAKEY_NODE_NAME} object per tapped level, in
	 * order. Its length decides which level loads next, and the handler returns it when a level is
	 * empty.
	 */
	JSONArray                     arr_select_area_data_01 = null;
			
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_menu_03);
		
		// Created on the main thread before any worker starts, so the worker's messages are
		// handled on the UI thread.
		handler    = new SelectMenu03Handler(this);
		// 等待框
		dialog_01  = new Fun01Dialog(this);
		// Shown and dismissed by the handler when the worker posts start and stop animation
		// messages.
		dialog_01.setCanceledOnTouchOutside(false);
		
		arr_select_area_data_01 = new JSONArray();
		
        listview_01  = (ListView)findViewById(R.id.listview_01);
        
        // 加载数据
        HashMap<String, Object>            map_param_01 = new HashMap<String, Object>();
    	map_param_01.put("GAKEY_COMMAND_CODE", SELECTMENU03PARAMS.COMMAND_LOAD);
    	map_param_01.put("GAKEY_LOAD_LEVEL", SELECTMENU03PARAMS.AREA_LEVEL_01);
    	// The top level has no parent, and the level-01 query binds no parameter.
    	map_param_01.put("GAKEY_PARENT_NODE_ID", "");
        // Every load gets a new thread; thread_01 only keeps a reference to the latest one.
        thread_01 = new Thread(new SelectMenu03Thread(handler, map_param_01));
        thread_01.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_select_menu_03, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed but does nothing.
		if (id == R.id.action_settings) 
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	// ***************************************************************** //
	//  ListView的事件                                                   //
	// ***************************************************************** //
	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> parent, View view, int item_index, long arg3)
	{
		// 数据
        HashMap<String, Object> map_data_01 = (HashMap<String, Object>)parent.getAdapter().getItem(item_index);
        // Items are the maps the worker built, so both values are read back under the same keys it
        // wrote.
        String sNodeId   = (String)map_data_01.get("GAKEY_NODE_ID");
        String sNodeName = (String)map_data_01.get("GAKEY_NODE_NAME");
        
        // 构造JSONObject
        JSONObject          json_obj_01 = new JSONObject();
        // Any exception here is swallowed, so the object is still appended to the path even if a
        // put fails.
        try
        {
        	json_obj_01.put("GAKEY_NODE_ID", sNodeId);
			json_obj_01.put("GAKEY_NODE_NAME", sNodeName);
        }
        catch(Exception ex2)
        {
        }
        
        // arr_select_area_data_01
        arr_select_area_data_01.put(json_obj_01);
        
        // 判断
        if(arr_select_area_data_01.length() < 4)
        {
        	// 加载数据
            HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
        	map_param_01.put("GAKEY_COMMAND_CODE", SELECTMENU03PARAMS.COMMAND_LOAD);
        	// The length counts the pick just appended. For example, after the first tap the
        	// length is 1, so level 02 loads under the tapped id; a fourth pick skips this branch
        	// and returns.
        	if(arr_select_area_data_01.length() == 1)
        	{
        		map_param_01.put("GAKEY_LOAD_LEVEL", SELECTMENU03PARAMS.AREA_LEVEL_02);
        	}
        	else if(arr_select_area_data_01.length() == 2)
        	{
        		map_param_01.put("GAKEY_LOAD_LEVEL", SELECTMENU03PARAMS.AREA_LEVEL_03);
        	}
        	else if(arr_select_area_data_01.length() == 3)
        	{
        		map_param_01.put("GAKEY_LOAD_LEVEL", SELECTMENU03PARAMS.AREA_LEVEL_04);
        	}
        	// The tapped id becomes the parent, so the next query returns only its children.
        	map_param_01.put("GAKEY_PARENT_NODE_ID", sNodeId);
            thread_01 = new Thread(new SelectMenu03Thread(handler, map_param_01));
            thread_01.start();
        }
        else
        {
        	// 返回
        	Intent it_01 = new Intent();
            Bundle bundle_01 = new Bundle();
            // The whole path goes back as one JSON string, for example four objects for a full
            // four-level pick.
            bundle_01.putString("GAKEY_LOAD_DATA", arr_select_area_data_01.toString());
            it_01.putExtras(bundle_01);
        	setResult(Activity.RESULT_OK, it_01);
    		finish();
        	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
	}
	
	// ***************************************************************** //
	// 返回                                                              //
	// ***************************************************************** //
	public void OnBtnBack_Clicked(View sender)
	{
		// Leaves without setResult, so the caller receives RESULT_CANCELED and no data.
		finish();
    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}

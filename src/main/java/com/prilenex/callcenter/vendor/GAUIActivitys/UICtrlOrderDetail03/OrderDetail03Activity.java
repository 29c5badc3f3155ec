/*
 * Order-detail screen that reads an order's JSON from its launching intent, shows the order number
 * in the title and hands the work to OrderDetail03Thread on a background thread. The thread
 * reports back through OrderDetail03Handler, which uses the public fields here to toggle
 * dialog_01, fill listview_01 and reset the title. COMMAND_INIT starts in onCreate; the Fun01
 * button starts COMMAND_SUBMIT_CODE with the same init data, and the back button closes the screen
 * with a result.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail03;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.GAUIDialogs.Fun01Dialog;
import com.prilenex.callcenter.vendor.R;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderDetail03Activity extends Activity {

	public ListView listview_01 = null; 
	
	private Thread thread_01 = null;
	private OrderDetail03Handler handler = null;
	public Fun01Dialog dialog_01 = null;
	public TextView textview_title_01 = null; 
	
	public String sInitData = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_order_detail_03);
		
		// Created on the UI thread before any worker starts, so every result message is handled on
		// that thread.
		handler = new OrderDetail03Handler(this); 
		
		dialog_01 = new Fun01Dialog(this);
		dialog_01.setCanceledOnTouchOutside(false);
		
		// getExtras() is null when the launching intent carries no extras, so a caller that
		// supplies none makes this line throw.
		sInitData = this.getIntent().getExtras().getString(ORDERDETAIL03PARAMS.KEY_INITDATA);
		
		listview_01 = (ListView)findViewById(R.id.listview_01);
		textview_title_01 = (TextView)findViewById(R.id.textview_title_01);		
		try {
			JSONObject json_obj_01 = new JSONObject(sInitData);		
			// A provisional title; OnInitSucc later sets it again from the loaded data.
			String sTitle = String.format("订单详情 (%s)", json_obj_01.getString("OrderNo"));
			textview_title_01.setText(sTitle);
		} catch (Exception e) {
			// the title is left unchanged if the init data cannot be parsed
		} 
				
		// GAKEY_COMMAND_CODE tells the worker which job to run, here 5 for init.
		HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
		map_param_01.put("GAKEY_COMMAND_CODE", ORDERDETAIL03PARAMS.COMMAND_INIT);
		map_param_01.put(ORDERDETAIL03PARAMS.KEY_INITDATA, sInitData);
		thread_01 = new Thread(new OrderDetail03Thread(handler, map_param_01));
		thread_01.start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_order_detail_03, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public void OnBtnBack_Clicked(View sender){
		
		Intent it_01 = new Intent();		
		Bundle bundle_01 = new Bundle();
		// -1 marks a plain back press; the handler's submit paths return 1 under the same key.
		bundle_01.putInt(ORDERDETAIL03PARAMS.KEY_LIST_VIEW_ID, -1);
		it_01.putExtras(bundle_01);
		
		this.setResult(RESULT_OK, it_01);
		this.finish();
		
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	public void OnBtnFun01_Clicked(View sender){
		
		HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
		map_param_01.put("GAKEY_COMMAND_CODE", ORDERDETAIL03PARAMS.COMMAND_SUBMIT_CODE);
		map_param_01.put(ORDERDETAIL03PARAMS.KEY_INITDATA, sInitData);
		// Each click starts a new worker; thread_01 keeps only the latest one.
		thread_01 = new Thread(new OrderDetail03Thread(handler, map_param_01));
		thread_01.start();
	}
}

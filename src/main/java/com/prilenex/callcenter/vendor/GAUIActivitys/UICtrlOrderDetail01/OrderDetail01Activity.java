package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail01;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.GAUIDialogs.Fun01Dialog;
import com.prilenex.callcenter.vendor.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 订单详情界面.
 */
public class OrderDetail01Activity	extends Activity implements View.OnClickListener{
	
	public ListView listview_01 = null;
	private Thread thread_01 = null;
	private OrderDetail01Handler handler = null;
	public Fun01Dialog dialog_01 = null;
	public EditText edittext_01 = null;
	public ImageButton imagebutton_01 = null;
	public Button button_01 = null;
	public String sInitData = null;
	public TextView textview_title_01 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_01);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		handler = new OrderDetail01Handler(this);
		dialog_01 = new Fun01Dialog(this);
		dialog_01.setCanceledOnTouchOutside(false);
		
		// The same JSON string is sent with both the init and the submit request, so it must stay
		// unchanged for the life of the screen.
		sInitData = getIntent().getExtras().getString(ORDERDETAIL01PARAMS.KEY_INITDATA);
		
		listview_01 = (ListView)findViewById(R.id.listview_01);
		textview_title_01 = (TextView)findViewById(R.id.textview_title_01);
		edittext_01 = (EditText)findViewById(R.id.edittext_01);
		imagebutton_01 = (ImageButton)findViewById(R.id.imagebutton_01);
		button_01 = (Button)findViewById(R.id.button_01);
		
		imagebutton_01.setOnClickListener(this);
		button_01.setOnClickListener(this);
		
		// Only the title depends on OrderNo; if parsing fails the title keeps its layout text and
		// loading still starts.
		try {
			JSONObject json_obj_01 = new JSONObject(sInitData);
			String sOrderNo = json_obj_01.getString("OrderNo");
			String sTitle = String.format("订单详情 (%s)", sOrderNo);
			textview_title_01.setText(sTitle);
		} catch (Exception ex) {
		}
		
		// The worker reports back through the handler, which holds this activity weakly, so
		// replies that arrive after the screen is gone are dropped.
		HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
		map_param_01.put("GAKEY_COMMAND_CODE", ORDERDETAIL01PARAMS.COMMAND_INIT);
		map_param_01.put(ORDERDETAIL01PARAMS.KEY_INITDATA, sInitData);
		thread_01 = new Thread(new OrderDetail01Thread(handler, map_param_01));
		thread_01.start();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_order_detail_01, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		// Handle clicks for all the buttons
		if (v == imagebutton_01) {
			OnBtnFun01_Clicked(v);
		} else if (v == button_01) {
			OnBtnFun02_Clicked(v);
		}
	}

	/**
	 * For a change that the manifest lets the activity handle, this instance is kept, avoiding a
	 * second init thread from onCreate.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration changes are ignored
	}

	/**
	 * 事件函数 ( 控件 按钮 ) ： 返回.
	 */
	public void OnBtnBack_Clicked(View s) {
		finish();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 事件函数 ( 控件 按钮 ) ： 功能01.
	 */
	public void OnBtnFun01_Clicked(View s) {
		edittext_01.setText("");
	}

	/**
	 * 事件函数 ( 控件 按钮 ) ： 功能02.
	 */
	public void OnBtnFun02_Clicked(View s) {
		HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
		map_param_01.put("GAKEY_COMMAND_CODE", ORDERDETAIL01PARAMS.COMMAND_SUBMIT_CODE);
		map_param_01.put(ORDERDETAIL01PARAMS.KEY_INITDATA, sInitData);
		// The pay code is trimmed, so surrounding spaces never reach the request; an empty field
		// is still sent as an empty string.
		map_param_01.put(ORDERDETAIL01PARAMS.KEY_PAY_CODE, edittext_01.getText().toString().trim());
		// Each press starts a new thread and overwrites thread_01, so repeated presses can have
		// several submits in flight at once.
		thread_01 = new Thread(new OrderDetail01Thread(handler, map_param_01));
		thread_01.start();
	}

}

package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu01;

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

/**
 * Picker screen that loads industries in the background and returns the chosen node id and name to
 * its caller via setResult.
 */
public class SelectMenu01Activity extends Activity implements AdapterView.OnItemClickListener {
	
	public ListView listview_01 = null;
	
	private Thread thread_01 = null;
	private SelectMenu01Handler handler = null;
	public Fun01Dialog dialog_01 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_menu_01);

		// The handler must exist before the thread starts, because the thread posts to it straight
		// away.
		handler = new SelectMenu01Handler(this);
		
		// The loading dialog is created here but shown and dismissed only by handler messages 257
		// and 258.
		dialog_01 = new Fun01Dialog(this);
		dialog_01.setCanceledOnTouchOutside(false);

		this.listview_01 = (ListView)this.findViewById(R.id.listview_01);

		HashMap<String,Object> map_param_01 = new HashMap<String,Object>();
		map_param_01.put("GAKEY_COMMAND_CODE",  SELECTMENU01PARAMS.COMMAND_INIT);

		// The load runs off the UI thread since it makes a blocking HTTP call.
		thread_01 = new Thread(new SelectMenu01Thread(handler, map_param_01));
		thread_01.start();		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_select_menu_01, menu);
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
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Each row is one of the maps built by the worker thread, so both keys below are present
		// as Strings.
		HashMap<String,Object> map_data_01 = (HashMap<String,Object>)(adapterView.getAdapter().getItem(position));
		String sNodeId = (String)(map_data_01.get(SELECTMENU01PARAMS.KEY_NODE_ID));
		String sNodeName = (String)(map_data_01.get(SELECTMENU01PARAMS.KEY_NODE_NAME));	
		
		Intent it_01 = new Intent();
		Bundle bundle_01 = new Bundle();
		bundle_01.putString(SELECTMENU01PARAMS.KEY_NODE_ID, sNodeId);
		bundle_01.putString(SELECTMENU01PARAMS.KEY_NODE_NAME, sNodeName);
		it_01.putExtras(bundle_01);
		// The result must be set before finish() for the caller to receive it.
		this.setResult(RESULT_OK, it_01);
		this.finish();	
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);			
	}
	
	/**
	 * For a change that the manifest lets the activity handle, the list and
	 * dialog survive it instead of being recreated.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	         
	public void OnBtnBack_Clicked(View sender) {
		
		this.finish();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}

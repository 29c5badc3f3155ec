/*
 * Shows a static registration help screen from its layout and inflates an options menu. The back
 * button closes the screen with a left-to-right slide, matching the right-to-left slide the
 * register screen uses to open it.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlRegHelp01;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.prilenex.callcenter.vendor.R;

// ################ 注册帮助 ################
public class RegHelp01Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_help_01);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_reg_help_01, menu);
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration nconf) { super.onConfigurationChanged(nconf); }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; other items go to the default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		// Items other than settings return the base class result.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 响应返回管理;
	 */	
	public void OnBtnBack_Clicked(View sender){
        // ############## 结束当前窗体 ############
		this.finish();
		// ########## 显示窗体切换效果 #############
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);	
	}
}

package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSearchProdNull;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.prilenex.callcenter.vendor.R;

/**
 * Screen with a back button only; the configuration-change override below keeps the current layout
 * in place instead of redrawing it.
 */
public class SearchProdNullActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_prod_null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_search_prod_null, menu);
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
	
	/**
	 * Only super is called and nothing is rebuilt, so the view stays as it is.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	         
	public void OnBtnBack_Clicked(View sender) {
		
		this.finish();
		// Must follow finish(); the transition applies to the exit, sliding this screen out to the
		// right.
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}

package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlNotifyDetail;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.R;

import org.json.JSONObject;

/**
 * 公告详情界面.
 */
public class NotifyDetailActivity extends Activity {
	
	private TextView textview_01 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_detail);
		
		// The extra must hold a JSON object with Title, PublishedDate and Content; a missing key
		// throws inside the try below and leaves the text view empty.
		String sJson = getIntent().getExtras().getString("GAKEY_LOAD_DATA");
		textview_01 = (TextView)findViewById(R.id.textview_01);
		try {
			JSONObject json_data_01 = new JSONObject(sJson);
			String sTitle = json_data_01.getString("Title");
			String sPubDate = json_data_01.getString("PublishedDate");
			String sContent = json_data_01.getString("Content");
			// The three values are inserted unescaped in order title, date, content, so any markup
			// in them is rendered by Html.fromHtml.
			String sHtml_01 = String.format((
					"<html>" +
							"<body>" +
               				"<center><span style=\"font-size:26px\">%s</span><center>" +
               				"<br/>" +
               				"<center><span>%s</span><center>" +
               				"<hr/>" +
               				"<left><p style=\"text-align:left\">%s</p></left>" +
               				"</body>" +
							"</html>"),
							sTitle, sPubDate, sContent);
			textview_01.setText(Html.fromHtml(sHtml_01));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_notify_detail, menu);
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
	 * For a change that the manifest lets the activity handle, this instance and its already rendered
	 * text are kept instead of being recreated.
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
		// Called right after finish so the closing screen slides out to the right.
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}

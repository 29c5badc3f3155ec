/*
 * Screen that shows one review: a head image, a nickname, a level badge, a remark type with its
 * icon, the comment text and four rating bars. onCreate binds the views and hides or blanks them.
 * It then reads the review JSON string from the intent and starts a Remark01Thread with
 * COMMAND_INIT. That thread parses the string off the main thread and posts results to
 * Remark01Handler, which writes straight into this activity's public view and dialog fields.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlRemark01;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.GAUIDialogs.Fun01Dialog;
import com.prilenex.callcenter.vendor.R;

import java.util.HashMap;

public class Remark01Activity extends Activity
{
	private Thread               thread_01 = null;
	/**
	 * Built in onCreate on the main thread, so the messages the worker thread sends are handled on
	 * the UI thread, where touching views is allowed.
	 */
	private Remark01Handler      handler   = null;
	/**
	 * Loading dialog. The handler shows it on the thread's start-animation message and dismisses
	 * it on the stop-animation message.
	 */
	public  Fun01Dialog          dialog_01 = null;
	
	// ----------------------------------------------
	public  String               sInitData = null;
	
	public  ImageView            imageview_01 = null; 
	
	public  ImageView            imageview_level_01 = null;
	public  ImageView            imageview_level_02 = null; 
	public  ImageView            imageview_level_03 = null; 
	public  ImageView            imageview_level_04 = null; 
	public  ImageView            imageview_level_05 = null;
	
	public  ImageView            imageview_02 = null; 
	
	public  TextView             textview_01  = null;
	public  TextView             textview_02  = null;
	public  TextView             textview_03  = null;
	
	public  RatingBar            ratingbar_01  = null;
	public  RatingBar            ratingbar_02  = null;
	public  RatingBar            ratingbar_03  = null;
	public  RatingBar            ratingbar_04  = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark_01);
		
		handler = new Remark01Handler(this);
		dialog_01 = new Fun01Dialog(this);
		// Outside touches cannot close the dialog, so it stays up until the thread's stop message,
		// which it always sends from its finally block.
		dialog_01.setCanceledOnTouchOutside(false);    
		
		imageview_01 = (ImageView)findViewById(R.id.imageview_01);
		
		imageview_level_01 = (ImageView)findViewById(R.id.imageview_level_01);
		imageview_level_02 = (ImageView)findViewById(R.id.imageview_level_02);
		imageview_level_03 = (ImageView)findViewById(R.id.imageview_level_03);
		imageview_level_04 = (ImageView)findViewById(R.id.imageview_level_04);
		imageview_level_05 = (ImageView)findViewById(R.id.imageview_level_05);
		
		imageview_02 = (ImageView)findViewById(R.id.imageview_02);
		
		textview_01  = (TextView)findViewById(R.id.textview_01);
		textview_02  = (TextView)findViewById(R.id.textview_02);
		textview_03  = (TextView)findViewById(R.id.textview_03);
		
		ratingbar_01 = (RatingBar)findViewById(R.id.ratingbar_01);
		ratingbar_02 = (RatingBar)findViewById(R.id.ratingbar_02);
		ratingbar_03 = (RatingBar)findViewById(R.id.ratingbar_03);
		ratingbar_04 = (RatingBar)findViewById(R.id.ratingbar_04);

		// The handler makes visible only the badge matching the user level. A level outside 1 to 5
		// leaves all five hidden, as set here.
		imageview_level_01.setVisibility(View.GONE);
		imageview_level_02.setVisibility(View.GONE);
		imageview_level_03.setVisibility(View.GONE);
		imageview_level_04.setVisibility(View.GONE);
		imageview_level_05.setVisibility(View.GONE);
		
		// The texts stay empty unless a COMMAND_INIT_SUCCESS message fills them. On failure they
		// stay blank.
		textview_01.setText("");
		textview_02.setText("");
		textview_03.setText("");
		
		// The JSON string is not parsed here. It is handed to the thread under the same key, and
		// any parse error there becomes a COMMAND_INIT_FAIL message.
		sInitData = this.getIntent().getExtras().getString(REMARK01PARAMS.KEY_INITDATA); 
		HashMap<String,Object> map_param_01 = new HashMap<String,Object>();
		// Remark01Thread returns without doing anything unless this key holds an Integer.
		// COMMAND_INIT is the only code it acts on.
		map_param_01.put("GAKEY_COMMAND_CODE", REMARK01PARAMS.COMMAND_INIT);
		map_param_01.put(REMARK01PARAMS.KEY_INITDATA, sInitData);
		
		// Loading runs on a separate thread because it can open a network stream to download the
		// head image.
		thread_01 = new Thread(new Remark01Thread(handler, map_param_01));
		thread_01.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_remark_01, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) 
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Beyond the super call this override does nothing, and the activity keeps its views and
	 * running thread on changes it declares it handles.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	public void OnBtnBack_Clicked(View sender)
	{ 
		this.finish();
		// Called after finish so the closing screen slides out to the right. This is the reverse
		// of the right-to-left slide the handler uses when it opens the timeout log-on screen.
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}

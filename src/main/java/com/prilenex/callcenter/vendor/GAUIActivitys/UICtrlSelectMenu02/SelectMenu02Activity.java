/*
 * Lets the user walk down a node tree one level at a time. onCreate starts a SelectMenu02Thread
 * with COMMAND_INIT and the parent node from the intent extras. Each tapped row starts another
 * thread with COMMAND_LOAD for that node and appends its name to sb_01. SelectMenu02Handler reads
 * and writes the public fields listview_01, dialog_01 and sb_01 to fill the list, show progress,
 * undo the path on failure and return the result.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu02;

import android.app.Activity;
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
 * 选择
 */
public class SelectMenu02Activity extends Activity implements AdapterView.OnItemClickListener
{
	public ListView	 listview_01						= null;
	/**
	 * Holds only the most recently started loader thread; each tap replaces it.
	 */
	private Thread	 thread_01							= null;
	private SelectMenu02Handler handler 				= null;
	/**
	 * Shown and dismissed by the handler on the start and stop animation commands.
	 */
	public Fun01Dialog dialog_01 						= null; // 模式对话框
	
	/**
	 * Slash-separated path of the names tapped so far: tapping "A" then "B" gives "A/B". The
	 * handler trims the last name after a failed load and returns the whole path as KEY_NODE_NAME
	 * once a leaf is reached.
	 */
	public StringBuilder sb_01							= null;
	
	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );
		
		setContentView ( R.layout.activity_select_menu_02 );
		
		this.sb_01								= new StringBuilder ();
		this.handler 							= new SelectMenu02Handler ( this );
		this.dialog_01 							= new Fun01Dialog ( this );
		// Keeps the dialog up on outside touches, so only the handler's stop command closes it.
		this.dialog_01.setCanceledOnTouchOutside ( false );
		this.listview_01 						= (ListView) findViewById ( R.id.listview_01 );
		
		// The caller must start this activity with extras; without them getExtras() returns null
		// and the next line throws.
		Bundle bundle_01						= getIntent ().getExtras ();
		String sNodeId							= bundle_01.getString ( SELECTMENU02PARAMS.KEY_PARENT_NODE_ID );
		String sNodeName						= bundle_01.getString ( SELECTMENU02PARAMS.KEY_PARENT_NODE_NAME );
		
		HashMap < String, Object > map_param_01	= new HashMap < String, Object > ();
		map_param_01.put ( "GAKEY_COMMAND_CODE", SELECTMENU02PARAMS.COMMAND_INIT );
		map_param_01.put ( SELECTMENU02PARAMS.KEY_PARENT_NODE_ID, sNodeId );
		map_param_01.put ( SELECTMENU02PARAMS.KEY_PARENT_NODE_NAME, sNodeName );
		// Loading runs off the UI thread; results come back as messages to the handler.
		this.thread_01 							= new Thread ( new SelectMenu02Thread ( this.handler, map_param_01 ) );
		this.thread_01.start ();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu ( Menu menu1 )
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater ().inflate ( R.menu.menu_select_menu_02, menu1 );
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected ( MenuItem item )
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id1 = item.getItemId ();
		
		// noinspection SimplifiableIfStatement
		if ( id1 == R.id.action_settings )
		{
			return true;
		}
		
		return super.onOptionsItemSelected ( item );
	}
	
	/**
	 * Overriding leaves configuration changes to the declared manifest
	 * handling instead of recreating the activity and restarting the load.
	 */
	@Override
	public void onConfigurationChanged ( Configuration newConfig )
	{
		super.onConfigurationChanged ( newConfig );
	}
	
	@Override
	public void onItemClick ( AdapterView < ? > adapterView , View view , int i , long l )
	{
		// 获得点击的项目
		HashMap < String, Object > map_param_01 	= (HashMap < String, Object >) adapterView.getAdapter ().getItem ( i );
		String sNodeId							= (String) (map_param_01.get ( SELECTMENU02PARAMS.KEY_NODE_ID ));
		String sNodeName 						= (String) (map_param_01.get ( SELECTMENU02PARAMS.KEY_NODE_NAME ));
		
		// The separator goes only between names, so the first tap gives "A", not "/A".
		if ( sb_01.length () > 0 )
		{
			sb_01.append ( "/" );
		}
		sb_01.append ( sNodeName );
		
		HashMap < String, Object > map_param_02	= new HashMap < String, Object > ();
		map_param_02.put ( "GAKEY_COMMAND_CODE", SELECTMENU02PARAMS.COMMAND_LOAD );
		// The tapped node becomes the parent, so the loader is asked for its children.
		map_param_02.put ( SELECTMENU02PARAMS.KEY_PARENT_NODE_ID, sNodeId );
		map_param_02.put ( SELECTMENU02PARAMS.KEY_PARENT_NODE_NAME, sNodeName );
		this.thread_01 							= new Thread ( new SelectMenu02Thread ( this.handler, map_param_02 ) );
		this.thread_01.start ();
		
	}
	
	/**
	 * 返回
	 */
	public void OnBtnBack_Clicked ( View sender )
	{
		// Finishes without setResult, so the caller receives RESULT_CANCELED and no extras.
		this.finish ();
		this.overridePendingTransition ( R.anim.slide_in_left, R.anim.slide_out_right );
	}
	
}

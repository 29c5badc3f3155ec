/*
 * Turns the loader's messages into UI changes for SelectMenu02Activity. It is created in onCreate,
 * so it runs on the UI thread. Each message's obj is a HashMap whose GAKEY_COMMAND_CODE picks the
 * branch: show or dismiss the dialog, fill the list, open TimeoutLogOnActivity, or show a toast.
 * When a load returns no rows, it sets the node id and the path in sb_01 as the activity result
 * and finishes the activity.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu02;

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

public class SelectMenu02Handler extends Handler
{
	/**
	 * Weak, so a message still in the queue does not keep a finished activity reachable.
	 */
	private WeakReference < SelectMenu02Activity > mActivity = null;

	public SelectMenu02Handler ( SelectMenu02Activity act )
	{
		this.mActivity 							= new WeakReference < SelectMenu02Activity > ( act );
	}

	@Override
	public void handleMessage ( Message msg )
	{
		super.handleMessage ( msg );

		// The Integer is unboxed into nCmdCode; codes that match no branch below are ignored.
		int nCmdCode 							= (Integer) ((HashMap <String, Object>) msg.obj).get ( "GAKEY_COMMAND_CODE" );
		if ( nCmdCode == GAPARAMS.COMMAND_START_ANIMATION ) // 开始动画
		{
			OnStartAnim ( msg );
		}
		else if ( nCmdCode == GAPARAMS.COMMAND_STOP_ANIMATION ) // 结束动画
		{
			OnStopAnim ( msg );
		}
		else if ( nCmdCode == SELECTMENU02PARAMS.COMMAND_INIT_SUCCESS )
		{
			OnInitSucc ( msg );
		}
		else if ( nCmdCode == SELECTMENU02PARAMS.COMMAND_INIT_FAIL )
		{
			OnInitFail ( msg );
		}
		else if ( nCmdCode == SELECTMENU02PARAMS.COMMAND_LOAD_SUCCESS )
		{
			OnLoadSucc ( msg );
		}
		else if ( nCmdCode == SELECTMENU02PARAMS.COMMAND_LOAD_FAIL )
		{
			OnLoadFail ( msg );
		}
	}

	/**
	 * 开始动画
	 */
	private void OnStartAnim ( Message msg )
	{
		SelectMenu02Activity theActivity 		= mActivity.get ();

		theActivity.dialog_01.show ();
	}

	/**
	 * 结束动画
	 */
	private void OnStopAnim ( Message msg )
	{
		SelectMenu02Activity theActivity 		= mActivity.get ();

		theActivity.dialog_01.dismiss ();
	}

	/**
	 * 处理通用命令成功
	 */
	private void OnCommandSucc ( Message msg )
	{

	}

	/**
	 * 处理通用命令失败
	 */
	private void OnCommandFail ( Message msg )
	{
		SelectMenu02Activity theActivity 		= mActivity.get ();
		// The text comes from GAKEY_ERROR_MESSAGE in the reply map and is shown centred for the
		// long duration.
		Toast toast_01 							= Toast.makeText ( theActivity.getApplicationContext (), (String) ((HashMap <String, Object>) msg.obj).get ( "GAKEY_ERROR_MESSAGE" ), Toast.LENGTH_LONG );
		toast_01.setGravity ( Gravity.CENTER, 0, 0 );
		toast_01.show ();
	}

	/**
	 * 初始化成功
	 */
	private void OnInitSucc ( Message msg )
	{
		OnCommandSucc ( msg );

		SelectMenu02Activity theActivity 		= mActivity.get ();
		ArrayList < HashMap < String, Object > > tmp_arr_data 
												= (ArrayList < HashMap < String, Object > >) ((HashMap <String, Object>) msg.obj).get ( "GAKEY_LOAD_DATA" );
		// Each row's KEY_NODE_NAME is bound to textview_01. Unlike OnLoadSucc, an empty root list
		// is shown as empty rather than returned.
		SimpleAdapter mSimpleAdapter 			= new SimpleAdapter ( theActivity.getApplicationContext (), tmp_arr_data, R.layout.listview_cell_type_0014,
			new String[]{ SELECTMENU02PARAMS.KEY_NODE_NAME },  new int[]{ R.id.textview_01 } );
		theActivity.listview_01.setAdapter ( mSimpleAdapter );
		// The click listener is set only once data arrives, so no load can start before the first
		// list is shown.
		theActivity.listview_01.setOnItemClickListener ( theActivity );
	}

	/**
	 * 初始化失败
	 */
	private void OnInitFail ( Message msg )
	{
		SelectMenu02Activity theActivity 		= mActivity.get ();
		// A "401" error code opens TimeoutLogOnActivity on top of this activity, which stays on
		// the stack. Any other code shows the error toast.
		if ( ((String) ((HashMap <String, Object>) msg.obj).get ( "GAKEY_ERROR_CODE" )).equals ( "401" ) )
		{
			Intent it_01 						= new Intent (); // 生成Intent
			it_01.setClass ( theActivity, TimeoutLogOnActivity.class ); // 设置Intent调用类
			theActivity.startActivity ( it_01 ); // 显示Intent 
			theActivity.overridePendingTransition ( R.anim.slide_in_right, R.anim.slide_out_left );
		}
		else
		{
			OnCommandFail ( msg );
		}
	}

	/**
	 * 加载成功
	 */
	private void OnLoadSucc ( Message msg )
	{
		OnCommandSucc ( msg );

		SelectMenu02Activity theActivity 		= mActivity.get ();
		ArrayList < HashMap < String, Object > > tmp_arr_data 
												= (ArrayList <HashMap <String, Object>>) ((HashMap <String, Object>) msg.obj).get ( "GAKEY_LOAD_DATA" );
		// Rows mean the tapped node has children, so they replace the list and the path keeps its
		// name. No rows means a leaf, which is returned to the caller.
		if ( tmp_arr_data.size () > 0 )
		{
			SimpleAdapter mSimpleAdapter 		= new SimpleAdapter ( theActivity.getApplicationContext (), tmp_arr_data, R.layout.listview_cell_type_0014,
				new String[]{ SELECTMENU02PARAMS.KEY_NODE_NAME },  new int[]{ R.id.textview_01 } );
			theActivity.listview_01.setAdapter ( mSimpleAdapter );
			theActivity.listview_01.setOnItemClickListener ( theActivity );
		}
		else
		{
			// The id is read from the reply map, so the loader must echo it under KEY_NODE_ID.
			String sNodeId						= (String) ((HashMap <String, Object>) msg.obj).get ( SELECTMENU02PARAMS.KEY_NODE_ID );
			String s 							= (String) ((HashMap <String, Object>) msg.obj).get ( SELECTMENU02PARAMS.KEY_NODE_NAME );
			
			Intent it_01						= new Intent ();
			Bundle bundle_01					= new Bundle ();
			bundle_01.putString ( SELECTMENU02PARAMS.KEY_NODE_ID, sNodeId );
			// The returned name is the whole path, for example "A/B/C", not only the leaf's name.
			bundle_01.putString ( SELECTMENU02PARAMS.KEY_NODE_NAME, theActivity.sb_01.toString () );
			it_01.putExtras ( bundle_01 );
			theActivity.setResult ( Activity.RESULT_OK, it_01 );
			
			theActivity.finish ();
			theActivity.overridePendingTransition ( R.anim.slide_in_left, R.anim.slide_out_right );
		}
	}

	/**
	 * 加载失败
	 */
	private void OnLoadFail ( Message msg )
	{
		SelectMenu02Activity theActivity 		= mActivity.get ();
		// The tapped node's name, added to the path before the load, is taken off again.
		theActivity.sb_01.setLength ( Math.max ( theActivity.sb_01.lastIndexOf ( "/" ), 0 ) );
		if ( ((String) ((HashMap <String, Object>) msg.obj).get ( "GAKEY_ERROR_CODE" )).equals ( "401" ) )
		{
			Intent it_01 						= new Intent (); // 生成Intent
			it_01.setClass ( theActivity, TimeoutLogOnActivity.class ); // 设置Intent调用类
			theActivity.startActivity ( it_01 ); // 显示Intent 
			theActivity.overridePendingTransition ( R.anim.slide_in_right, R.anim.slide_out_left );
		}
		else
		{
			OnCommandFail ( msg );
		}
	}

	/**
	 * 获得所属Activity
	 */
	public SelectMenu02Activity getActivity ()
	{
		// Returns null once the weakly held activity has been collected.
		SelectMenu02Activity theActivity 		= mActivity.get ();
		return theActivity;
	}
}

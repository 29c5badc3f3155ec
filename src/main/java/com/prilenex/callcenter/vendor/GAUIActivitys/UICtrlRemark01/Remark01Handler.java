/*
 * Applies messages from Remark01Thread to a Remark01Activity on the thread that created the
 * handler. Each msg.obj is a HashMap, and its Integer under "GAKEY_COMMAND_CODE" picks the branch.
 * The start and stop animation codes show or dismiss the loading dialog. Success fills the views
 * from the nested "GAKEY_LOAD_DATA" map. Failure opens the timeout log-on screen for error code
 * "401" and shows a centred toast otherwise. The activity is held weakly, and a message that
 * arrives once the reference is cleared is dropped.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlRemark01;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlTimeoutLogOn.TimeoutLogOnActivity;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;
import com.prilenex.callcenter.vendor.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class Remark01Handler extends Handler
{  
	/**
	 * A weak reference lets a finished activity be garbage-collected while messages are still
	 * queued.
	 */
	private WeakReference<Remark01Activity> mActivity;  
	
	public Remark01Handler(Remark01Activity act)
	{  
		mActivity = new WeakReference<Remark01Activity>(act);  
	}  
	
	@Override 
	public void handleMessage(Message msg) 
	{ 
		super.handleMessage(msg); 
		
		if(mActivity.get() != null)
		{
			@SuppressWarnings("unchecked")
			HashMap<String,Object> map_data = (HashMap<String,Object>)msg.obj;  
			// Unboxing requires every message to carry an Integer under this key, which each
			// message the thread builds does. A code that matches no branch is ignored.
			int nCmdCode = (Integer)map_data.get("GAKEY_COMMAND_CODE");
		
			if(nCmdCode == GAPARAMS.COMMAND_START_ANIMATION)
			{
				OnStartAnim(msg);
			}
			else if(nCmdCode == GAPARAMS.COMMAND_STOP_ANIMATION)
			{
				OnStopAnim(msg);
			}
			else if(nCmdCode == REMARK01PARAMS.COMMAND_INIT_SUCCESS)
			{
				OnInitSucc(msg);
			}
			else if(nCmdCode == REMARK01PARAMS.COMMAND_INIT_FAIL)
			{
				OnInitFail(msg);
			}
		}
	}
	
	private void OnStartAnim(Message msg)
	{
		Remark01Activity theActivity = mActivity.get();
		theActivity.dialog_01.show();
	}
	
	private void OnStopAnim(Message msg)
	{
		Remark01Activity theActivity = mActivity.get();
		theActivity.dialog_01.dismiss();
	}
	
	private void OnCommandSucc(Message msg)
	{
	}
	
	private void OnCommandFail(Message msg)
	{
		@SuppressWarnings("unchecked")
		Remark01Activity theActivity = mActivity.get();
		HashMap<String,Object> map_data = (HashMap<String,Object>)msg.obj;
		
		// The text comes from "GAKEY_ERROR_MESSAGE", which the thread sets on its failure message.
		// The application context keeps the toast from holding the activity.
		Toast toast_01 = Toast.makeText(theActivity.getApplicationContext(), 
				(String)map_data.get("GAKEY_ERROR_MESSAGE"), Toast.LENGTH_LONG);
		toast_01.setGravity(Gravity.CENTER, 0, 0);
		toast_01.show();
	}
	
	private void OnInitSucc(Message msg)
	{
		OnCommandSucc(msg);
		
		@SuppressWarnings("unchecked")
		Remark01Activity theActivity = mActivity.get();
		HashMap<String,Object> map_result = (HashMap<String,Object>)msg.obj;
		// The nested map that the thread built from the JSON. Every key the code below reads is
		// put there by Remark01Thread before it sends success.
		HashMap<String,Object> map_data = (HashMap<String,Object>)map_result.get("GAKEY_LOAD_DATA");
		
		Bitmap imgHead = (Bitmap)map_data.get(REMARK01PARAMS.KEY_HEAD_IMAGE);
		// Null when the JSON gave an empty FaceImage URL or the decode returned null. In that case
		// the image view keeps whatever its layout set.
		if(imgHead != null)
		{
			theActivity.imageview_01.setImageBitmap(imgHead);
		}
		
		theActivity.textview_01.setText((String)map_data.get(REMARK01PARAMS.KEY_USER_NAME));
		theActivity.textview_02.setText((String)map_data.get(REMARK01PARAMS.KEY_REMARK_TYPE));
		theActivity.textview_03.setText((String)map_data.get(REMARK01PARAMS.KEY_REMARK_DETAIL));
		
		// Exactly one badge is shown for levels 1 to 5. For example, level 3 reveals only
		// imageview_level_03.
		int nUserLevel = (Integer)map_data.get(REMARK01PARAMS.KEY_USER_LEVEL);
		if(nUserLevel == 1)
		{
			theActivity.imageview_level_01.setVisibility(View.VISIBLE);
		}
		else if(nUserLevel == 2)
		{
			theActivity.imageview_level_02.setVisibility(View.VISIBLE);
		}
		else if(nUserLevel == 3)
		{
			theActivity.imageview_level_03.setVisibility(View.VISIBLE);
		}
		else if(nUserLevel == 4)
		{
			theActivity.imageview_level_04.setVisibility(View.VISIBLE);
		}
		else if(nUserLevel == 5)
		{
			theActivity.imageview_level_05.setVisibility(View.VISIBLE);
		}
		
		int nRemarkLevel01 = (Integer)map_data.get(REMARK01PARAMS.KEY_REMARK_LEVEL_01);  
		// setRating takes a float, so the int is widened. For example, a Service score of 4 shows
		// 4.0 stars.
		theActivity.ratingbar_01.setRating(nRemarkLevel01);

		int nRemarkLevel02 = (Integer)map_data.get(REMARK01PARAMS.KEY_REMARK_LEVEL_02);  
		theActivity.ratingbar_02.setRating(nRemarkLevel02);
		
		int nRemarkLevel03 = (Integer)map_data.get(REMARK01PARAMS.KEY_REMARK_LEVEL_03);
		theActivity.ratingbar_03.setRating(nRemarkLevel03);
		
		int nRemarkLevel04 = (Integer)map_data.get(REMARK01PARAMS.KEY_REMARK_LEVEL_04);
		theActivity.ratingbar_04.setRating(nRemarkLevel04);
		
		int nRemarkLevel05 = (Integer)map_data.get(REMARK01PARAMS.KEY_REMARK_LEVEL_05);
		
		String sRemarkType = (String)map_data.get(REMARK01PARAMS.KEY_REMARK_TYPE);
		// These are the three labels Remark01Thread assigns from AvgScore, and each picks its own
		// icon. The thread adds no label for a score above 5.
		if(sRemarkType.equals("好评"))
		{
			theActivity.imageview_02.setImageResource(R.mipmap.control_image_icon_00064);
		}
		else if(sRemarkType.equals("中评"))
		{
			theActivity.imageview_02.setImageResource(R.mipmap.control_image_icon_00065);
		}
		else if(sRemarkType.equals("差评"))
		{
			theActivity.imageview_02.setImageResource(R.mipmap.control_image_icon_00066);
		}
		
		theActivity.textview_02.setText((String)map_data.get(REMARK01PARAMS.KEY_REMARK_TYPE));
	}
	
	private void OnInitFail(Message msg)
	{
		@SuppressWarnings("unchecked")
		Remark01Activity theActivity = mActivity.get();
		HashMap<String,Object> map_result = (HashMap<String,Object>)msg.obj;
		String sErrorCode = (String)map_result.get("GAKEY_ERROR_CODE");
		
		// The thread's own failure path only sends "1", so for this screen failures reach the
		// toast branch. "401" opens the timeout log-on screen instead and leaves this activity
		// running beneath it.
		if(sErrorCode.equals("401"))
		{
			// 账号登陆超时！
			Intent it_01 = new Intent();
			it_01.setClass(theActivity, TimeoutLogOnActivity.class);
			theActivity.startActivity(it_01);
			theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}
}

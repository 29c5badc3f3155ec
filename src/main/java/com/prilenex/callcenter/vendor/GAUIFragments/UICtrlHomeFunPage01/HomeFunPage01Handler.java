/*
 * Receives messages for a home page fragment and applies their results to its views and data. Each
 * message carries a HashMap<String, Object> in msg.obj, and handleMessage routes it by the Integer
 * under GAKEY_COMMAND_CODE. The command-specific methods do one of these: show or dismiss a
 * dialog, set a title, switch two buttons and store a matching application parameter, or merge
 * received rows into the fragment's two lists and reload them. The fragment is held only weakly,
 * and the handlers that read it from mFragment return early if it has been collected or has no
 * activity. Failure handlers share one rule: an error code of "401" opens TimeoutLogOnActivity
 * with a slide transition, and any other code shows GAKEY_ERROR_MESSAGE in a centered long toast.
 */
package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage01;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlTimeoutLogOn.TimeoutLogOnActivity;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;
import com.prilenex.callcenter.vendor.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeFunPage01Handler extends Handler
{
	/**
	 * A weak reference lets a queued message run without keeping the fragment, and through it the
	 * activity, reachable. Once the fragment is collected, get() returns null, and every handler
	 * that reads this field checks for that.
	 */
	private WeakReference<HomeFunPage01Fragment> mFragment = null;
	/**
	 * The no-argument Handler constructor binds to the Looper of the calling thread, so this must
	 * be built on a thread that has one, normally the UI thread that owns the fragment.
	 */
	public HomeFunPage01Handler(HomeFunPage01Fragment fra) {
		super();
		mFragment = new WeakReference<HomeFunPage01Fragment>(fra);
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.obj must be a HashMap<String, Object> holding an Integer under GAKEY_COMMAND_CODE.
		// Any other object fails the cast, and a missing key fails when the null is unboxed to
		// int.
		int nCmdCode = (Integer) ((HashMap<String, Object>)msg.obj).get("GAKEY_COMMAND_CODE");
        // Animation codes come from GAPARAMS and page-specific codes from HOMEFUNPAGE01PARAMS. A
        // code that matches no branch is dropped without any effect.
        if(nCmdCode == GAPARAMS.COMMAND_START_ANIMATION)
        {
    		OnStartAnim(msg);
        }
        else if(nCmdCode == GAPARAMS.COMMAND_STOP_ANIMATION)
        {
        	OnStopAnim(msg);
        }
        else if(nCmdCode == HOMEFUNPAGE01PARAMS.COMMAND_START_LOCATION_SUCCESS)
        {
    		OnStartLoactionSucc(msg);
        }
        else if(nCmdCode == HOMEFUNPAGE01PARAMS.COMMAND_START_LOCATION_FAIL)
        {
    		OnStartLoactionFail(msg);
        }
        else if(nCmdCode == HOMEFUNPAGE01PARAMS.COMMAND_OPEN_NOTIFY_SUCCESS)
        {
    		OnOpenNotifySucc(msg);
        }
        else if(nCmdCode == HOMEFUNPAGE01PARAMS.COMMAND_OPEN_NOTIFY_FAIL)
        {
    		OnOpenNotifyFail(msg);
        }
        else if(nCmdCode == HOMEFUNPAGE01PARAMS.COMMAND_CLOSE_NOTIFY_SUCCESS)
        {
    		OnCloseNotifySucc(msg);
        }
        else if(nCmdCode == HOMEFUNPAGE01PARAMS.COMMAND_CLOSE_NOTIFY_FAIL)
        {
    		OnCloseNotifyFail(msg);
        }
        else if(nCmdCode == HOMEFUNPAGE01PARAMS.COMMAND_LOADLIST_ALL_SUCCESS)
        {
    		OnLoadListAllSucc(msg);
        }
        else if(nCmdCode == HOMEFUNPAGE01PARAMS.COMMAND_LOADLIST_ALL_FAIL)
        {
    		OnLoadListAllFail(msg);
        }

	}
	private void OnStartAnim(Message msg)
	{
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		// The fragment may have been collected, or it may still exist but be detached with
		// getActivity() returning null. In either case there is no window to show the dialog on.
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}

		// Shows dialog_01, which OnStopAnim later dismisses. The start and stop messages are
		// expected to arrive as a pair.
		theFragment.dialog_01.show();
		return;
	}
	private void OnStopAnim(Message msg)
	{
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}
		theFragment.dialog_01.dismiss();
		return;
	}
	/**
	 * A shared no-op that every success handler calls before touching the fragment.
	 */
	private void OnCommandSucc(Message msg)
	{
		return;
	}
	/**
	 * Unlike the other handlers, this one does not check the fragment itself. Each caller verifies
	 * the fragment and its activity before calling it.
	 */
	private void OnCommandFail(Message msg)
	{
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		// The toast uses the application context rather than the activity. Its text is whatever
		// String is stored under GAKEY_ERROR_MESSAGE.
		Toast toast_01 = Toast.makeText(theFragment.getActivity().getApplicationContext(), (String) ((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_MESSAGE"), Toast.LENGTH_LONG);
		toast_01.setGravity(Gravity.CENTER, 0, 0);
		toast_01.show();
	}
	/**
	 * Appends every received row through AddDataRow01 and then reloads once. Existing rows are not
	 * cleared first: 3 rows on screen plus 2 received gives 5.
	 */
	private void OnLoadList01Succ(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}

		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> arr_data = (ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>)msg.obj).get("GAKEY_LOAD_DATA");
		for(int i=0;i<arr_data.size();i++)
		{
			theFragment.AddDataRow01(arr_data.get(i));
		}
		theFragment.OnReloadData();

	}
	private void OnLoadList01Fail(Message msg)
	{
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}

		String sErrorCode = (String) ((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE");
		// GAKEY_ERROR_CODE must be a non-null String, and it is compared as text. Only the exact
		// string "401" takes the re-logon path.
		if(sErrorCode.equals("401"))
		{
            Intent it_01 = new Intent();
            it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
            theFragment.startActivity(it_01);
            // overridePendingTransition applies to the activity start just made, so it has to come
            // after startActivity.
            theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}
	/**
	 * Same flow as OnLoadList01Succ, but the rows go through AddDataRow02 into the second list.
	 */
	private void OnLoadList02Succ(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}

		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> arr_data = (ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>)msg.obj).get("GAKEY_LOAD_DATA");
		for(int i=0;i<arr_data.size();i++)
		{
			theFragment.AddDataRow02(arr_data.get(i));
		}
		theFragment.OnReloadData();

	}
	private void OnLoadList02Fail(Message msg)
	{
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}

		String sErrorCode = (String) ((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE");
		if(sErrorCode.equals("401"))
		{
            Intent it_01 = new Intent();
            it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
            theFragment.startActivity(it_01);
            theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}
	private void OnStartLoactionSucc(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}
		// The title is set to fixed text. Nothing is read from the message payload.
		theFragment.textview_title_01.setText("测试地点");
	}
	private void OnStartLoactionFail(Message msg)
	{
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}

		String sErrorCode = (String) ((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE");
		if(sErrorCode.equals("401"))
		{
            Intent it_01 = new Intent();
            it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
            theFragment.startActivity(it_01);
            theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}
	private void OnOpenNotifySucc(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}
		// The two buttons are kept in opposite states: imgbtn_02 is visible when notifications are
		// on and imgbtn_03 when they are off. OnCloseNotifySucc reverses both.
		theFragment.imgbtn_02.setVisibility(View.VISIBLE);
		theFragment.imgbtn_03.setVisibility(View.GONE);
		((GAApplication)theFragment.getActivity().getApplication()).setParams("GAKEY_RECEIVE_NOTIFY", "true");
	}
	private void OnOpenNotifyFail(Message msg)
	{
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}

		String sErrorCode = (String) ((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE");
		if(sErrorCode.equals("401"))
		{
            Intent it_01 = new Intent();
            it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
            theFragment.startActivity(it_01);
            theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}
	private void OnCloseNotifySucc(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}
		theFragment.imgbtn_02.setVisibility(View.GONE);
		theFragment.imgbtn_03.setVisibility(View.VISIBLE);
		((GAApplication)theFragment.getActivity().getApplication()).setParams("GAKEY_RECEIVE_NOTIFY", "false");
	}
	private void OnCloseNotifyFail(Message msg)
	{
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}

		String sErrorCode = (String) ((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE");
		if(sErrorCode.equals("401"))
		{
            Intent it_01 = new Intent();
            it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
            theFragment.startActivity(it_01);
            theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}
	/**
	 * Only the first element of GAKEY_LOAD_DATA is used. An empty list returns without changing
	 * anything.
	 */
	private void OnReceiveNotify01Succ(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}

		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> arr_data = (ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>)msg.obj).get("GAKEY_LOAD_DATA");
		if(arr_data.size()<=0){return;}

		HashMap<String, Object> new_data = arr_data.get(0);
		// The incoming entry must have a String GAKEY_ORDER_ID, because equals is called on it.
		// Existing entries may lack the key: equals(null) is just false.
		String sNewDataId = (String) new_data.get("GAKEY_ORDER_ID");
		boolean add_to_list = true;
		// A linear scan over the current list for a matching order id. If the list already holds
		// [B, C] and B arrives again, nothing changes and no reload happens.
		for(int i_02=0;i_02<theFragment.arr_data_01.size();i_02++)
		{
			HashMap<String, Object> tmpData_02 =  theFragment.arr_data_01.get(i_02);
			String sTmpDataId = (String) tmpData_02.get("GAKEY_ORDER_ID");
			if(sNewDataId.equals(sTmpDataId))
			{
				add_to_list = false;
				break;
			}
		}
		if(add_to_list==true)
		{
			// Put the new entry at the front of the list
			ArrayList<HashMap<String, Object>> tmp_arr_data_01 = new ArrayList<HashMap<String, Object>>();
			tmp_arr_data_01.add(new_data);
			for(int i_01=0;i_01<theFragment.arr_data_01.size();i_01++)
	        {
				HashMap<String, Object> tmpData_01 =  theFragment.arr_data_01.get(i_01);
	            tmp_arr_data_01.add(tmpData_01);
	        }
			// Clears the old list before the field is replaced. Any other holder of a reference to
			// that old list will now see it empty. For example, with [B, C] and a new A, the field
			// becomes a new list [A, B, C].
			theFragment.arr_data_01.clear();
			theFragment.arr_data_01 = tmp_arr_data_01;

			// Reloads only when something was inserted, so a duplicate causes no redraw.
			theFragment.OnReloadData();
		}
	}

	private void OnReceiveNotify01Fail(Message msg)
	{
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}
		String sErrorCode = (String) ((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE");
		if(sErrorCode.equals("401"))
		{
            Intent it_01 = new Intent();
            it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
            theFragment.startActivity(it_01);
            theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}

	/**
	 * The same prepend-if-new logic as OnReceiveNotify01Succ, but applied to arr_data_02.
	 */
	private void OnReceiveNotify02Succ(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> arr_data = (ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>)msg.obj).get("GAKEY_LOAD_DATA");

		if(arr_data.size()<=0){return;}
		HashMap<String, Object> new_data = arr_data.get(0);
		String sNewDataId = (String) new_data.get("GAKEY_ORDER_ID");
		boolean add_to_list = true;
		for(int i_02=0;i_02<theFragment.arr_data_02.size();i_02++)
		{
			HashMap<String, Object> tmpData_02 =  theFragment.arr_data_02.get(i_02);
			String sTmpDataId = (String) tmpData_02.get("GAKEY_ORDER_ID");
			if(sNewDataId.equals(sTmpDataId))
			{
				add_to_list = false;
				break;
			}
		}
		if(add_to_list==true)
		{
			ArrayList<HashMap<String, Object>> tmp_arr_data_01 = new ArrayList<HashMap<String, Object>>();
			tmp_arr_data_01.add(new_data);
			for(int i_01=0;i_01<theFragment.arr_data_02.size();i_01++)
	        {
				HashMap<String, Object> tmpData_01 =  theFragment.arr_data_02.get(i_01);
	            tmp_arr_data_01.add(tmpData_01);
	        }
			// As in the first list, the old instance is emptied and then swapped for the new one,
			// with the new entry at index 0.
			theFragment.arr_data_02.clear();
			theFragment.arr_data_02 = tmp_arr_data_01;
			theFragment.OnReloadData();
		}
	}
	private void OnReceiveNotify02Fail(Message msg)
	{
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}

		String sErrorCode = (String) ((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE");
		if(sErrorCode.equals("401"))
		{
            Intent it_01 = new Intent();
            it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
            theFragment.startActivity(it_01);
            theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}
	/**
	 * A full refresh that replaces both lists. Each list is cleared before its rows are added,
	 * which is why repeated loads do not pile up.
	 */
	private void OnLoadListAllSucc(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}
		{
			HashMap<String, Object> params = (HashMap<String, Object>) msg.obj;
		
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> arr_data_01 = (ArrayList<HashMap<String, Object>>) params.get("GAKEY_LOAD_DATA_01");
			theFragment.ClearDataRow01();
			for(int i=0;i<arr_data_01.size();i++)
			{
				theFragment.AddDataRow01(arr_data_01.get(i));
			}
			
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> arr_data = (ArrayList<HashMap<String, Object>>) params.get("GAKEY_LOAD_DATA_02");
			theFragment.ClearDataRow02();
			for(int i=0;i<arr_data.size();i++)
			{
				theFragment.AddDataRow02(arr_data.get(i));
			}
						
			// One reload after both lists are rebuilt, so the view never shows one list refreshed
			// and the other stale.
			theFragment.OnReloadData();
		}
	}
	/**
	 * Uses the same "401" re-logon or toast rule as the other failure handlers.
	 */
	private void OnLoadListAllFail(Message msg)
	{
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return;}
		if(theFragment.getActivity()==null){return;}

		String sErrorCode = (String) ((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE");
		if(sErrorCode.equals("401"))
		{
            Intent it_01 = new Intent();
            it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
            theFragment.startActivity(it_01);
            theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}
	/**
	 * Applies the handlers' liveness test for callers outside this class. It returns null when the
	 * fragment is collected or detached, so callers must check the result before using it.
	 */
	public HomeFunPage01Fragment getFragment() {
		HomeFunPage01Fragment theFragment = this.mFragment.get();
		if(theFragment==null){return null;}
		if(theFragment.getActivity()==null){return null;}
		return theFragment;
	}

}

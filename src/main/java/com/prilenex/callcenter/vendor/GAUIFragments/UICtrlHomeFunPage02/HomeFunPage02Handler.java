/*
 * Receives the loader thread's messages on the thread that created it and applies them to the
 * fragment. handleMessage reads the command code from the message's map and dispatches it. Start
 * and stop show and dismiss the fragment's dialog, and success appends the page's rows and records
 * its page number. Failure either opens TimeoutLogOnActivity for a 401 code or shows the error
 * text in a toast. The fragment is held through a WeakReference, and each path stops when the
 * fragment is gone or no longer attached to an activity; getFragment gives the thread the same
 * checked access.
 */
package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage02;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlTimeoutLogOn.TimeoutLogOnActivity;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;
import com.prilenex.callcenter.vendor.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeFunPage02Handler extends Handler {
    /**
     * Weak so queued messages do not keep a destroyed fragment alive.
     */
    private WeakReference<HomeFunPage02Fragment> mFragment;

    public HomeFunPage02Handler(HomeFunPage02Fragment fra){
        super();
        mFragment = new WeakReference<HomeFunPage02Fragment>(fra);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message must carry a map with an Integer under GAKEY_COMMAND_CODE; codes other
        // than the four below are ignored.
        int nCmdCode= (int)((HashMap<String,Object>)msg.obj).get("GAKEY_COMMAND_CODE");
        if(nCmdCode == GAPARAMS.COMMAND_START_ANIMATION){
            this.OnStartAnim(msg);
        }else if(nCmdCode == GAPARAMS.COMMAND_STOP_ANIMATION){
            this.OnStopAnim(msg);
        }else if(nCmdCode == HOMEFUNPAGE02PARAMS.COMMAND_LOADLIST_01_SUCCESS){
            this.OnLoadList01Succ(msg);
        }else if(nCmdCode == HOMEFUNPAGE02PARAMS.COMMAND_LOADLIST_01_FAIL){
            this.OnLoadList01Fail(msg);
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// On Start anim
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void OnStartAnim(Message msg){
        HomeFunPage02Fragment theFragment = mFragment.get();
        if(theFragment == null)
            return;
        if(theFragment.getActivity() != null){
            theFragment.dialog_01.show();
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// On Stop anim
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void OnStopAnim(Message msg){
        HomeFunPage02Fragment theFragment = mFragment.get();
        if(theFragment == null)
            return;
        if(theFragment.getActivity() != null){
            theFragment.dialog_01.dismiss();
        }
    }
    //=====================================================================================================================
    // OnCommandSucc
    //=====================================================================================================================
    private void OnCommandSucc(Message msg){

    }
    //=====================================================================================================================
    // OnCommandFail
    //=====================================================================================================================
    private void OnCommandFail(Message msg){
        HomeFunPage02Fragment theFragment = mFragment.get();

        // Shows GAKEY_ERROR_MESSAGE centred for a long duration. It is reached only through
        // OnLoadList01Fail, which has already checked the fragment and its activity.
        Toast toast_01 = Toast.makeText(theFragment.getActivity().getApplicationContext(), (String)((HashMap<String,Object>)msg.obj).get("GAKEY_ERROR_MESSAGE"), Toast.LENGTH_LONG);
        toast_01.setGravity(Gravity.CENTER, 0, 0);
        toast_01.show();
    }

    //=====================================================================================================================
    // OnLoadList01Succ
    //=====================================================================================================================
    private void OnLoadList01Succ(Message msg){
        OnCommandSucc(msg);

        HomeFunPage02Fragment theFragment = mFragment.get();

        if(theFragment == null)
            return;
        if(theFragment.getActivity() != null){
            HashMap<String,Object> params = (HashMap<String,Object>)msg.obj;
            ArrayList<HashMap<String,Object>> arr_data = (ArrayList<HashMap<String,Object>>)params.get("GAKEY_LOAD_DATA");
            // GAKEY_LOAD_DATA holds the page's row maps in server order. Each is appended before a
            // single OnReloadData call decides on the "more" row.
            for(int i=0;i<arr_data.size();i++) {
                theFragment.AddDataRow01(arr_data.get(i));
            }
            theFragment.OnReloadData();
            // The page number is recorded only after the rows are in and echoes the request's
            // page, so the next "more" tap asks for the page after it.
            theFragment.nCurrPageOn01 = (int)params.get(HOMEFUNPAGE02PARAMS.KEY_PARAM_PAGENO);
        }
    }

    //=====================================================================================================================
    // OnLoadList01Fail
    //=====================================================================================================================
    private void OnLoadList01Fail(Message msg){
        HomeFunPage02Fragment theFragment = mFragment.get();

        if(theFragment == null)
            return;
        if(theFragment.getActivity() != null){
            String sErrorCode =(String)((HashMap<String,Object>)msg.obj).get("GAKEY_ERROR_CODE");
            // Code "401" comes from an HTTP 401 or from a body StatusCode of 401, and sends the
            // user to log on again; every other failure, code "1", only shows its message.
            if(sErrorCode.equals("401")) {
                // session expired: go to log on again
                Intent it_01 = new Intent();
                it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
                theFragment.startActivity(it_01);
                theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }else {
                OnCommandFail(msg);
            }
        }
    }

    /**
     * Returns the fragment only while it exists and is attached to an activity, and null
     * otherwise; the loader thread uses it to reach the application object.
     */
    public HomeFunPage02Fragment  getFragment(){
        HomeFunPage02Fragment theFragment = mFragment.get();
        if(theFragment == null)
            return null;

        if(theFragment.getActivity() == null){
            return null;
        }
        return theFragment;
    }

}

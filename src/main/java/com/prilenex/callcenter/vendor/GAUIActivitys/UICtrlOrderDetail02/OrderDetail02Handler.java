/*
 * Receives the worker thread's result maps on the UI thread and turns each command code into a
 * screen action: showing or dismissing the loading dialog, filling the list, toasting an error,
 * opening the timeout log-on screen, or closing the activity with a result. Holding the activity
 * through a WeakReference lets it be collected while messages are still pending. The worker also
 * borrows the activity through getActivity to reach the application object.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail02;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlTimeoutLogOn.TimeoutLogOnActivity;
import com.prilenex.callcenter.vendor.GAUIAdapters.GAAdapter06;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;
import com.prilenex.callcenter.vendor.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class OrderDetail02Handler extends Handler {

    /**
     * get() may return null at any time once the activity is gone.
     */
    private WeakReference<OrderDetail02Activity> mActivity;

    public OrderDetail02Handler(OrderDetail02Activity act) {
        mActivity = new WeakReference<OrderDetail02Activity>(act);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages that arrive after the activity has been collected or while it is finishing are
        // dropped. The On* methods below depend on this check and do not test for null again.
        if (mActivity.get() != null && !mActivity.get().isFinishing()) {
            // Every message must carry a HashMap whose GAKEY_COMMAND_CODE is an Integer; anything
            // else throws here on the UI thread, and codes matching no branch are ignored.
            int nCmdCode = (int)(Integer)((HashMap<String, Object>)msg.obj).get("GAKEY_COMMAND_CODE");
            // 257: start the loading animation, 258: stop it
            if (nCmdCode == GAPARAMS.COMMAND_START_ANIMATION) {
                OnStartAnim(msg);
            }
            else if (nCmdCode == GAPARAMS.COMMAND_STOP_ANIMATION) {
                OnStopAnim(msg);
            }
            else if (nCmdCode == ORDERDETAIL02PARAMS.COMMAND_INIT_SUCCESS) {
                OnInitSucc(msg);
            }
            else if (nCmdCode == ORDERDETAIL02PARAMS.COMMAND_INIT_FAIL) {
                OnInitFail(msg);
            }
            else if (nCmdCode == ORDERDETAIL02PARAMS.COMMAND_DELETE_ORDER_SUCCESS) {
                OnDeleteOrderSucc(msg);
            }
            else if (nCmdCode == ORDERDETAIL02PARAMS.COMMAND_DELETE_ORDER_FAIL) {
                OnDeleteOrderFail(msg);
            }
        }
    }

    private void OnStartAnim(Message msg) {
        OrderDetail02Activity theActivity = mActivity.get();
        theActivity.dialog_01.show();
    }

    private void OnStopAnim(Message msg) {
        OrderDetail02Activity theActivity = mActivity.get();
        theActivity.dialog_01.dismiss();
    }

    /**
     * Empty hook that both success paths call first.
     */
    private void OnCommandSucc(Message msg) {
    }

    /**
     * Shows GAKEY_ERROR_MESSAGE from the result map as a long, centred toast.
     */
    private void OnCommandFail(Message msg) {
        OrderDetail02Activity theActivity = mActivity.get();

        Toast toast_01 = Toast.makeText(theActivity.getApplicationContext(), (String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_MESSAGE"), Toast.LENGTH_LONG);
        toast_01.setGravity(Gravity.CENTER, 0, 0);
        toast_01.show();
    }

    private void OnInitSucc(Message msg) {
        OnCommandSucc(msg);

        OrderDetail02Activity theActivity = mActivity.get();

        HashMap<String, Object> theMapParam = (HashMap<String, Object>)msg.obj;
        // GAKEY_LOAD_DATA is the map the worker built: order number, buyer fields, coupon and
        // product list; the adapter receives it whole.
        HashMap<String, Object> map_data = (HashMap<String, Object>)theMapParam.get("GAKEY_LOAD_DATA");

        GAAdapter06 adapter_01 = new GAAdapter06(theActivity, map_data);
        theActivity.listview_01.setAdapter(adapter_01);
    }

    private void OnInitFail(Message msg) {
        OrderDetail02Activity theActivity = mActivity.get();

        HashMap<String, Object> theMapParam = (HashMap<String, Object>)msg.obj;
        String error_code = (String)theMapParam.get("GAKEY_ERROR_CODE");
        // The worker always sets GAKEY_ERROR_CODE, which this equals() call needs to be non-null.
        // Code "401" opens the timeout log-on screen on top of this one without finishing it; any
        // other code ends in a toast.
        if (error_code.equals("401")) {
            Intent it_01 = new Intent();
            it_01.setClass(theActivity, TimeoutLogOnActivity.class);
            theActivity.startActivity(it_01);
            theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else {
            OnCommandFail(msg);
        }
    }

    private void OnDeleteOrderSucc(Message msg) {
        OnCommandSucc(msg);

        OrderDetail02Activity theActivity = mActivity.get();

        Intent it_02 = new Intent();
        Bundle bundle_01 = new Bundle();
        // 2 is the list view id returned on a successful delete, against -1 from the back button.
        bundle_01.putInt("GAKEY_LIST_VIEW_ID", 2);
        it_02.putExtras(bundle_01);
        theActivity.setResult(Activity.RESULT_OK, it_02);
        theActivity.finish();
        theActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Same 401-or-toast split as OnInitFail.
     */
    private void OnDeleteOrderFail(Message msg) {
        OrderDetail02Activity theActivity = mActivity.get();

        HashMap<String, Object> theMapParam = (HashMap<String, Object>)msg.obj;
        String error_code = (String)theMapParam.get("GAKEY_ERROR_CODE");
        if (error_code.equals("401")) {
            Intent it_01 = new Intent();
            it_01.setClass(theActivity, TimeoutLogOnActivity.class);
            theActivity.startActivity(it_01);
            theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else {
            OnCommandFail(msg);
        }
    }

    /**
     * Called from the worker thread to reach the application. It returns null once the activity
     * has been collected, which makes the worker's getApplication() call throw and land in its
     * catch.
     */
    public OrderDetail02Activity getActivity() {
        OrderDetail02Activity theActivity = mActivity.get();
        return theActivity;
    }
}

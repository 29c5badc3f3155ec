/*
 * Shows one order's details. The launching intent supplies the order as a JSON string, and its
 * OrderNo goes into the title. A background OrderDetail02Thread loads the details while
 * OrderDetail02Handler, on the UI thread, shows or hides dialog_01 and fills listview_01. The
 * delete button hands the same JSON to a second worker run that removes the order. Both exits
 * return RESULT_OK with a GAKEY_LIST_VIEW_ID extra: -1 from the back button, 2 after a successful
 * delete.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail02;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.GAUIDialogs.Fun01Dialog;
import com.prilenex.callcenter.vendor.R;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderDetail02Activity extends Activity {

    public ListView listview_01 = null;
    private Thread thread_01 = null;
    private OrderDetail02Handler handler = null;
    public Fun01Dialog dialog_01 = null;

    /**
     * Raw order JSON from the intent; the title parse and every worker run read OrderNo from it.
     */
    public String sInitData = null;

    public TextView textview_title_01 = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_02);

        // The handler and dialog must exist before any worker starts, because the worker's first
        // message makes the handler show dialog_01.
        handler = new OrderDetail02Handler(this);
        dialog_01 = new Fun01Dialog(this);
        dialog_01.setCanceledOnTouchOutside(false);

        // getExtras() returns null when the intent carries no extras, so this screen must be
        // launched with KEY_INITDATA set.
        Bundle extras = this.getIntent().getExtras();
        sInitData = extras.getString(ORDERDETAIL02PARAMS.KEY_INITDATA);

        listview_01 = (ListView)findViewById(R.id.listview_01);
        textview_title_01 = (TextView)findViewById(R.id.textview_title_01);
        // A parse failure here is swallowed and leaves the layout's title; the init worker still
        // starts and reports its own parse failure as INIT_FAIL.
        try {
            JSONObject json_obj_01 = new JSONObject(sInitData);
            String sTitle = String.format("订单详情 (%s)", json_obj_01.getString("OrderNo"));
            textview_title_01.setText(sTitle);
        } catch (Exception e) {

        }

        HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
        map_param_01.put("GAKEY_COMMAND_CODE", ORDERDETAIL02PARAMS.COMMAND_INIT);
        map_param_01.put(ORDERDETAIL02PARAMS.KEY_INITDATA, sInitData);

        thread_01 = new Thread(new OrderDetail02Thread(handler, map_param_01));
        thread_01.start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_detail_02, menu1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id1 = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id1 == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Returns GAKEY_LIST_VIEW_ID -1 here, while a successful delete returns 2.
     */
    public void OnBtnBack_Clicked(View sender) {
        Intent it_01 = new Intent();
        Bundle bundle_01 = new Bundle();
        bundle_01.putInt("GAKEY_LIST_VIEW_ID", -1);
        it_01.putExtras(bundle_01);
        OrderDetail02Activity.this.setResult(Activity.RESULT_OK, it_01);
        OrderDetail02Activity.this.finish();
        OrderDetail02Activity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Each click starts a fresh worker with the delete command; the result, and the closing of the
     * screen on success, come back through the handler.
     */
    public void OnBtnFun01_Clicked(View sender) {
        HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
        map_param_01.put("GAKEY_COMMAND_CODE", ORDERDETAIL02PARAMS.COMMAND_DELETE_ORDER);
        map_param_01.put(ORDERDETAIL02PARAMS.KEY_INITDATA, sInitData);

        thread_01 = new Thread(new OrderDetail02Thread(handler, map_param_01));
        thread_01.start();
    }

}

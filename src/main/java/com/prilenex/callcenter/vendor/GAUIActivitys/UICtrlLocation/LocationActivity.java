/*
 * Displays the located address and the longitude,latitude pair held in GAApplication params, and
 * lets the user restart the location client and show the values again.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlLocation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.R;

/**
 * Shows the shop's current location as the location client last reported it, and restarts
 * locating on request.
 */
public class LocationActivity extends Activity {

    private TextView textview_01 = null;
    private TextView textview_02 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        textview_01 = (TextView) findViewById(R.id.textview_01);
        textview_02 = (TextView) findViewById(R.id.textview_02);
        // Fills both views once at creation; the text changes afterwards only through the relocate
        // button.
        OnShowLocation();
    }

    //显示定位信息
    private void OnShowLocation() {
        GAApplication application_01 = (GAApplication) getApplication();
        textview_01.setText(application_01.getParams("GAKEY_BAIDU_ADDRESS"));
        // Longitude comes first, and a missing param prints as "null" through String.format, so
        // nothing located yet shows "null,null".
        textview_02.setText(String.format("%s,%s", application_01.getParams("GAKEY_BAIDU_LONGITUDE"), application_01.getParams("GAKEY_BAIDU_LATITUDE")));
    }

    //返回
    public void OnBtnBack_Clicked(View sender) {
        this.finish();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    //重新定位
    public void OnBtnFun01_Clicked(View sender) {
        GAApplication application_01 = (GAApplication) getApplication();
        application_01.stopLocation();
        application_01.startLocation();
        // Runs straight after startLocation returns, so it shows whatever the params hold at that
        // moment.
        OnShowLocation();
    }
}

/*
 * Lets the user edit the shop's address text while the coordinates stay those of the last located
 * point. onCreate shows the address passed by the caller and the longitude,latitude pair. The
 * confirm button returns the edited text with the stored coordinates.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlMap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.R;

/**
 * Picks the shop's detail address. It starts from "GAKEY_DETAIL_ADDRESS" (or the located address
 * when that is empty) and the located point, and returns "GAKEY_BAIDU_ADDRESS",
 * "GAKEY_BAIDU_LONGITUDE" and "GAKEY_BAIDU_LATITUDE" with RESULT_OK.
 */
public class MapActivity extends Activity {

    private EditText edittext_01 = null;
    private TextView textview_01 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        edittext_01 = (EditText) findViewById(R.id.edittext_01);
        textview_01 = (TextView) findViewById(R.id.textview_01);

        GAApplication application_01 = (GAApplication) getApplication();
        String sDetailAddress = getIntent().getStringExtra("GAKEY_DETAIL_ADDRESS");
        // A null or empty extra falls back to the located address, so the field is prefilled
        // either way.
        if (sDetailAddress == null || sDetailAddress.length() < 1) {
            sDetailAddress = application_01.getParams("GAKEY_BAIDU_ADDRESS");
        }
        edittext_01.setText(sDetailAddress);
        textview_01.setText(String.format("%s,%s", application_01.getParams("GAKEY_BAIDU_LONGITUDE"), application_01.getParams("GAKEY_BAIDU_LATITUDE")));
    }

    //返回
    public void OnBtnBack_Clicked(View sender) {
        // Sets no result, so the caller receives RESULT_CANCELED and no extras.
        this.finish();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    //确定
    public void OnBtnFun01_Clicked(View sender) {
        GAApplication application_01 = (GAApplication) getApplication();
        Intent it_01 = new Intent();
        Bundle bundle_01 = new Bundle();
        // Only the address comes from the screen, trimmed; the coordinates are reread from params,
        // so editing the text never changes them.
        bundle_01.putString("GAKEY_BAIDU_ADDRESS", edittext_01.getText().toString().trim());
        bundle_01.putString("GAKEY_BAIDU_LONGITUDE", application_01.getParams("GAKEY_BAIDU_LONGITUDE"));
        bundle_01.putString("GAKEY_BAIDU_LATITUDE", application_01.getParams("GAKEY_BAIDU_LATITUDE"));
        it_01.putExtras(bundle_01);
        setResult(RESULT_OK, it_01);
        this.finish();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}

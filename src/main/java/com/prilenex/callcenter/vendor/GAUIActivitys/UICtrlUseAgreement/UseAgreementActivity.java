package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlUseAgreement;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.prilenex.callcenter.vendor.R;

/**
 * Screen that only shows the use agreement layout; leaving it goes through the back button
 * handler, which also plays a sideways slide.
 */
public class UseAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_agreement);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_use_agreement, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The activity keeps running with its current layout when a configuration change that it
     * handles arrives.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are ignored.
    }

    /** Called when the user clicks the Back button */
    public void OnBtnBack_Clicked(View sender) {
        finish();
        // Must come right after finish() so the closing screen slides out to the right instead of
        // using the default transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);//activity 平行转场
    }

}

package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlGetTheOrderSucc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.prilenex.callcenter.vendor.R;

/**
 * Tells the vendor that the order was taken (opened by OrderDetail03Handler after AcceptOrder).
 */
public class GetTheOrderSuccActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_the_order_succ);
    }

    //返回
    public void OnBtnBack_Clicked(View sender) {
        // Back only closes this screen, sliding it out to the right like the other screens' back
        // buttons.
        this.finish();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}

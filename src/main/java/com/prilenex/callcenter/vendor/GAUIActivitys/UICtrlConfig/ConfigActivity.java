/*
 * Settings screen with two button handlers wired from the layout. One simply goes back. The other
 * logs off: it clears the session in the application, switches automatic log-on off both in memory
 * and in the local database, and restarts at the log-on screen in a fresh task.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlConfig;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlLogOn.LogOnActivity;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GADBHelper;
import com.prilenex.callcenter.vendor.R;

/**
 * Vendor settings: log off (forget the session and the automatic log-on, back to the log-on
 * screen).
 */
public class ConfigActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
    }

    //返回
    public void OnBtnBack_Clicked(View sender) {
        this.finish();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    //退出登录
    public void OnBtnFun01_Clicked(View sender) {
        GAApplication application_01 = (GAApplication) getApplication();
        application_01.setParams("GAKEY_SESSION_TOKEN", null);
        application_01.setParams("GAKEY_USER_AUTO_LOGIN", "false");
        // Location updates are stopped here as part of logging off.
        application_01.stopLocation();

        GADBHelper dbhelper = new GADBHelper(this, "gabdata.db", 1);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        // The stored autologin row is set to "false" as well, so the choice outlasts the running
        // process and not just the in-memory flag.
        db.execSQL("UPDATE t_params SET txtvalue_01=? WHERE group_id=? AND funtion_id=? AND sort_seq=?;", new String[]{"false", "sginuppage", "autologin", "4"});
        db.close();
        dbhelper.close();

        Intent it_01 = new Intent();
        it_01.setClass(this, LogOnActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the current task, the home
        // screen included, so Back from the log-on screen cannot return to them.
        it_01.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it_01);
        this.finish();
    }
}

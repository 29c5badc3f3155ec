/*
 * Startup entry that sets its layout, starts a StartupThread on a background thread that reports
 * to a StartupHandler bound to this activity, and then closes itself at once.
 */
package com.prilenex.callcenter.vendor;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlStartup.StartupHandler;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlStartup.StartupThread;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        StartupHandler handler=new StartupHandler(this);
        //启动后台线程
        Thread thread_01=new Thread(new StartupThread(handler, null));
        thread_01.start();

        // finish follows right after start, so the activity closes while the startup thread may
        // still be running.
        finish();
    }


   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      // The settings item is consumed with no action.
      if (id == R.id.action_settings) {
         return true;
      }
      return super.onOptionsItemSelected(item);
   }
}

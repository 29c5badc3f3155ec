/*
 * Starts the vendor-side startup flow off the UI thread by giving a StartupHandler bound to the
 * activity to a StartupThread that runs on a fresh thread.
 */
package com.prilenex.callcenter.customer.merge;

import android.app.Activity;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlStartup.StartupHandler;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlStartup.StartupThread;

public class BusinessStartHelper {
  //在新线程中启动商家端启动流程
  public static void openBusinessStart(Activity context){
    StartupHandler shd_OpenNext = new StartupHandler(context);
    Thread thd_01 = new Thread(new StartupThread(shd_OpenNext, null));
    // Each call creates and starts a new thread; none is reused, tracked or joined.
    thd_01.start();
  }
}

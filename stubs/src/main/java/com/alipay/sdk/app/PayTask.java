// Stand-in for the Alipay SDK's PayTask. There is no Alipay here, so pay() answers unpaid
// (resultStatus 6001, not the success code 9000). Only a test's own call to setNextResultForTest
// can make the next pay() answer something else.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    static final String UNPAID = "resultStatus={6001};result={};memo={未付款：本应用未接入支付宝}";
    private static String nextResultForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * orderInfo is ignored and this returns at once, unlike Alipay's pay(), which runs the payment
     * with the user and blocks until it ends.
     */
    public String pay(String orderInfo) {
        synchronized (PayTask.class) {
            String result = nextResultForTest;
            nextResultForTest = null;
            return result != null ? result : UNPAID;
        }
    }

    /** For tests only: the result string the next pay() returns. Nothing in the app calls this. */
    public static void setNextResultForTest(String result) {
        synchronized (PayTask.class) {
            nextResultForTest = result;
        }
    }
}

/*
 * Base fragment that, once its view exists, listens for private broadcasts and turns push payloads
 * and deliver events into overridable hooks for subclasses, and can post system notifications that
 * open MessageActivity. onViewCreated fetches the NotificationManager and registers the receiver;
 * onDestroy unregisters it. The receiver and sendMsg both depend on that setup having run.
 */
package com.prilenex.callcenter.customer.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.Util;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMessageFragment extends BaseFragment implements View.OnClickListener {
    public static final int TYPE_PAY = 322333;
    public static final int TYPE_TEMP_ORDER = 321;
    public static final int TYPE_COMMENT = 123213;
    public static final String MESSAGE_UPATE = "com.prilenex.callcenter.customer.ui.BookOrderMessageFragment.update";
    public static final String MESSAGE_COMMENT = "com.prilenex.callcenter.customer.ui.BookOrderMessageFragment.comment";
    public static final int TYPE_DELIVER = 56;
    public static final String MESSAGE_DELIVER = "com.prilenex.callcenter.customer.ui.BookOrderMessageFragment.deliver";


    protected final int ORDER_LIST = 1;
    protected final int EXPLAND = 321321;
    protected final int ACCEPT = 2122;
    private NotificationManager manager;

    protected final String PUSH_ACTION = "com.igexin.sdk.action.mmiGdEjlQo5fIhhWr00592";
    protected PushReceiver mPushReceiver;
    protected FragmentReturnValueListener         mListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // sendMsg reads this manager, so it must only be called after onViewCreated has run.
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        register();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Dispatches on the intent action: push actions go to payload parsing, deliver actions go to
     * the deliver hook, and any other action is dropped.
     */
    private class PushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_UPATE.equals(intent.getAction())) {
                // update broadcasts are registered but not handled here
            } else if (PUSH_ACTION.equals(intent.getAction())) {
                handlePushMessage(intent.getExtras());
            } else if (MESSAGE_DELIVER.equals(intent.getAction())) {
                onReceiveDeliverMessage();
            }
        }
    }

    private void register() {
        // If the view is created again, the old receiver is removed first. Otherwise two receivers
        // would stay registered and every broadcast would fire the hooks twice.
        if (mPushReceiver != null) {
            mContext.unregisterReceiver(mPushReceiver);
        }
        mPushReceiver = new PushReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PUSH_ACTION);
        intentFilter.addAction(MESSAGE_UPATE);
        intentFilter.addAction(MESSAGE_DELIVER);
        Util.registerPrivateReceiver(mContext, mPushReceiver, intentFilter);
    }

    protected void sendMsg(Context context, String content, String title) {
        // Auto-cancel removes the notification once it is tapped. The defaults add sound and
        // vibration.
        Notification notification = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(title)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_launcher)
                .getNotification();
        Util.isTabOpen = false;
        Intent intent = new Intent(context, MessageActivity.class);
        // Tapping the notification starts MessageActivity through this pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        notification.contentIntent = pendingIntent;
        // The id is random in 0–99, so most notifications stack instead of replacing each other.
        // Two that draw the same id still overwrite one another.
        manager.notify(new Random().nextInt(100), notification);
    }

    private void handlePushMessage(Bundle bundle) {
        // Only action 10001 is handled. Any other value falls through the switch and nothing
        // happens.
        int action = bundle.getInt("action");
        switch (action) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // The bytes are decoded with the platform default charset before JSON parsing.
                    String data = new String(payload);
                    Out.print("BaseMessageFragment " + "===Got Payload:" + data);
                    try {
                        JSONObject object = new JSONObject(data);
                        // Missing fields give 0 or "" from the opt getters. For example,
                        // {"Data":{"OrderState":1,"OrderNo":"A1"}} calls
                        // onReceivePayMessage("A1"). A payload without "Data", or with any state
                        // other than 1 or 2, does nothing.
                        JSONObject dateObject = object.optJSONObject("Data");
                        if (dateObject != null) {
                            int orderState = dateObject.optInt("OrderState");
                            String VendorId = dateObject.optString("VendorId");
                            String OrderTempNo = dateObject.optString("OrderTempNo");
                            String orderNo = dateObject.optString("OrderNo");

                            if (orderState == 2) {
                                onReceiveNewOrderMessage(OrderTempNo,VendorId);
                            } else if (orderState == 1) {
                                onReceivePayMessage(orderNo);
                            }

                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged, so a bad push is silently dropped.
                        e.printStackTrace();
                    }

                }

                break;
        }
    }

    /**
     * No-op by default. Subclasses override it to react to a state-2 push, which passes the temp
     * order number and vendor id.
     */
    protected void onReceiveNewOrderMessage(String OrderTempNo, String VendorId) {

    }

    protected void onReceivePayMessage(String orderNo) {

    }

    protected void onReceiveDeliverMessage() {

    }

    /**
     * 记录点了第几个group
     */
    protected int mCurGroupPosition = -1;

    @Override
    public void onDestroy() {

        // Unregistered before super.onDestroy so the receiver cannot call hooks on a destroyed
        // fragment.
        if (mPushReceiver != null) {
            mContext.unregisterReceiver(mPushReceiver);
        }
        super.onDestroy();
    }
}

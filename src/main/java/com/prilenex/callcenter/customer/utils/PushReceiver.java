/*
 * Turns push broadcasts into system notifications. onReceive handles only action 10001: it parses
 * the payload bytes as JSON, and when field "U" is 1 it reads "OrderState" from the "Data" object
 * and calls sendMsg for states 2 or 1. sendMsg builds a notification whose tap opens MainActivity
 * in a fresh task; it reads the context that onReceive stores in mConetxt, so it must run only
 * after that assignment.
 */
package com.prilenex.callcenter.customer.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.base.MainActivity;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    public static final int NOTIFY_ID = 1111;
    private final int TYPE_ORDER_MESSAGE = 2;
    private final int TYPE_COMMENT_MESSAGE = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        mConetxt = context;
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            // 透传消息数据
            case 10001:

                byte[] dm = bundle.getByteArray("payload");
                if (dm != null) {
                    // Decoded with the platform default charset.
                    String data = new String(dm);
                    Out.print("PushReceiver ===Got Payload:" + data);

                    JSONObject jb = null;
                    try {
                        jb = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Malformed JSON is only printed as a stack trace; jb stays null and the
                    // broadcast is ignored.
                    if (jb == null) {
                        break;
                    }
                    JSONObject jo = jb.optJSONObject("Data");

                    // optInt yields 0 for a missing field, so a payload without "U" or
                    // "OrderState" posts nothing; {"U":1,"Data":{"OrderState":2}} posts the order
                    // notification.
                    int userType = jb.optInt("U");
                    if (userType == 1) {
                        if (jo != null) {
                            int orderType = jo.optInt("OrderState");
                            if (orderType == 2) {
                                sendMsg(context, "您有一条新的订单消息", "来单消息", orderType);
                            } else if (orderType == 1) {
                                sendMsg(context, "您有一条待点评消息", "支付成功", orderType);
                            }
                        }
                        Log.d("GetuiSdkDemo", "Got Payload:" + jo);
                    }
                }
                break;

            default:
                break;
        }
    }

    private Context mConetxt;

    @SuppressWarnings("deprecation")
    private void sendMsg(Context ctx, String msg, String title, int type) {
        NotificationManager notifyMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(ctx)
                .setContentTitle(title)
                .setContentText(msg)
                .setTicker(title)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher);

        // Type 2 plays the bundled raw sound; any other type uses the default sound and vibration.
        if (type == 2) {
            builder.setSound(Uri.parse("android.resource://" + mConetxt.getPackageName() + "/" + R.raw.qiang_dan));
        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }

        // Resets the shared static flag Util.isTabOpen before the activity is launched.
        Util.isTabOpen = false;
        Intent intent = new Intent(ctx, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK drops the
        // existing task so MainActivity starts fresh with these extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("pageIndex", 2);
        intent.putExtra("action", 111);
        // Request code 0 means later notifications share one pending intent identity, which stays
        // usable after a tap.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Out.print("MainActivity.isRun:" + MainActivity.isRun);

        builder.setContentIntent(contentIntent);
        // A random id from 0 to 99 lets several notifications stand at once; a repeated id
        // replaces the earlier notification.
        notifyMgr.notify(new Random().nextInt(100), builder.getNotification());
    }
}

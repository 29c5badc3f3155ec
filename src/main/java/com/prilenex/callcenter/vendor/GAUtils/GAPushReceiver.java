/*
 * Handles broadcasts from the push SDK, branching on the integer "action" extra. For action 10001
 * it parses the payload as JSON and drops any message whose "U" field is not 2. For MessageType
 * "1001" it posts a notification through sendMsg and, for order states 0, 3 and 12, rebroadcasts a
 * command to the "GAKEY_FRAGMENT_01_FLAG" action. After that it sends a feedback receipt to the
 * push service and appends the raw payload to the shared payloadData buffer. For action 10002 it
 * saves the client id in preferences and in the application params.
 */
package com.prilenex.callcenter.vendor.GAUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.prilenex.callcenter.vendor.MainActivity;
import com.prilenex.callcenter.vendor.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GAPushReceiver extends BroadcastReceiver {
	/**
	 * Shared by every receiver instance in the process: each acknowledged payload is appended with
	 * a trailing newline, and nothing here clears it.
	 */
	public static StringBuilder payloadData = new StringBuilder();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle_01 = intent.getExtras(); 	// 获取下发数据
		// Bundle.getInt returns 0 when "action" is absent, so such an intent falls through to the
		// default case and does nothing.
		int nCmdCode = bundle_01.getInt("action");

		System.out.println("onReceive nCmdCode:" + nCmdCode);

		switch (nCmdCode) {
			case 10001:
				byte[] payload = bundle_01.getByteArray("payload");
				String taskid = bundle_01.getString("taskid");
				String messageid = bundle_01.getString("messageid");

				// A null payload is read as empty text, which fails to parse below, so such a message
				// is still acknowledged.
				String sReceiveData = payload != null ? new String(payload) : "";
				System.out.println("sReceiveData:" + sReceiveData);

				try {
					JSONObject json_data_01 = new JSONObject(sReceiveData);

					// 只处理用户类型为2的消息
					int userType = json_data_01.optInt("U");
					// optInt yields 0 when "U" is missing, so those messages are dropped too.
					// Returning here also skips the feedback receipt and the payloadData append
					// below.
					if (userType != 2) return;

					// A missing "MessageType" or "Data" throws JSONException, which jumps to the
					// catch, so that message is still acknowledged.
					String sMsgType = json_data_01.getString("MessageType");
					JSONObject json_data_02 = json_data_01.getJSONObject("Data");

					if (sMsgType.equals("1001")) {
						// 处理订单状态消息
						int sOrderState = json_data_02.optInt("OrderState");
						String title = json_data_02.optString("title");
						String message = json_data_02.optString("message");

						// The notification is posted for every "1001" message, whatever its order
						// state; only the follow-up broadcast depends on the state.
						sendMsg(context, message, title, sOrderState);

						// 通知订单页面
						GAApplication application_01 = GAApplication.getInstance();

						// State 0 sends command 8199 with "OTNo"; states 12 and 3 send 8200 with
						// "ONo", under the same extra key. No broadcast is sent while the
						// application instance is null.
						if (sOrderState == 0 && application_01 != null) {
							String sOrderTempNo = json_data_02.getString("OTNo");
							Intent it_01 = new Intent();
							Bundle bundle_02 = new Bundle();

							bundle_02.putInt("GAKEY_COMMAND_CODE", 8199);
							bundle_02.putString("GAKEY_ORDER_TEMP_NO", sOrderTempNo);

							it_01.putExtras(bundle_02);
							it_01.setAction("GAKEY_FRAGMENT_01_FLAG");
							application_01.sendBroadcast(it_01);
						}
						else if ((sOrderState == 12 || sOrderState == 3) && application_01 != null) {
							String sOrderNo = json_data_02.getString("ONo");
							Intent it_01 = new Intent();
							Bundle bundle_02 = new Bundle();

							bundle_02.putInt("GAKEY_COMMAND_CODE", 8200);
							bundle_02.putString("GAKEY_ORDER_TEMP_NO", sOrderNo);

							it_01.putExtras(bundle_02);
							it_01.setAction("GAKEY_FRAGMENT_01_FLAG");
							application_01.sendBroadcast(it_01);
						}
					}
				}
				catch (JSONException ex) {
					System.out.println(ex);
					ex.printStackTrace();
				}

				// 第三方回执调用接口
				boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
				System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

				if (payload != null) {
					String data = new String(payload);
					payloadData.append(data);
					payloadData.append("\n");
				}
				break;

			case 10002:
				String sGetPushId = bundle_01.getString("clientid");

				// putString stores a null client id as an empty string.
				SpUtils.putString(context, "clientid", sGetPushId);

				GAApplication application = GAApplication.getInstance();
				if (application != null) {
					application.setParams("GAKEY_GETPUSH_CLIENT_ID", sGetPushId);
				}
				break;
			default:
				break;
		}
	}

	private void sendMsg(
			Context ctx,
			String msg,
			String title,
			int orderState) {
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(ctx)
				.setContentTitle(title)
				.setContentText(msg)
				.setTicker(title)
				.setAutoCancel(true)
				.setSmallIcon(R.mipmap.ic_launcher);

		// States 0, 3 and 12 each play their own raw sound resource; any other state uses the
		// system default sound plus vibration.
		if (orderState == 0) {
			builder.setSound(Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.v_laidan));
		}
		else if  (orderState == 3) {
			builder.setSound(Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.v_queren));
		}
		else if (orderState == 12) {
			builder.setSound(Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.v_shanfu));
		}
		else {
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		}

		Intent intent = new Intent(ctx, MainActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// CLEAR_TASK only takes effect together with NEW_TASK, so a tap discards the existing task
		// and starts MainActivity afresh.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// Request code 0 means all these notifications share one PendingIntent slot, which stays
		// usable after a tap.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pendingIntent);
		// The id is random in 0..99 and not kept, so a new notification can replace an older one
		// with the same id, and none can be cancelled by id later.
		manager.notify(new Random().nextInt(100), builder.getNotification());
	}
}

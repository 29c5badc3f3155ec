/*
 * Feeds the app one push broadcast about a new order and checks its two effects. The first is a
 * notification whose title and text come from the payload's Data and whose tap opens MainActivity.
 * The second is a broadcast that tells the order list to refresh, carrying the payload's OTNo.
 */
package com.prilenex.callcenter.vendor;

import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlHome.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** Vendor job: a push about a new order is shown as a notification and refreshes the order list. */
@RunWith(RobolectricTestRunner.class)
public class VendorPushTest {

    @Before
    public void device() {
        freshDevice();
    }

    @Test
    public void newOrderPushPostsANotificationAndRefreshesTheOrders() {
        HomeActivity home = VendorFlow.logOn();
        Application app = home.getApplication();
        String payload = "{\"U\":2,\"MessageType\":\"1001\",\"Data\":{\"OrderState\":0,\"title\":\"新订单\","
                + "\"message\":\"您有一个新的订单，请及时处理\",\"OTNo\":\"T20240501001\",\"ONo\":\"\"}}";
        // The broadcast is limited to the app's own package, and the JSON payload goes with it as
        // UTF-8 bytes beside the action, taskid and messageid extras.
        Intent push = new Intent("com.igexin.sdk.action.mmiGdEjlQo5fIhhWr00592");
        push.setPackage(app.getPackageName());
        push.putExtra("action", 10001);
        push.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        push.putExtra("taskid", "task-1");
        push.putExtra("messageid", "msg-1");
        app.sendBroadcast(push);
        // Lets the receiver's queued work run before the checks read its results.
        settle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // Several notifications may be posted, so the one titled with the payload's title is
        // chosen; if more than one matches, the last wins.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("新订单".equals(String.valueOf(shadowOf(n).getContentTitle()))) shown = n;
        }
        assertNotNull("a notification about the new order", shown);
        assertEquals("您有一个新的订单，请及时处理", String.valueOf(shadowOf(shown).getContentText()));
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        Intent refresh = null;
        // Every broadcast sent is recorded; the last one with the fragment-01 action is taken as
        // the refresh.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("GAKEY_FRAGMENT_01_FLAG".equals(i.getAction())) refresh = i;
        }
        assertNotNull("the order list is told to refresh", refresh);
        // The command code and the payload's temporary order number must both arrive as extras of
        // that refresh.
        assertEquals(8199, refresh.getIntExtra("GAKEY_COMMAND_CODE", 0));
        assertEquals("T20240501001", refresh.getStringExtra("GAKEY_ORDER_TEMP_NO"));
    }
}

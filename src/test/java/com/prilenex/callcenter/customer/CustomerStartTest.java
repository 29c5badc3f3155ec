/*
 * Checks the customer MainActivity as the launcher opens it: the bottom buttons move the ViewPager
 * between its five pages, and the message and user pages send a guest to the log-in screen until
 * an account is registered. A second test fakes an order push broadcast and checks the unread dot
 * and the single notification, then starts the notification's saved intent and waits for the app's
 * delayed page switch to the message tab. A third opens the search popup and follows its business
 * link to the vendor app's LogOnActivity.
 */
package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.launch;
import static com.prilenex.callcenter.AppDriver.screen;
import static com.prilenex.callcenter.customer.CustomerFlow.tap;
import static com.prilenex.callcenter.customer.CustomerFlow.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.prilenex.callcenter.AppDriver.next;
import static com.prilenex.callcenter.AppDriver.settle;
import static com.prilenex.callcenter.AppDriver.start;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlLogOn.LogOnActivity;

import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.ui.LoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** Customer start: the launcher's MainActivity and its five tabs; a push reopens it; its popup opens the vendor side. */
@RunWith(RobolectricTestRunner.class)
public class CustomerStartTest {

    /**
     * Every test starts from a fresh device, so the first launch below has no logged-in user.
     */
    @Before
    public void device() {
        freshDevice();
    }

    @Test
    public void launcherOpensTheFiveTabsAndMessagesAndUserNeedALogIn() {
        MainActivity main = launch();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Page order used throughout: home 0, classification 1, messages 2, cart 3, user 4.
        assertEquals(0, pager.getCurrentItem());
        click(main.findViewById(R.id.btn_classification));
        assertEquals(1, pager.getCurrentItem());
        click(main.findViewById(R.id.btn_shoppingcart));
        assertEquals(3, pager.getCurrentItem());
        click(main.findViewById(R.id.btn_home));
        assertEquals(0, pager.getCurrentItem());

        // a guest: both gated tabs open the log-in screen and stay on home
        click(main.findViewById(R.id.btn_messagecenter));
        // The message tab opened the log-in screen; backing out of it leaves the pager on home.
        tap(top(main, LoginFragment.class), R.id.btn_login_back);
        click(main.findViewById(R.id.btn_user));
        // The user tab also shows the log-in screen's header, and the pager still stays on page 0.
        assertTrue(screen(main), screen(main).contains("〈 登录"));
        assertEquals(0, pager.getCurrentItem());
        tap(top(main, LoginFragment.class), R.id.btn_login_back);

        // Registers in the same activity, so the same tabs now open their pages instead of the
        // log-in screen.
        CustomerFlow.register(main, "13900000001", CustomerFlow.PASSWORD);
        click(main.findViewById(R.id.btn_messagecenter));
        assertEquals(2, pager.getCurrentItem());
        click(main.findViewById(R.id.btn_user));
        assertEquals(4, pager.getCurrentItem());
        // The user page shows the empty pending-orders text and the new phone number.
        assertTrue(screen(main), screen(main).contains("暂无待确认的订单"));
        assertTrue(screen(main), screen(main).contains("13900000001"));
    }

    @Test
    public void orderPushNotifiesAndOpensTheMessageTab() {
        MainActivity main = CustomerFlow.register("13900000036");
        // setPackage keeps the broadcast to this app's own receivers.
        Intent push = new Intent("com.igexin.sdk.action.mmiGdEjlQo5fIhhWr00592").setPackage(main.getPackageName());
        push.putExtra("action", 10001);
        // The payload is the push body as bytes: an order in state 2 from vendor 101 with a
        // temporary number and an empty order number.
        push.putExtra("payload", ("{\"U\":1,\"Data\":{\"OrderState\":2,\"VendorId\":\"101\","
                + "\"OrderTempNo\":\"T1\",\"OrderNo\":\"\"}}").getBytes(StandardCharsets.UTF_8));
        main.sendBroadcast(push);
        settle();
        // An unread dot appears on the message tab.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvDot).getVisibility());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // The push yields exactly one notification, titled "来单消息".
        assertEquals(1, shown.size());
        assertEquals("来单消息", shadowOf(shown.get(0)).getContentTitle().toString());

        // tapping it starts MainActivity again, on the message tab
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        MainActivity again = start(open);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the app looks at pageIndex 200 ms in
        // Index 2 is the message page.
        assertEquals(2, ((ViewPager) again.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void popupSwitchesToTheVendorLogOn() {
        MainActivity main = launch();
        click(main.findViewById(R.id.btn_search_search));
        // The popup is not held by any view field, so it is fetched as the latest popup the
        // application showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.goto_business));
        settle();
        // next() gets the vendor LogOnActivity as the next activity started from the customer's
        // MainActivity.
        next(main, LogOnActivity.class);
        // Following the link also dismisses the popup.
        assertFalse(popup.isShowing());
    }
}

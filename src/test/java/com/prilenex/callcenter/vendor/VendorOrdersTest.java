/*
 * Drives the shop through its order jobs on the real screens against ApiServer, then checks both
 * the screens and the order records the server holds. Each test seeds orders through ServerCalls
 * or ApiServer.orderState and logs on through VendorFlow. It then taps a row on the home page or,
 * in one case, starts a detail screen with a hand-built intent. The state and code helpers read an
 * order's OrderState and PaymentCode back from the server, so assertions see what the app's calls
 * changed.
 */
package com.prilenex.callcenter.vendor;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.tapRow;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.lastToast;
import static com.prilenex.callcenter.AppDriver.next;
import static com.prilenex.callcenter.AppDriver.screen;
import static com.prilenex.callcenter.AppDriver.start;
import static com.prilenex.callcenter.AppDriver.type;
import static com.prilenex.callcenter.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.prilenex.callcenter.server.ApiServer;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlGetTheOrderSucc.GetTheOrderSuccActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlHome.HomeActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail01.OrderDetail01Activity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail02.OrderDetail02Activity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail03.OrderDetail03Activity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail04.OrderDetail04Activity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail05.OrderDetail05Activity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlTimeoutLogOn.TimeoutLogOnActivity;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Vendor jobs: orders dashboard, accept, cancelled, on its way, quick pay, order detail 01. */
@RunWith(RobolectricTestRunner.class)
public class VendorOrdersTest {

    @Before
    public void device() {
        freshDevice();
    }

    private static String state(String orderNo) {
        return ApiServer.order(orderNo).get("OrderState").getAsString();
    }

    /** Logs on and opens the delivery orders tab, where {@code orderNo} is listed; taps it. */
    private static <T extends android.app.Activity> T openDelivery(String orderNo, Class<T> screen) {
        HomeActivity home = VendorFlow.logOn();
        // Switches to the delivery orders tab first, because the home page opens on new orders,
        // and the dashboard test shows that the two lists don't overlap.
        click(home, "配送订单");
        tapRow(home, orderNo);
        return next(home, screen);
    }

    private static void clickOnDialog(String text) {
        // Finds the button by its text inside the latest dialog's window, because the button
        // doesn't sit in the activity's views.
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    @Test
    public void dashboardListsNewAndDeliveryOrdersAndSwitchesOrderMessages() {
        // One order is already on its way and another customer has just asked the shop; the home
        // page lists only the second until the delivery tab is chosen.
        String onItsWay = ServerCalls.orderOnItsWay("13700000001");
        String asked = ServerCalls.askShop(ServerCalls.createAccount("13700000002", "cust-pass"), "1", 2);
        HomeActivity home = VendorFlow.logOn();
        assertTrue(screen(home), screen(home).contains(asked));
        click(home, "配送订单");
        assertTrue(screen(home), screen(home).contains(onItsWay));
        assertFalse(screen(home), screen(home).contains(asked));

        // imgbtn_02 and imgbtn_03 are the two faces of one switch: turning messages off shows 03,
        // and turning them back on shows 02.
        click(home.findViewById(R.id.imgbtn_02)); // order messages are on
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)); // 关闭订单消息
        // Closing is stored both on the server, as Closed "1" for shop 101, and in the
        // application, as GAKEY_RECEIVE_NOTIFY "false".
        assertEquals("1", ApiServer.vendor("101").get("Closed").getAsString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgbtn_03).getVisibility());
        assertEquals("false", ((GAApplication) home.getApplication()).getParams("GAKEY_RECEIVE_NOTIFY"));
        click(home.findViewById(R.id.imgbtn_03));
        // In this dialog the negative button is the one that turns messages back on, so Closed
        // returns to "0".
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE)); // 接收订单消息
        assertEquals("0", ApiServer.vendor("101").get("Closed").getAsString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgbtn_02).getVisibility());
    }

    @Test
    public void failedLoadShowsTheErrorInsteadOfCrashing() {
        HomeActivity home = VendorFlow.logOn();
        // Stopping the server makes the next load fail; the finally block restarts it so that
        // later tests still have a server.
        ApiServer.stop();
        try {
            click(home, "配送订单");
            assertEquals("服务器内部错误!", lastToast());
            // The toast carries the server error text, and the home page stays open instead of
            // closing.
            assertFalse(home.isFinishing());
        } finally {
            ApiServer.start();
        }
    }

    @Test
    public void acceptingANewOrderMakesTheShopsOffer() {
        String asked = ServerCalls.askShop(ServerCalls.createAccount("13700000003", "cust-pass"), "1", 2);
        HomeActivity home = VendorFlow.logOn();
        tapRow(home, asked);
        OrderDetail03Activity detail = next(home, OrderDetail03Activity.class);
        assertTrue(screen(detail), screen(detail).contains("农夫山泉饮用天然水 550ml"));
        click(detail, "接单");
        GetTheOrderSuccActivity done = next(detail, GetTheOrderSuccActivity.class);
        assertTrue(screen(done), screen(done).contains("接单成功"));
        // Accepting finishes the detail screen and opens the success screen in its place.
        assertTrue(detail.isFinishing());
        // The offer is stored under the order's Offers by shop number 101, and its first product's
        // count equals the 2 passed to askShop.
        JsonObject offer = ApiServer.order(asked).getAsJsonObject("Offers").getAsJsonObject("101");
        assertEquals(2, offer.getAsJsonArray("ProductList").get(0).getAsJsonObject().get("Count").getAsInt());
    }

    @Test
    public void cancelledOrderIsRemovedFromTheShopsList() {
        String orderNo = ServerCalls.orderOnItsWay("13700000004");
        ApiServer.orderState(orderNo, 10); // the customer cancelled it
        // A cancelled order opens OrderDetail02 rather than the screen used for orders on their
        // way.
        OrderDetail02Activity detail = openDelivery(orderNo, OrderDetail02Activity.class);
        assertTrue(screen(detail), screen(detail).contains("可口可乐 330ml"));
        click(detail, "删除订单");
        assertTrue(detail.isFinishing());
        assertTrue(ApiServer.order(orderNo).has("VendorRemoved"));
    }

    @Test
    public void cancelledOrderOpenedAfterTheSessionEndedAsksToLogOnAgain() {
        String orderNo = ServerCalls.orderOnItsWay("13700000010");
        ApiServer.orderState(orderNo, 10);
        HomeActivity home = VendorFlow.logOn();
        click(home, "配送订单");
        ServerCalls.logOn(VendorFlow.SHOP_PHONE, VendorFlow.SHOP_PASSWORD, 1); // the same shop on another device
        tapRow(home, orderNo);
        // The detail screen opens first and then leads on to TimeoutLogOnActivity, because the
        // second log-on above ended this device's session.
        next(next(home, OrderDetail02Activity.class), TimeoutLogOnActivity.class);
    }

    @Test
    public void orderOnItsWayIsConfirmedOnlyWithTheCustomersPayCode() {
        String orderNo = ServerCalls.orderOnItsWay("13700000005");
        OrderDetail04Activity detail = openDelivery(orderNo, OrderDetail04Activity.class);
        assertTrue(screen(detail), screen(detail).contains("可口可乐 330ml"));
        // Types a code that is sure to be wrong: 111111 if the real code is 000000, otherwise
        // 000000.
        type(detail, R.id.edittext_02, "000000".equals(code(orderNo)) ? "111111" : "000000");
        click(detail, "确认送达");
        assertTrue(screen(detail), screen(detail).contains("付款码错误"));
        // A wrong code leaves the state at 3 and shows an error dialog, which must be dismissed
        // before trying again.
        assertEquals("3", state(orderNo));
        clickOnDialog("知道了");
        type(detail, R.id.edittext_02, code(orderNo));
        click(detail, "确认送达");
        assertTrue(screen(detail), screen(detail).contains("确认成功"));
        // The right code moves the order from 3 to 1.
        assertEquals("1", state(orderNo));
        clickOnDialog("完成");
        assertTrue(detail.isFinishing());
    }

    private static String code(String orderNo) {
        return ApiServer.order(orderNo).get("PaymentCode").getAsString();
    }

    @Test
    public void shopRefundsAnOnlinePaidOrderWithAReason() {
        // The extra argument 2 produces the online-paid order that this refund test needs.
        String orderNo = ServerCalls.orderOnItsWay("13700000006", 2);
        OrderDetail04Activity detail = openDelivery(orderNo, OrderDetail04Activity.class);
        click(detail, "给顾客退款");
        // The reason is picked in one dialog and confirmed in the next; the picked text is stored
        // as RefundReason and the state becomes 13.
        clickOnDialog("商家缺货");
        clickOnDialog("确定");
        assertTrue(detail.isFinishing());
        assertEquals("13", state(orderNo));
        assertEquals("商家缺货", ApiServer.order(orderNo).get("RefundReason").getAsString());
    }

    @Test
    public void quickPayOrderShowsWhatWasPaid() {
        String orderNo = ServerCalls.quickPay(ServerCalls.createAccount("13700000007", "cust-pass"), "30");
        OrderDetail05Activity detail = openDelivery(orderNo, OrderDetail05Activity.class);
        assertTrue(screen(detail), screen(detail).contains("¥ 30.00"));
        assertTrue(screen(detail), screen(detail).contains("在线付款"));
    }

    @Test
    public void orderDetailWithPayCodeCompletesTheOrder() {
        String orderNo = ServerCalls.orderOnItsWay("13700000008");
        VendorFlow.logOn();
        JsonObject order = ApiServer.order(orderNo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetail01Activity.class);
        // OrderDetail01 is given its order as JSON in the GAKEY_INITDATA extra, so the intent is
        // built by hand from the order number and the server's TimerStart.
        intent.putExtra("GAKEY_INITDATA", "{\"OrderNo\":\"" + orderNo + "\",\"TimerStart\":\""
                + order.get("TimerStart").getAsString() + "\",\"Timing\":\"0分钟\"}");
        OrderDetail01Activity detail = start(intent);
        assertTrue(screen(detail), screen(detail).contains("可口可乐 330ml"));
        type(detail, R.id.edittext_01, code(orderNo));
        click(detail, "确认");
        assertTrue(screen(detail), screen(detail).contains("确认成功"));
        assertEquals("1", state(orderNo));
    }

    @Test
    public void customersRefundRequestIsRefusedOnlyWithAReasonOrAccepted() {
        String orderNo = ServerCalls.orderOnItsWay("13700000009", 2);
        // State 11 is the customer's refund request, and the detail screen shows it as such.
        ApiServer.orderState(orderNo, 11);
        OrderDetail04Activity detail = openDelivery(orderNo, OrderDetail04Activity.class);
        assertTrue(screen(detail), screen(detail).contains("退款申请"));
        // Choosing refuse reveals the refuse-refund button. Pressed with an empty reason, that
        // button only shows a toast and the state stays 11.
        click(detail, "拒绝");
        click(detail, "拒绝退款");
        assertEquals("请填写拒绝退款理由 ！", lastToast());
        assertEquals("11", state(orderNo));
        type(detail, R.id.edittext_01, "货已送达");
        click(detail, "拒绝退款");
        // With a reason typed, refusing returns the order to 3 and keeps the reason as
        // RefundVendorRemark.
        assertEquals("3", state(orderNo));
        assertEquals("货已送达", ApiServer.order(orderNo).get("RefundVendorRemark").getAsString());

        // Sets the request again and reopens the order through a new log-on to test the accept
        // path, which ends at 13.
        ApiServer.orderState(orderNo, 11);
        detail = openDelivery(orderNo, OrderDetail04Activity.class);
        click(detail, "同意");
        click(detail, "同意退款");
        assertEquals("13", state(orderNo));
    }
}

/*
 * Drives the customer app's order-record and refund-record screens through the UI and checks what
 * they show against orders held on the server. Each test starts from freshDevice in the @Before
 * method and signs in. It then finishes a confirmed order with confirmedOrder and reads its number
 * from confirmed(). After that it goes to the user tab and opens the relevant list. openRecords is
 * the shared route to the order list, and it returns the fragment on top so that later clicks can
 * be scoped to that fragment's view.
 */
package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.tapRow;
import static com.prilenex.callcenter.AppDriver.texts;
import static com.prilenex.callcenter.customer.CustomerFlow.on;
import static com.prilenex.callcenter.customer.CustomerFlow.signIn;
import static com.prilenex.callcenter.customer.CustomerFlow.top;
import static com.prilenex.callcenter.customer.OrderFlow.confirmed;
import static com.prilenex.callcenter.customer.OrderFlow.confirmedOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.vendor.ServerCalls;
import com.prilenex.callcenter.customer.ui.RefundFragment;
import com.prilenex.callcenter.customer.ui.UserBookOrderRecordFragment;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customer jobs: order history, re-buy and refund records. */
@RunWith(RobolectricTestRunner.class)
public class CustomerOrderRecordTest {

    @Before
    public void device() {
        freshDevice();
    }

    /**
     * Taps the user tab button and then the 我的订单 entry, and returns the
     * UserBookOrderRecordFragment that must then be on top; the first test calls it a second time
     * after the shop changes the order's state.
     */
    private static UserBookOrderRecordFragment openRecords(MainActivity main) {
        click(main.findViewById(R.id.btn_user));
        click(main, "我的订单");
        return top(main, UserBookOrderRecordFragment.class);
    }

    @Test
    public void ordersListAsUnfinishedThenFinishedAndBuyAgain() {
        MainActivity main = signIn("13900000022");
        confirmedOrder(main).finish();
        String orderNo = confirmed().get("OrderNo").getAsString();
        UserBookOrderRecordFragment records = openRecords(main);
        // Right after confirmation the default list shows only the empty marker, so the order is
        // looked for under the 未完成 tab instead.
        assertTrue(texts(records.getView()).toString(), texts(records.getView()).contains("暂无订单"));
        click(on(records, "未完成"));
        tapRow(on(records, "订单号：" + orderNo));
        click(on(records, "再次购买"));
        // Buying again puts the order's items back into the local cart, so the count
        // DatabaseManager keeps for this user is expected to be two.
        assertEquals(2, DatabaseManager.getInstance(main).getCount(main, AppInfo.INSTANCE.getUserId(main)));

        // Once the shop delivers, the records screen is left and reopened so the list loads
        // afresh; the order is then found in the default list with its shop name and amount.
        ServerCalls.shopDelivers(orderNo);
        click(on(records, "〈 我的订单"));
        records = openRecords(main);
        tapRow(on(records, "订单号：" + orderNo));
        String shown = texts(records.getView()).toString();
        assertTrue(shown, shown.contains("福田口岸便利店") && shown.contains("¥124.80"));
    }

    /** Orders that failed to load keep the list's load button, and the next tap loads them. */
    @Test
    public void ordersThatFailedToLoadLoadOnTheNextTap() {
        MainActivity main = signIn("13900000033");
        confirmedOrder(main).finish();
        String orderNo = confirmed().get("OrderNo").getAsString();
        UserBookOrderRecordFragment records = openRecords(main);
        // Stopping the server makes the 未完成 load fail; the finally block restarts it even if the
        // click throws, so the following load and later tests can reach it again.
        ApiServer.stop();
        try {
            click(on(records, "未完成"));
        } finally {
            ApiServer.start();
        }
        // The load-more button is expected to survive the failed load and to fetch the order once
        // the server is back.
        click(on(records, "加载更多"));
        assertTrue(texts(records.getView()).toString(), texts(records.getView()).contains("订单号：" + orderNo));
    }

    @Test
    public void refundedOrderShowsInRefundRecords() {
        MainActivity main = signIn("13900000024");
        confirmedOrder(main).finish();
        String orderNo = confirmed().get("OrderNo").getAsString();
        // The shop refunds with a reason before the customer opens the refund list, so the record
        // must read as refunded and never as still in progress.
        ServerCalls.shopRefunds(orderNo, "商家缺货");
        click(main.findViewById(R.id.btn_user));
        click(main, "退款记录");
        String shown = texts(top(main, RefundFragment.class).getView()).toString();
        assertTrue(shown, shown.contains(orderNo) && shown.contains("福田口岸便利店") && shown.contains("已退款"));
        assertFalse(shown, shown.contains("退款中"));
    }
}

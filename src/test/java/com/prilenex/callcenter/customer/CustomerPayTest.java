/*
 * Checks two customer payment paths end to end against the server's order records. The first test
 * registers, fills the cart and sends the order, and has the shop accept it through
 * shopAcceptsAfter. It then pays on MessageActivity and reads the order back from ApiServer to
 * compare payment type, paid flag and charged amount with the screen. The second test goes from
 * the nearby-shop list into the shop's quick-pay screen, types a spend with an excluded part, and
 * checks the discount, the total and the stored order. Both tests expect the 支付宝支付 path to leave
 * the order unpaid.
 */
package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.next;
import static com.prilenex.callcenter.AppDriver.screen;
import static com.prilenex.callcenter.AppDriver.tapRow;
import static com.prilenex.callcenter.AppDriver.texts;
import static com.prilenex.callcenter.AppDriver.type;
import static com.prilenex.callcenter.customer.CustomerFlow.on;
import static com.prilenex.callcenter.customer.CustomerFlow.register;
import static com.prilenex.callcenter.customer.OrderFlow.addToCart;
import static com.prilenex.callcenter.customer.OrderFlow.sendOrder;
import static com.prilenex.callcenter.vendor.ServerCalls.shopAccepts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.ui.FastPayFragment;
import com.prilenex.callcenter.customer.ui.NearbyBussinessFragment;
import com.prilenex.callcenter.customer.ui.PayFragment;
import com.prilenex.callcenter.customer.base.MessageActivity;
import com.prilenex.callcenter.server.ApiServer;
import com.prilenex.callcenter.vendor.ServerCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Customer jobs: pay an order (the best coupon shown and charged, Alipay; cash on delivery is in CustomerOrderTest), quick pay at a shop. */
@RunWith(RobolectricTestRunner.class)
public class CustomerPayTest {

    /**
     * The shop accepts first and the customer then taps 查看商家报价 on the paging screen; the number
     * returned is a request number, which ApiServer.order later maps to the order's own number.
     */
    private static String shopAcceptsAfter(com.prilenex.callcenter.customer.ui.PagingFragment paging) {
        String no = shopAccepts();
        click(on(paging, "查看商家报价"));
        return no;
    }

    @Before
    public void device() {
        freshDevice();
    }

    @Test
    public void alipayIsNotMarkedPaidWhenAlipayAnswersUnpaid() {
        MainActivity main = register("13900000017");
        addToCart(main, "乳制品", 2);
        String requestNo = shopAcceptsAfter(sendOrder(main));
        MessageActivity messages = next(main, MessageActivity.class);
        click(messages, "确定");
        String pay = screen(messages);
        // The best coupon takes ¥10.00 off, and this total is the amount the server is later
        // checked to have stored as PayAmount.
        assertTrue(pay, pay.contains("优惠券抵扣¥10.00，合计¥114.80"));
        click(messages, "支付宝支付");
        click(messages, "确认支付");
        // Two lookups: the request number yields a record whose OrderNo names the order, and that
        // number yields the order itself.
        JsonObject order = ApiServer.order(ApiServer.order(requestNo).get("OrderNo").getAsString());
        // Payment type 2 is what the 支付宝支付 choice is expected to record, the same value the
        // quick-pay test checks.
        assertEquals(2, order.get("PaymentTypeId").getAsInt());
        assertFalse(order.get("Paid").getAsBoolean());
        assertEquals("the amount the screen said", 114.80, order.get("PayAmount").getAsDouble(), 0.001);
        assertTrue(screen(messages), screen(messages).contains("〈 支付订单"));

        // paying once more is refused, the order being confirmed: the screen can be used again
        click(messages, "确认支付");
        // After the refused second attempt the pay button must be enabled again and the loading
        // spinner gone, so the screen is not left blocked.
        assertTrue(messages.findViewById(R.id.btnPay).isEnabled());
        assertEquals(View.GONE, messages.findViewById(R.id.pbLoading).getVisibility());
    }

    @Test
    public void quickPayAtTheShopTakesTheShopsDiscount() {
        MainActivity main = CustomerFlow.signIn("13900000018");
        click(main.findViewById(R.id.layout_home_search_bussiness));
        tapRow(on(CustomerFlow.top(main, NearbyBussinessFragment.class), "福田口岸便利店"));
        click(main.findViewById(R.id.ibPay));
        FastPayFragment fastPay = CustomerFlow.top(main, FastPayFragment.class);
        // For a spend of 250 with 50 marked as excluded, the screen must show the 满100减10 rule and
        // ¥230.00, so 20 comes off; the same 250, 50 and 230 are checked on the stored order as
        // Total, ExceptAmount and PayAmount.
        type(main, R.id.etSpendAmount, "250");
        click(main.findViewById(R.id.cbException));
        type(main, R.id.etException, "50");
        String shown = texts(fastPay.getView()).toString();
        assertTrue(shown, shown.contains("满100减10") && shown.contains("¥230.00"));
        click(on(fastPay, "确认支付"));
        PayFragment pay = CustomerFlow.top(main, PayFragment.class);
        click(on(pay, "支付宝支付"));
        click(on(pay, "确认支付"));
        String token = AppInfo.INSTANCE.getToken(main);
        // The quick-pay order is found among the customer's unfinished orders using the stored
        // token; exactly one is expected because this customer placed nothing else.
        List<String> orders = ServerCalls.customerOrders(token, "Customer/GetUnFinishedOrder");
        assertEquals(1, orders.size());
        JsonObject order = ApiServer.order(orders.get(0));
        assertEquals(250, order.get("Total").getAsDouble(), 0.001);
        assertEquals(50, order.get("ExceptAmount").getAsDouble(), 0.001);
        assertEquals(230, order.get("PayAmount").getAsDouble(), 0.001);
        assertEquals(2, order.get("PaymentTypeId").getAsInt());
        assertFalse(order.get("Paid").getAsBoolean());
    }
}

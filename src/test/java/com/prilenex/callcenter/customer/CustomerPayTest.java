package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.next;
import static com.prilenex.callcenter.AppDriver.screen;
import static com.prilenex.callcenter.customer.OrderFlow.addToCart;
import static com.prilenex.callcenter.customer.OrderFlow.on;
import static com.prilenex.callcenter.customer.OrderFlow.register;
import static com.prilenex.callcenter.customer.OrderFlow.sendOrder;
import static com.prilenex.callcenter.customer.OrderFlow.shopAccepts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.base.MessageActivity;
import com.prilenex.callcenter.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customer job J17 (pay an order: the best coupon shown, Alipay); cash on delivery is in CustomerOrderTest. */
@RunWith(RobolectricTestRunner.class)
public class CustomerPayTest {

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
        assertTrue(pay, pay.contains("优惠券抵扣¥10.00，合计¥114.80"));
        click(messages, "支付宝支付");
        click(messages, "确认支付");
        JsonObject order = ApiServer.order(ApiServer.order(requestNo).get("OrderNo").getAsString());
        assertEquals(2, order.get("PaymentTypeId").getAsInt());
        assertFalse(order.get("Paid").getAsBoolean());
        assertTrue(screen(messages), screen(messages).contains("〈 支付订单"));
    }
}

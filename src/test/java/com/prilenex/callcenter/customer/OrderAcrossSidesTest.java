/*
 * Carries one order through both apps in one process, each step taken on the screen of the side
 * that owns it. The customer sends a request, the vendor app logs on and accepts it from its
 * new-orders list, and the customer confirms the offer for cash on delivery. The customer's
 * six-character pay code is typed into the vendor's delivery screen to complete the order. The
 * customer then submits a review, and the vendor's review tab must show it with the order number.
 * The MessageActivity, PagingFragment and vendor HomeActivity instances stay open and are reused
 * across the steps.
 */
package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.next;
import static com.prilenex.callcenter.AppDriver.screen;
import static com.prilenex.callcenter.AppDriver.tapRow;
import static com.prilenex.callcenter.AppDriver.type;
import static com.prilenex.callcenter.AppDriver.withText;
import static com.prilenex.callcenter.customer.CustomerFlow.on;
import static com.prilenex.callcenter.customer.CustomerFlow.signIn;
import static com.prilenex.callcenter.customer.OrderFlow.addToCart;
import static com.prilenex.callcenter.customer.OrderFlow.sendOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;
import android.widget.TextView;

import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.base.MessageActivity;
import com.prilenex.callcenter.customer.ui.PagingFragment;
import com.prilenex.callcenter.server.ApiServer;
import com.prilenex.callcenter.vendor.ServerCalls;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlGetTheOrderSucc.GetTheOrderSuccActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlHome.HomeActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail03.OrderDetail03Activity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail04.OrderDetail04Activity;
import com.prilenex.callcenter.vendor.VendorFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** One order across both apps' screens: asked, accepted, confirmed, delivered with the pay code, reviewed. */
@RunWith(RobolectricTestRunner.class)
public class OrderAcrossSidesTest {

    @Before
    public void device() {
        freshDevice();
    }

    @Test
    public void orderGoesFromCartToTheShopsReviews() {
        // Signs in instead of registering; the order counts on this being the shop's only open
        // request.
        MainActivity main = signIn("13900000008");
        addToCart(main, "乳制品", 2);
        PagingFragment paging = sendOrder(main);
        // The number the vendor will find in its new-orders list.
        String requestNo = ServerCalls.shopRequests(ServerCalls.shopToken()).get(0);

        HomeActivity shop = VendorFlow.logOn(); // the vendor app, in the same process
        // Opens the row of the new-orders list that shows this request number.
        tapRow(shop, requestNo);
        OrderDetail03Activity offer = next(shop, OrderDetail03Activity.class);
        click(offer, "接单");
        next(offer, GetTheOrderSuccActivity.class);

        click(on(paging, "查看商家报价"));
        MessageActivity messages = next(main, MessageActivity.class);
        click(messages, "确定");
        click(messages, "货到付款");
        click(messages, "确认支付");
        click(messages, "配送中");
        String code = ((TextView) messages.findViewById(R.id.txt_bussiness_code)).getText().toString();
        // The pay code shown to the customer is six characters long; the vendor needs it to
        // confirm delivery.
        assertEquals(6, code.length());

        click(shop, "配送订单");
        // Delivery rows are listed by order number, not by request number, so the request is
        // resolved to its order first.
        String orderNo = ApiServer.order(requestNo).get("OrderNo").getAsString();
        tapRow(shop, orderNo);
        OrderDetail04Activity delivery = next(shop, OrderDetail04Activity.class);
        // The vendor screen's field id comes from the vendor app's R class, not the customer's.
        type(delivery, com.prilenex.callcenter.vendor.R.id.edittext_02, code);
        click(delivery, "确认送达");
        assertTrue(screen(delivery), screen(delivery).contains("确认成功"));
        // Closes the success dialog with its 完成 button so the vendor screen can go on.
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "完成"));

        click(messages, "待评价");
        // All four rating bars are set to 5 before the comment is typed and submitted.
        for (int id : new int[]{R.id.rbService, R.id.rbQulity, R.id.rbDeliver, R.id.rbDress}) {
            ((RatingBar) messages.findViewById(id)).setRating(5);
        }
        type(messages, R.id.etContent, "两边都顺利");
        click(messages, "提交评价");

        click(shop, "评价");
        // The vendor's review page must show the customer's words together with the order number.
        assertTrue(screen(shop), screen(shop).contains("两边都顺利") && screen(shop).contains(orderNo));
    }
}

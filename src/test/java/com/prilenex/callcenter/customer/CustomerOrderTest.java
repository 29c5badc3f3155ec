/*
 * Drives the customer app's order screens under Robolectric and checks each step against what the
 * server and the seeded shop's account then hold. Each test registers its own phone number, fills
 * the cart through OrderFlow.addToCart and sends the order from the cart, then reads the shop's
 * side back through ServerCalls and ApiServer. The later tests go on past sending: the shop
 * accepts the one open request, and the customer picks the offer, the payment and the delivery
 * view in MessageActivity.
 */
package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.lastToast;
import static com.prilenex.callcenter.AppDriver.next;
import static com.prilenex.callcenter.AppDriver.screen;
import static com.prilenex.callcenter.AppDriver.texts;
import static com.prilenex.callcenter.customer.CustomerFlow.enter;
import static com.prilenex.callcenter.customer.CustomerFlow.on;
import static com.prilenex.callcenter.customer.CustomerFlow.register;
import static com.prilenex.callcenter.customer.CustomerFlow.top;
import static com.prilenex.callcenter.customer.OrderFlow.addToCart;
import static com.prilenex.callcenter.customer.OrderFlow.sendOrder;
import static com.prilenex.callcenter.vendor.ServerCalls.shopAccepts;
import static com.prilenex.callcenter.vendor.ServerCalls.shopRequests;
import static com.prilenex.callcenter.vendor.ServerCalls.shopToken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.base.MessageActivity;
import com.prilenex.callcenter.customer.ui.BookOrderDetialFragment;
import com.prilenex.callcenter.customer.ui.PagingFragment;
import com.prilenex.callcenter.customer.ui.ShoppingCartFragment;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Customer jobs: place an order, take a shop's offer, track the delivery. */
@RunWith(RobolectricTestRunner.class)
public class CustomerOrderTest {

    /**
     * Runs before every test; the exact counts asserted below, two in the cart and one open shop
     * request, assume nothing is left over from an earlier test.
     */
    @Before
    public void device() {
        freshDevice();
    }

    @Test
    public void orderFromTheCartReachesTheShop() {
        MainActivity main = register("13900000015");
        addToCart(main, "乳制品", 2);
        // The local cart store, keyed by the logged-in user's id, reports 2 after count 2 of one
        // product was added.
        assertEquals(2, DatabaseManager.getInstance(main).getCount(main, AppInfo.INSTANCE.getUserId(main)));
        PagingFragment paging = sendOrder(main);
        // The toast reports how many shops were told of the request, here one.
        assertEquals("已通知1家商户", lastToast().trim());
        assertTrue(texts(paging.getView()).toString(), texts(paging.getView()).toString().contains("1家商户"));
        // Sending the order empties the local cart for this user.
        assertEquals(0, DatabaseManager.getInstance(main).getCount(main, AppInfo.INSTANCE.getUserId(main)));
        List<String> shopSees = shopRequests(shopToken());
        // Only the seeded shop should see the request, so its open list has exactly one entry.
        assertEquals(1, shopSees.size());
        JsonObject request = ApiServer.order(shopSees.get(0));
        // The count typed before adding to the cart, 2, reaches the server as the first item's
        // Count.
        assertEquals(2, request.getAsJsonArray("Items").get(0).getAsJsonObject().get("Count").getAsInt());
    }

    /**
     * Follows sendOrder's steps inline because it has to type a new count between 去下单 and 确认下单;
     * the cart held 1, the order screen is set to 3, and 3 must reach the server.
     */
    @Test
    public void countTypedOnTheOrderScreenIsOrdered() {
        MainActivity main = register("13900000030");
        addToCart(main, "乳制品", 1);
        click(main.findViewById(R.id.btn_shoppingcart));
        ShoppingCartFragment cart = top(main, ShoppingCartFragment.class);
        click(cart.getView().findViewById(R.id.checkbox_all));
        click(on(cart, "去下单"));
        BookOrderDetialFragment order = top(main, BookOrderDetialFragment.class);
        enter(order, R.id.edit_commondity_number, "3");
        click(on(order, "确认下单"));
        JsonObject request = ApiServer.order(shopRequests(shopToken()).get(0));
        assertEquals(3, request.getAsJsonArray("Items").get(0).getAsJsonObject().get("Count").getAsInt());
    }

    @Test
    public void shopsOfferShowsAndIsConfirmed() {
        MainActivity main = register("13900000016");
        addToCart(main, "乳制品", 2);
        PagingFragment paging = sendOrder(main);
        // shopAccepts fails unless the shop has exactly one open request; it accepts that request
        // and returns its number, which the offer screen must show.
        String requestNo = shopAccepts();
        click(on(paging, "查看商家报价"));
        MessageActivity messages = next(main, MessageActivity.class);
        String offers = screen(messages);
        // The offer lists the request number, the shop's name and the unit price times the count
        // of 2.
        assertTrue(offers, offers.contains("订单号：" + requestNo) && offers.contains("福田口岸便利店") && offers.contains("¥59.90x2"));
        click(messages, "确定");
        click(messages, "货到付款");
        click(messages, "确认支付");
        assertEquals("确认订单成功", lastToast().trim());
        // The request record carries the number of the order made from it, which is then looked up
        // on its own.
        JsonObject order = ApiServer.order(ApiServer.order(requestNo).get("OrderNo").getAsString());
        assertEquals(3, order.get("OrderState").getAsInt());
        // 3 is the state of an order on its way, and payment type 1 is cash on delivery, the
        // option tapped above.
        assertEquals(1, order.get("PaymentTypeId").getAsInt());
        assertTrue(screen(messages), screen(messages).contains("暂无待确认的订单"));
    }

    @Test
    public void deliveryShowsThePaymentCode() {
        // confirmedOrder stores its request number in OrderFlow.requestNo, and confirmed() reads
        // it, so confirmed() is only valid after this call.
        MessageActivity messages = OrderFlow.confirmedOrder(register("13900000019"));
        click(messages, "配送中");
        String shown = screen(messages);
        JsonObject order = OrderFlow.confirmed();
        // The delivery view must show the same payment code that the server holds for the
        // confirmed order.
        assertTrue(shown, shown.contains(order.get("PaymentCode").getAsString()));
        assertTrue(shown, shown.contains("正在配送中..."));
    }
}

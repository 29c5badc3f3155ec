package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.next;
import static com.prilenex.callcenter.AppDriver.tapRow;
import static com.prilenex.callcenter.AppDriver.type;
import static com.prilenex.callcenter.customer.CustomerFlow.enter;
import static com.prilenex.callcenter.customer.CustomerFlow.on;
import static com.prilenex.callcenter.customer.CustomerFlow.top;

import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.base.MessageActivity;
import com.prilenex.callcenter.customer.ui.BookOrderDetialFragment;
import com.prilenex.callcenter.customer.ui.ClassificationFragment;
import com.prilenex.callcenter.customer.ui.PagingFragment;
import com.prilenex.callcenter.customer.ui.SearchResultFragment;
import com.prilenex.callcenter.customer.ui.ShoppingCartFragment;
import com.prilenex.callcenter.server.ApiServer;
import com.prilenex.callcenter.vendor.ServerCalls;

/** A customer's order through the app's screens (the shop's side over HTTPS, ServerCalls): cart, order, offer, delivery, comment. */
public final class OrderFlow {

    private OrderFlow() {
    }

    /** Classification tab → the sub-category → the first goods' 加入购物车, {@code count} of them. */
    public static void addToCart(MainActivity main, String subCategory, int count) {
        click(main.findViewById(R.id.btn_classification));
        tapRow(on(top(main, ClassificationFragment.class), subCategory));
        SearchResultFragment result = top(main, SearchResultFragment.class);
        enter(result, R.id.edit_commondity_number, String.valueOf(count));
        // on() finds the button by its label inside the result screen.
        click(on(result, "加入购物车"));
    }

    /** Cart tab → 全选 → 去下单 → 确认下单: the request goes out and the paging screen shows. */
    public static PagingFragment sendOrder(MainActivity main) {
        click(main.findViewById(R.id.btn_shoppingcart));
        ShoppingCartFragment cart = top(main, ShoppingCartFragment.class);
        // Select all, so every cart line goes into the order.
        click(cart.getView().findViewById(R.id.checkbox_all));
        click(on(cart, "去下单"));
        click(on(top(main, BookOrderDetialFragment.class), "确认下单"));
        return top(main, PagingFragment.class);
    }

    /** The request number of the order confirmedOrder made last. */
    public static String requestNo;

    /** The customer (registered) fills the cart, sends it, the shop's offer is taken and paid on delivery; on the message screen. */
    public static MessageActivity confirmedOrder(MainActivity main) {
        addToCart(main, "乳制品", 2);
        PagingFragment paging = sendOrder(main);
        // The shop accepts over the API before the customer opens the offer. shopAccepts requires
        // exactly one open request, so the cart must make only one.
        requestNo = ServerCalls.shopAccepts();
        click(on(paging, "查看商家报价"));
        MessageActivity messages = next(main, MessageActivity.class);
        // 确定 takes the offer, 货到付款 picks cash on delivery and 确认支付 confirms. After these the order
        // has an OrderNo and a pay code.
        click(messages, "确定");
        click(messages, "货到付款");
        click(messages, "确认支付");
        return messages;
    }

    /** The server's order made from confirmedOrder's request. */
    public static JsonObject confirmed() {
        // Two lookups: the request number leads to the server's order, and its OrderNo then gives
        // the full record with OrderState and PaymentCode.
        return ApiServer.order(ApiServer.order(requestNo).get("OrderNo").getAsString());
    }

    /** confirmedOrder, then the shop takes the payment code at the door; the customer rates it on 待评价. */
    public static MessageActivity commentedOrder(MainActivity main, String comment) {
        MessageActivity messages = confirmedOrder(main);
        // Delivery goes through the API, so the message screen then lists the order under 待评价.
        ServerCalls.shopDelivers(confirmed().get("OrderNo").getAsString());
        click(messages, "待评价");
        // Four scores of 4, which the review tests count as a good review.
        for (int id : new int[]{R.id.rbService, R.id.rbQulity, R.id.rbDeliver, R.id.rbDress}) {
            ((RatingBar) messages.findViewById(id)).setRating(4);
        }
        type(messages, R.id.etContent, comment);
        click(messages, "提交评价");
        return messages;
    }
}

package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.screen;
import static com.prilenex.callcenter.AppDriver.texts;
import static com.prilenex.callcenter.customer.OrderFlow.commentedOrder;
import static com.prilenex.callcenter.customer.OrderFlow.confirmed;
import static com.prilenex.callcenter.customer.CustomerFlow.register;
import static com.prilenex.callcenter.vendor.ServerCalls.shopComments;
import static com.prilenex.callcenter.customer.CustomerFlow.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.base.MessageActivity;
import com.prilenex.callcenter.customer.ui.UserCommentRecordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customer jobs J20 (comment a finished order), J21 (my comments). */
@RunWith(RobolectricTestRunner.class)
public class CustomerReviewTest {

    @Before
    public void device() {
        freshDevice();
    }

    @Test
    public void commentOnAFinishedOrderReachesTheShop() {
        MessageActivity messages = commentedOrder(register("13900000020"), "送得很快");
        assertEquals(2, confirmed().get("OrderState").getAsInt());
        JsonArray reviews = shopComments();
        assertEquals(1, reviews.size());
        JsonObject review = reviews.get(0).getAsJsonObject();
        assertEquals("送得很快", review.get("Comment").getAsString());
        assertEquals(confirmed().get("OrderNo").getAsString(), review.getAsJsonObject("OrderInfo").get("OrderNo").getAsString());
        assertTrue(screen(messages), screen(messages).contains("暂无待评价的订单"));
    }

    @Test
    public void myCommentsListAndDelete() {
        MainActivity main = register("13900000021");
        commentedOrder(main, "牛奶新鲜").finish();
        click(main.findViewById(R.id.btn_user));
        click(main, "我的评价");
        UserCommentRecordFragment mine = top(main, UserCommentRecordFragment.class);
        String shown = texts(mine.getView()).toString();
        assertTrue(shown, shown.contains("订单号：" + confirmed().get("OrderNo").getAsString()));
        click(mine.getView().findViewById(R.id.btn_delete));
        assertEquals(0, shopComments().size());
        assertTrue(texts(mine.getView()).toString(), !texts(mine.getView()).toString().contains("订单号：D"));
    }
}

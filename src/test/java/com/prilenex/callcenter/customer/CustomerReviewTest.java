/*
 * Covers reviews from both sides: a customer commenting on a finished order, the customer's own
 * comment list with delete and a failed-load retry, and a shop's review page filtered by score.
 * commentedOrder prepares a commented order for a registered customer, and confirmed() then
 * describes that order. shopComments reads the reviews the shop holds on the server, so each UI
 * step is checked against server state. shownReviews reads the rows of whichever score tab the
 * review ViewPager has in front.
 */
package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.next;
import static com.prilenex.callcenter.AppDriver.rows;
import static com.prilenex.callcenter.AppDriver.screen;
import static com.prilenex.callcenter.AppDriver.texts;
import static com.prilenex.callcenter.customer.CustomerFlow.openShop;
import static com.prilenex.callcenter.customer.CustomerFlow.register;
import static com.prilenex.callcenter.customer.CustomerFlow.tap;
import static com.prilenex.callcenter.customer.CustomerFlow.top;
import static com.prilenex.callcenter.customer.OrderFlow.commentedOrder;
import static com.prilenex.callcenter.customer.OrderFlow.confirmed;
import static com.prilenex.callcenter.vendor.ServerCalls.shopComments;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilenex.callcenter.customer.base.CommentActivity;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.base.MessageActivity;
import com.prilenex.callcenter.customer.ui.UserCommentRecordFragment;
import com.prilenex.callcenter.server.ApiServer;
import com.prilenex.callcenter.vendor.ServerCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Customer jobs: a shop's reviews, comment a finished order, my comments. */
@RunWith(RobolectricTestRunner.class)
public class CustomerReviewTest {

    @Before
    public void device() {
        freshDevice();
    }

    @Test
    public void commentOnAFinishedOrderReachesTheShop() {
        // After commenting, the order must be at OrderState 2, and the shop must hold exactly this
        // one review tied to the order. The message screen must also show no order left waiting
        // for a review.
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
        // Deleting removes the review on the server too, and no order-number row with the D prefix
        // may remain on screen.
        click(mine.getView().findViewById(R.id.btn_delete));
        assertEquals(0, shopComments().size());
        assertTrue(texts(mine.getView()).toString(), !texts(mine.getView()).toString().contains("订单号：D"));
    }

    /** My comments that failed to load keep the load button, and the next tap loads them. */
    @Test
    public void myCommentsThatFailedToLoadLoadOnTheNextTap() {
        MainActivity main = register("13900000032");
        commentedOrder(main, "牛奶新鲜").finish();
        click(main.findViewById(R.id.btn_user));
        // The server is off only while the list is opened; the finally block restarts it even if
        // the click throws.
        ApiServer.stop();
        try {
            click(main, "我的评价");
        } finally {
            ApiServer.start();
        }
        UserCommentRecordFragment mine = top(main, UserCommentRecordFragment.class);
        View load = mine.getView().findViewById(R.id.btnLoad);
        // The load button must stay visible after the failed load, and one tap must bring in the
        // commented order.
        assertEquals(View.VISIBLE, load.getVisibility());
        click(load);
        String shown = texts(mine.getView()).toString();
        assertTrue(shown, shown.contains("订单号：" + confirmed().get("OrderNo").getAsString()));
    }

    /** The reviews listed on the score tab in front. */
    private static List<String> shownReviews(CommentActivity reviews) {
        // Finds the front page by the tag format FragmentPagerAdapter gives its pages,
        // android:switcher plus the pager id and position, so the pager is expected to use that
        // adapter.
        int tab = ((ViewPager) reviews.findViewById(R.id.vpComment)).getCurrentItem();
        Fragment page = reviews.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpComment + ":" + tab);
        // Collects each row's tvContent text and sorts it, so the comparisons below do not depend
        // on the order the server returns reviews.
        List<String> shown = rows(((PullToRefreshListView) page.getView().findViewById(R.id.prlvComment)).getRefreshableView(), R.id.tvContent);
        Collections.sort(shown);
        return shown;
    }

    @Test
    public void shopReviewsFilterByScore() {
        MainActivity main = register("13900000009");
        commentedOrder(main, "牛奶新鲜").finish(); // four stars: good
        // Another customer's review scores 1, 2, 1, 1, leaving the shop one good and one bad
        // review and none in the middle.
        ServerCalls.reviewedOrder("13700000009", new int[]{1, 2, 1, 1}, "送错了货"); // another customer's: bad
        openShop(main, "福田口岸便利店");
        tap(main, R.id.tvComment);
        CommentActivity reviews = next(main, CommentActivity.class);
        assertEquals("福田口岸便利店", ((TextView) reviews.findViewById(R.id.txt_bussinessdetial_name)).getText().toString());
        // Each header reads as label, newline, count: 2 in all and 0 in the middle tier.
        assertEquals("全部\n2", ((TextView) reviews.findViewById(R.id.txt_bussinessdetial_all)).getText().toString());
        assertEquals("中评\n0", ((TextView) reviews.findViewById(R.id.txt_bussinessdetial_middle)).getText().toString());
        assertEquals(Arrays.asList("牛奶新鲜", "送错了货"), shownReviews(reviews));
        // Each score tab is checked in turn: good shows only the four-star review, middle none,
        // and bad only the low-scored one.
        click(reviews.findViewById(R.id.layout_good));
        assertEquals(Collections.singletonList("牛奶新鲜"), shownReviews(reviews));
        click(reviews.findViewById(R.id.layout_normal));
        assertEquals(Collections.emptyList(), shownReviews(reviews));
        click(reviews.findViewById(R.id.layout_bad));
        assertEquals(Collections.singletonList("送错了货"), shownReviews(reviews));
    }
}

/*
 * Seeds one reviewed order, logs on, opens the reviews tab and taps the row showing the review
 * text. It then checks that the detail screen shows the text, a positive label and the star
 * ratings that were sent.
 */
package com.prilenex.callcenter.vendor;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.tapRow;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.next;
import static com.prilenex.callcenter.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlHome.HomeActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlRemark01.Remark01Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Vendor jobs: the customers' reviews and one review in detail. */
@RunWith(RobolectricTestRunner.class)
public class VendorReviewsTest {

    @Before
    public void device() {
        freshDevice();
    }

    @Test
    public void reviewsPageListsTheReviewAndOpensItsDetail() {
        // Four ratings, 5, 3, 4 and 5, are sent with the review; the detail's second and third
        // bars must show their second and third values, 3 and 4.
        String orderNo = ServerCalls.reviewedOrder("13700000009", new int[]{5, 3, 4, 5}, "送货很快，可乐是冰的");
        HomeActivity home = VendorFlow.logOn();
        click(home, "评价");
        assertTrue(screen(home), screen(home).contains(orderNo));
        tapRow(home, "送货很快，可乐是冰的");
        Remark01Activity detail = next(home, Remark01Activity.class);
        assertTrue(screen(detail), screen(detail).contains("好评"));
        assertTrue(screen(detail), screen(detail).contains("送货很快，可乐是冰的"));
        // Ratings are compared exactly, with a tolerance of zero.
        assertEquals(3f, ((RatingBar) detail.findViewById(R.id.ratingbar_02)).getRating(), 0f);
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.ratingbar_03)).getRating(), 0f);
    }
}

/*
 * Opens customer fragments that no screen in the app navigates to, placing them in MainActivity's
 * container by hand and settling the main looper before using them. One test buys from the
 * nearby-discounts list, reads the order number from the message center and checks the server's
 * item. The other shows product comments to a guest, checks that a chosen filter tab turns orange
 * while the others stay grey, and checks that back removes the fragment.
 */
package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.launch;
import static com.prilenex.callcenter.AppDriver.lastToast;
import static com.prilenex.callcenter.AppDriver.screen;
import static com.prilenex.callcenter.AppDriver.settle;
import static com.prilenex.callcenter.AppDriver.texts;
import static com.prilenex.callcenter.customer.CustomerFlow.tap;
import static com.prilenex.callcenter.customer.CustomerFlow.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.ui.BookOrderDetialFragment;
import com.prilenex.callcenter.customer.ui.CommodityCommentFragment;
import com.prilenex.callcenter.customer.ui.NearbyDiscountFragment;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customer jobs: screens nothing in the app opens, hosted in MainActivity's container directly. */
@RunWith(RobolectricTestRunner.class)
public class CustomerOrphanScreensTest {

    @Before
    public void device() {
        freshDevice();
    }

    @Test
    public void nearbyDiscountsBuyNowSendsTheOrder() {
        MainActivity main = CustomerFlow.register("13900000038");
        // Added on the back stack over the current screen so that top() finds it; settle() then
        // lets the commit and its view creation run.
        main.getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_container, NearbyDiscountFragment.newInstance()).addToBackStack(null).commit();
        settle();
        NearbyDiscountFragment discounts = top(main, NearbyDiscountFragment.class);
        String title = ((TextView) discounts.getView().findViewById(R.id.etTitle)).getText().toString();
        // The title must carry a count with no leading zero: "附近共12件优惠商品" matches, "附近共0件优惠商品"
        // does not.
        assertTrue(title, title.matches("附近共[1-9]\\d*件优惠商品"));

        ListView list = ((PullToRefreshListView) discounts.getView().findViewById(R.id.pull_refresh_nearbydiscount_listview)).getRefreshableView();
        // Builds the first data row from the adapter directly, skipping any header views, so the
        // clicks below go to that row's own listeners without needing a laid-out list.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        String product = texts(row.findViewById(R.id.txt_nearbydiscount_introduction)).get(0);
        click(row.findViewById(R.id.btn_nearbydiscount_plus));
        // One tap on plus gives 2, so the row starts at 1.
        assertEquals("2", ((TextView) row.findViewById(R.id.edit_nearbydiscount_number)).getText().toString());
        click(row.findViewById(R.id.tv_nearbydiscount_place_order));
        // substring(1) drops the leading currency sign, e.g. "¥29.95" gives 29.95, and the order
        // screen must then show "¥59.90".
        double price = Double.parseDouble(((TextView) row.findViewById(R.id.txt_nearbydiscount_price)).getText().toString().substring(1));
        assertTrue(screen(main), screen(main).contains(String.format("¥%.2f", 2 * price)));
        tap(top(main, BookOrderDetialFragment.class), R.id.btn_ok);
        assertTrue(lastToast(), lastToast().startsWith("已通知"));
        click(main.findViewById(R.id.btn_messagecenter));
        String no = null;
        // Keeps the last text that starts with "订单号：" and drops that four-character prefix; if no
        // text matches, no stays null.
        for (String t : texts(main.getWindow().getDecorView())) if (t.startsWith("订单号：")) no = t.substring(4);
        JsonObject item = ApiServer.order(no).getAsJsonArray("Items").get(0).getAsJsonObject();
        assertEquals(2, item.get("Count").getAsInt());
        // The row's description has to begin with the Summary the server stored for the ordered
        // item.
        assertTrue(product, product.startsWith(item.get("Summary").getAsString()));
    }

    @Test
    public void productCommentsTabsHighlightTheChosenFilter() {
        // No log-on: the comments screen is opened by a guest.
        MainActivity main = launch();
        main.changeFragment(FragmentType.CommodityComment, null, null);
        settle();
        CommodityCommentFragment comments = top(main, CommodityCommentFragment.class);
        TextView all = comments.getView().findViewById(R.id.txt_commodity_comment_all);
        TextView bad = comments.getView().findViewById(R.id.txt_commodity_comment_bad);
        int orange = main.getResources().getColor(R.color.txt_color_orange);
        tap(comments, R.id.btn_commodity_comment_bad);
        // After tapping the bad-reviews filter its label is orange and the all label is grey.
        assertEquals(orange, bad.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.txt_color_grey), all.getCurrentTextColor());
        tap(comments, R.id.btn_commodity_comment_back);
        // Back removes the comments fragment from the manager altogether rather than just hiding
        // it.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof CommodityCommentFragment));
    }
}

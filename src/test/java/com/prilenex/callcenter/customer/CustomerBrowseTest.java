/*
 * Robolectric tests that drive the customer side of the app through AppDriver, the way a person
 * would. Each test starts from freshDevice(), launches MainActivity as the launcher does, taps and
 * types, and then compares the visible texts of views and list rows with what the server holds.
 * Screens are fragments in one activity, so most tests first check the class of the fragment in
 * front (top) and then read its views. Some tests change server data or stop the server partway
 * through, then relaunch so the app reads the change. freshDevice() resets the server before every
 * test, so these changes don't carry over to the next test.
 */
package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.launch;
import static com.prilenex.callcenter.AppDriver.rows;
import static com.prilenex.callcenter.AppDriver.screen;
import static com.prilenex.callcenter.AppDriver.settle;
import static com.prilenex.callcenter.AppDriver.tapRow;
import static com.prilenex.callcenter.AppDriver.withText;
import static com.prilenex.callcenter.customer.CustomerFlow.PASSWORD;
import static com.prilenex.callcenter.customer.CustomerFlow.PHONE;
import static com.prilenex.callcenter.customer.CustomerFlow.enter;
import static com.prilenex.callcenter.customer.CustomerFlow.list;
import static com.prilenex.callcenter.customer.CustomerFlow.logIn;
import static com.prilenex.callcenter.customer.CustomerFlow.tap;
import static com.prilenex.callcenter.customer.CustomerFlow.top;
import static com.prilenex.callcenter.customer.CustomerFlow.view;
import static com.prilenex.callcenter.vendor.ServerCalls.createAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.service.UpdateService;
import com.prilenex.callcenter.customer.ui.BussinessDetialFragment;
import com.prilenex.callcenter.customer.ui.CommodityDetialFragment;
import com.prilenex.callcenter.customer.ui.HomeWebUrlFragment;
import com.prilenex.callcenter.customer.ui.NearbyBussinessFragment;
import com.prilenex.callcenter.customer.ui.SearchFragment;
import com.prilenex.callcenter.customer.ui.SearchResultFragment;
import com.prilenex.callcenter.customer.widgets.JazzyViewPager.JazzyViewPager;
import com.prilenex.callcenter.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Customer jobs: home, web pages, shops, categories, search, product detail. */
@RunWith(RobolectricTestRunner.class)
public class CustomerBrowseTest {

    @Before
    public void device() {
        // This clears the app's data folder and the static state of the process, then resets the
        // server. Without it, a database, settings or a login left by an earlier test would change
        // what this test sees.
        freshDevice();
    }

    private static String text(MainActivity a, int id) {
        // This throws ClassCastException when the id is not a TextView, which fails the test at
        // that call.
        return ((TextView) view(a, id)).getText().toString();
    }

    /** The picture of home banner {@code pos}. */
    private static View banner(MainActivity a, int pos) {
        // The page for position pos is looked up in the pager, and its R.id.img child is the
        // picture that gets clicked. A page that has not been laid out yet would fail this lookup,
        // so callers move the pager to that page and settle first.
        return ((JazzyViewPager) view(a, R.id.jv_home_ad)).findViewFromObject(pos).findViewById(R.id.img);
    }

    /** The home counters come from the server, the banners open what they show, only a newer version is offered. */
    @Test
    public void homeShowsServerCountersBannersAndUpdate() {
        MainActivity a = launch();
        assertEquals("共 11 个商品", text(a, R.id.txtProductNum));
        assertEquals("共 3 个商家", text(a, R.id.txtVendorNum));
        // ShadowAlertDialog returns the latest dialog shown in this test, so null here means
        // launching did not offer an update.
        assertNull("the installed version is the server's", ShadowAlertDialog.getLatestAlertDialog());

        ViewPager ads = (ViewPager) view(a, R.id.jv_home_ad);
        assertEquals(3, ads.getAdapter().getCount());
        // Page 1 is shown and the looper runs for about 300 ms before banner(a, 1) is read, so
        // that page exists when it is clicked.
        ads.setCurrentItem(1);
        settle(300);
        click(banner(a, 1));
        assertTrue(String.valueOf(top(a)), top(a) instanceof BussinessDetialFragment);
        assertEquals("鲜丰水果（华强店）", text(a, R.id.txt_bussinessdetial_name));

        // This raises the Android version the server reports to 2. The second launch must then
        // compare it with the installed version and show the update dialog.
        ApiServer.config("AppVersion").addProperty("Andriod", 2);
        a = launch();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update != null && update.isShowing());
        assertEquals("软件升级", shadowOf(update).getTitle().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        // Robolectric only records services started this way and does not run them, so the test
        // checks the intent and its "down_url" extra but not the download.
        Intent service = shadowOf(a).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals("https://api.callcenter.example:2381/download/customer.apk", service.getStringExtra("down_url"));
    }

    /** The brand outlet page opens with its URL; the points mall with the URL the Duiba endpoint gives. */
    @Test
    public void webPromotionsOpenTheirUrls() {
        // The account is made on the server before launch, so that logging in through the app's
        // own screens can succeed.
        createAccount(PHONE, PASSWORD);
        MainActivity a = launch();
        logIn(a, PHONE, PASSWORD);
        tap(a, R.id.btn_home);
        tap(a, R.id.layout_home_famous_brand_discount);
        assertTrue(top(a) instanceof HomeWebUrlFragment);
        assertEquals("名品折扣旗舰店", text(a, R.id.txt_title));
        // The WebView shadow only records the URL given to it and loads nothing, so this checks
        // which address the screen asked for.
        assertEquals("http://www.brand-outlet.example/demo_shouye.asp",
                shadowOf((WebView) view(a, R.id.webView)).getLastLoadedUrl());
        tap(a, R.id.btn_back);

        tap(a, R.id.layout_home_integral_mall);
        assertTrue(String.valueOf(top(a)), top(a) instanceof HomeWebUrlFragment);
        assertEquals("积分商城", text(a, R.id.txt_title));
        String url = shadowOf((WebView) view(a, R.id.webView)).getLastLoadedUrl();
        // The mall address comes back from the server and carries the user's server Id, which
        // differs per account. For that reason only its start and the Id are checked, not the
        // whole string.
        assertTrue(url, url.startsWith("https://api.callcenter.example:2381/duiba/autoLogin"));
        assertTrue(url, url.contains(ApiServer.user(PHONE).get("Id").getAsString()));
    }

    /** The shop list on the sort tab in front of the "找商家" screen. */
    private static List<String> shops(MainActivity a) {
        NearbyBussinessFragment screen = (NearbyBussinessFragment) top(a);
        ViewPager pages = (ViewPager) view(a, R.id.vpBussiness);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the fragment of the page now shown. After the sort tab changes, the list read is
        // that new page's list.
        Fragment page = screen.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpBussiness + ":" + pages.getCurrentItem());
        View list = page.getView().findViewById(R.id.pull_refresh_nearbydiscount_listview);
        // The pull-to-refresh view wraps the real ListView, and getRefreshableView() returns the
        // list whose rows rows() reads.
        return rows(((com.handmark.pulltorefresh.library.PullToRefreshListView) list).getRefreshableView(),
                R.id.txt_nearbybussiness_name);
    }

    /** Each street's nearby shops, nearest first; the "综合" tab ranks by level; a name search finds one shop of that street. */
    @Test
    public void nearbyShopsSortAndSearch() {
        MainActivity a = launch();
        tap(a, R.id.layout_home_search_bussiness);
        assertEquals("商业街", text(a, R.id.txt_nearbybussiness_title));
        assertEquals(Arrays.asList("福田口岸便利店", "闪送跑腿福田站"), shops(a));
        tap(a, R.id.txt_nearbybussiness_ensemble);
        // The "综合" tab must reverse the default nearest-first order of these two shops.
        assertEquals(Arrays.asList("闪送跑腿福田站", "福田口岸便利店"), shops(a));
        enter(a, R.id.etSearch, "水果");
        tap(a, R.id.btnSearch);
        // The same word on this street finds nothing, while on the second street it finds that
        // street's one fruit shop.
        assertTrue(rows(list(a, R.id.prlvBussiness), R.id.txt_nearbybussiness_name).isEmpty());
        tap(a, R.id.btn_nearbybussiness_back);

        tap(a, R.id.layout_home_discount);
        assertEquals("邻里街", text(a, R.id.txt_nearbybussiness_title));
        assertEquals(Collections.singletonList("鲜丰水果（华强店）"), shops(a));
        enter(a, R.id.etSearch, "水果");
        tap(a, R.id.btnSearch);
        assertEquals(Collections.singletonList("鲜丰水果（华强店）"), rows(list(a, R.id.prlvBussiness), R.id.txt_nearbybussiness_name));
        tapRow(list(a, R.id.prlvBussiness), 0);
        assertTrue(top(a) instanceof BussinessDetialFragment);

        ApiServer.vendor("102").addProperty("Neighbor", 0);
        a = launch();
        tap(a, R.id.layout_home_discount);
        // screen() also reads a dialog in front, so this passes whether the message is on the
        // screen itself or in a dialog.
        assertTrue(screen(a), screen(a).contains("邻里街正在招商中"));
    }

    /** A shop's page: its name, its categories, the goods of one category, and a search in the shop. */
    @Test
    public void shopShowsCategoriesGoodsAndSearch() {
        MainActivity a = launch();
        CustomerFlow.openShop(a, "福田口岸便利店");
        assertTrue(top(a) instanceof BussinessDetialFragment);
        assertEquals("福田口岸便利店", text(a, R.id.txt_bussinessdetial_name));
        assertEquals(Arrays.asList("全部商品", "饮用水", "碳酸饮料", "乳制品", "饼干糕点", "纸巾", "洗衣液"),
                rows(list(a, R.id.lvCategory), R.id.txt_name));
        assertEquals(6, rows(list(a, R.id.pull_refresh_bussinessdetial_listview), R.id.txt_nearbydiscount_introduction).size());

        // tapRow(list, text) checks every row, including rows below the fold built through the
        // adapter, and taps the first row that shows the text.
        tapRow(list(a, R.id.lvCategory), "碳酸饮料");
        assertEquals(Collections.singletonList("可口可乐 330ml"),
                rows(list(a, R.id.pull_refresh_bussinessdetial_listview), R.id.txt_nearbydiscount_introduction));

        // The first tap comes before any text is entered. The second tap, with "牛奶" in the field,
        // runs the search in this shop.
        tap(a, R.id.btnSearch);
        enter(a, R.id.etSearch, "牛奶");
        tap(a, R.id.btnSearch);
        assertEquals(Collections.singletonList("伊利纯牛奶 250ml*24"),
                rows(list(a, R.id.pull_refresh_bussinessdetial_listview), R.id.txt_nearbydiscount_introduction));
    }

    /** The category tab's root and sub categories; a sub category lists its goods from nearby shops. */
    @Test
    public void categoriesListTheirGoods() {
        MainActivity a = launch();
        tap(a, R.id.btn_classification);
        assertEquals(Arrays.asList("食品饮料", "日用百货", "生鲜果蔬", "跑腿服务"),
                rows((AdapterView<?>) a.findViewById(R.id.listview_catalogue_rank1), R.id.txt_name));
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.stickyGridHeadersGridView);
        View water = withText(grid, "饮用水");
        // The grid cell is clicked through performItemClick with id 0 instead of tapRow. The
        // settle() that follows is needed because this path does not settle by itself.
        grid.performItemClick(water, grid.getPositionForView(water), 0);
        settle();
        assertTrue(String.valueOf(top(a)), top(a) instanceof SearchResultFragment);
        // The two rows show the same product name, and both the names and the count of two are
        // checked.
        assertEquals(Arrays.asList("农夫山泉饮用天然水 550ml", "农夫山泉饮用天然水 550ml"),
                rows(list(a, R.id.pull_refresh_searchresult), R.id.txt_commondity_introduction));
    }

    /** A root whose sub categories failed to load leaves the root list usable; choosing it again loads them. */
    @Test
    public void failedSubCategoriesCanBeAskedForAgain() {
        MainActivity a = launch();
        tap(a, R.id.btn_classification);
        AdapterView<?> roots = (AdapterView<?>) a.findViewById(R.id.listview_catalogue_rank1);
        // The server is down only for this one tap. The finally block starts it again even if
        // tapRow throws, so the rest of the test can reach it.
        ApiServer.stop();
        try {
            tapRow(roots, "日用百货");
        } finally {
            ApiServer.start();
        }
        assertTrue(roots.isEnabled());
        tapRow(roots, "日用百货");
        // withText throws when no visible view shows "洗衣液", so this line is the check that the
        // second choice loaded the sub categories.
        withText(a.findViewById(R.id.stickyGridHeadersGridView), "洗衣液");
    }

    /** The keyword search screen (nothing in the app opens it, so it is put up here): hot words, history. */
    @Test
    public void keywordSearchWithHotWordsAndHistory() {
        MainActivity a = launch();
        // The fragment is added on top with a back stack entry, and settle() lets the commit run
        // and the hot words arrive.
        a.getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_container, SearchFragment.newInstance()).addToBackStack(null).commit();
        settle();
        ViewGroup hot = (ViewGroup) view(a, R.id.view_search_hot_key);
        withText(hot, "矿泉水");
        enter(a, R.id.edit_search, "苹果");
        tap(a, R.id.btn_search_search);
        assertTrue(top(a) instanceof SearchResultFragment);
        assertEquals(Collections.singletonList("烟台红富士苹果 约500g"),
                rows(list(a, R.id.pull_refresh_searchresult), R.id.txt_commondity_introduction));
        tap(a, R.id.btn_seatchresult_back);

        // Popping the old search screen and adding a new instance makes the history list load
        // again, so it must show the earlier search "苹果".
        a.getSupportFragmentManager().popBackStack();
        a.getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_container, SearchFragment.newInstance()).addToBackStack(null).commit();
        settle();
        // Text id 0 makes rows() join all texts of a row, so each row here must show only the
        // search word.
        assertEquals(Collections.singletonList("苹果"), rows(list(a, R.id.listview_search_recently), 0));
        // Tapping a hot word runs its search straight away, with no text entered and no search
        // button tapped.
        click(withText((ViewGroup) view(a, R.id.view_search_hot_key), "牛奶"));
        assertEquals(Collections.singletonList("伊利纯牛奶 250ml*24"),
                rows(list(a, R.id.pull_refresh_searchresult), R.id.txt_commondity_introduction));
    }

    /** A product's page (here from the home banner, by id): name and price from the server. */
    @Test
    public void productDetail() {
        MainActivity a = launch();
        // Banner 0 is the page shown at launch, so it can be clicked without moving the pager.
        click(banner(a, 0));
        assertTrue(String.valueOf(top(a)), top(a) instanceof CommodityDetialFragment);
        assertEquals("伊利纯牛奶 250ml*24", text(a, R.id.txt_commoditydetial_name));
        // Only "59.9" has to appear, so a currency sign or label around the price does not break
        // the check.
        assertTrue(text(a, R.id.txt_commoditydetial_price), text(a, R.id.txt_commoditydetial_price).contains("59.9"));
    }
}

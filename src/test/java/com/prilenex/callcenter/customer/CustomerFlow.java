package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.launch;
import static com.prilenex.callcenter.AppDriver.lastToast;
import static com.prilenex.callcenter.AppDriver.row;
import static com.prilenex.callcenter.AppDriver.settle;
import static com.prilenex.callcenter.AppDriver.tapRow;
import static com.prilenex.callcenter.AppDriver.withText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.ui.LoginFragment;
import com.prilenex.callcenter.customer.ui.RegisterFragment;
import com.prilenex.callcenter.server.ApiServer;
import com.prilenex.callcenter.vendor.ServerCalls;

import java.util.List;

/**
 * The customer's way in, as the app joins it: the launcher's MainActivity (AppDriver.launch()), then
 * register or log in on its screens; screens opened into R.id.layout_container, views looked up on
 * the screen in front.
 */
public final class CustomerFlow {

    public static final String PHONE = "13912345678";
    /**
     * The password every helper here registers and logs in with. signIn creates the account with
     * it and then types it on the log-in screen, so both uses must stay the same value.
     */
    public static final String PASSWORD = "secret123";

    private CustomerFlow() {
    }

    /** The screen in front: the last fragment opened into the container, or null on the tabs. */
    public static Fragment top(MainActivity a) {
        // Null when nothing has been opened into the container and only the tabs are showing.
        return a.getSupportFragmentManager().findFragmentById(R.id.layout_container);
    }

    /** The newest screen of this class in MainActivity's container (or pager). */
    public static <T extends Fragment> T top(MainActivity main, Class<T> type) {
        List<Fragment> all = main.getSupportFragmentManager().getFragments();
        // Walks from the end so the most recently added instance wins. isInstance is false for
        // null entries, and isAdded skips fragments that are listed but no longer attached.
        for (int i = all.size() - 1; i >= 0; i--) {
            Fragment f = all.get(i);
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        // The fragment list and the last toast go into the message, so a failure shows what was on
        // screen instead.
        throw new AssertionError("no " + type.getSimpleName() + " on screen; fragments: " + all + "; toast: " + lastToast());
    }

    /** The view with this id on the screen in front (the top fragment, else the tabs). */
    public static View view(MainActivity a, int id) {
        Fragment f = top(a);
        // Looks in the top fragment first so that an id which also exists on the tabs underneath
        // resolves to the screen in front. Falls back to the activity when there is no fragment or
        // its view is not created yet.
        View v = f != null && f.getView() != null ? f.getView().findViewById(id) : null;
        if (v == null) v = a.findViewById(id);
        // getResourceEntryName turns the id into its resource name for the message.
        assertNotNull("no view " + a.getResources().getResourceEntryName(id) + " on the screen", v);
        return v;
    }

    public static void tap(MainActivity a, int id) {
        click(view(a, id));
    }

    public static void tap(Fragment screen, int id) {
        // Asserting first makes a missing view fail with the id and the screen, instead of leaving
        // null to whatever click does with it.
        assertNotNull("no view " + id + " on " + screen, screen.getView().findViewById(id));
        click(screen.getView().findViewById(id));
    }

    public static void enter(MainActivity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    public static void enter(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    /** The view showing {@code text} on a screen (fragment). */
    public static TextView on(Fragment screen, String text) {
        return withText(screen.getView(), text);
    }

    /** "我的" → log-in screen → 注册新用户, with the SMS code the server sent; the app is then logged in. */
    public static MainActivity register(MainActivity main, String phone, String password) {
        tap(main, R.id.btn_user);
        tap(top(main, LoginFragment.class), R.id.txt_login_register);
        RegisterFragment reg = top(main, RegisterFragment.class);
        enter(reg, R.id.edit_register_phone, phone);
        tap(reg, R.id.btn_register_verification_code);
        // Read from the test server only after the send-code tap, standing in for the SMS. The
        // assert stops here if nothing was recorded for this phone.
        String code = ApiServer.lastCaptcha(phone);
        assertNotNull("no SMS code sent to " + phone, code);
        enter(reg, R.id.edit_register_verification_code, code);
        enter(reg, R.id.edit_register_password, password);
        // The confirmation field gets the same password so the two entries match.
        enter(reg, R.id.edit_register_repassword, password);
        tap(reg, R.id.btn_register);
        // Lets the registration round trip finish before the caller checks logged-in state.
        settle();
        return main;
    }

    /** A new customer registered through the app's screens, from the launcher on. */
    public static MainActivity register(String phone) {
        return register(launch(), phone, PASSWORD);
    }

    /** Logs in on the log-in screen the "我的" tab opens for a guest. */
    public static void logIn(MainActivity main, String phone, String password) {
        tap(main, R.id.btn_user);
        LoginFragment login = top(main, LoginFragment.class);
        enter(login, R.id.edit_login_phone, phone);
        enter(login, R.id.edit_login_password, password);
        tap(login, R.id.btn_login);
    }

    /** A customer registered over HTTPS (where registering is not what a test is about), then logged in on the app's screens. */
    public static MainActivity signIn(String phone) {
        // The account is made directly on the server so the test starts at the log-in screen.
        ServerCalls.createAccount(phone, PASSWORD);
        MainActivity main = launch();
        logIn(main, phone, PASSWORD);
        // Checked here so a failed log-in reports its toast at once rather than surfacing in a
        // later step.
        assertTrue("not logged in; toast: " + lastToast(), AppInfo.INSTANCE.isLogin(main));
        return main;
    }

    /** Opens "找商家" on the home tab and then the shop named {@code shop} from the nearest-first list. */
    public static void openShop(MainActivity a, String shop) {
        tap(a, R.id.layout_home_search_bussiness);
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages. Position 0 is the first page, the nearest-first list.
        Fragment page = top(a).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpBussiness + ":0");
        tapRow(((com.handmark.pulltorefresh.library.PullToRefreshListView)
                page.getView().findViewById(R.id.pull_refresh_nearbydiscount_listview)).getRefreshableView(), shop);
    }

    /** On a shop's page: "＋" {@code count - 1} times on a product's row, then "加入购物车". */
    public static void addToCart(MainActivity a, String product, int count) {
        // The row's count starts at 1, so count 2 means one "＋" tap, and a count of 1 or less taps
        // none.
        for (int i = 1; i < count; i++) click(goods(a, product).findViewById(R.id.btn_nearbydiscount_plus));
        click(goods(a, product).findViewById(R.id.tv_nearbydiscount_place_order));
    }

    private static View goods(MainActivity a, String product) {
        View goods = row(list(a, R.id.pull_refresh_bussinessdetial_listview), product);
        assertNotNull("no goods \"" + product + "\"", goods);
        return goods;
    }

    /** The list view on the screen in front (a pull-to-refresh list gives its inner list). */
    public static AbsListView list(MainActivity a, int id) {
        View v = view(a, id);
        // The pull-to-refresh wrapper is not an AbsListView itself. getRefreshableView gives the
        // inner list the cast needs.
        if (v instanceof com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase) {
            return (AbsListView) ((com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?>) v).getRefreshableView();
        }
        return (AbsListView) v;
    }
}

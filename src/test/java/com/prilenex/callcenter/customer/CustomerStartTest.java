package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.screen;
import static com.prilenex.callcenter.customer.CustomerStart.tap;
import static com.prilenex.callcenter.customer.CustomerStart.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.ui.LoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customer start (issue 5): the launcher's MainActivity and its five tabs, two of them behind the log-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerStartTest {

    @Before
    public void device() {
        freshDevice();
    }

    @Test
    public void launcherOpensTheFiveTabsAndMessagesAndUserNeedALogIn() {
        MainActivity main = CustomerStart.open();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        click(main.findViewById(R.id.btn_classification));
        assertEquals(1, pager.getCurrentItem());
        click(main.findViewById(R.id.btn_shoppingcart));
        assertEquals(3, pager.getCurrentItem());
        click(main.findViewById(R.id.btn_home));
        assertEquals(0, pager.getCurrentItem());

        // a guest: both gated tabs open the log-in screen and stay on home
        click(main.findViewById(R.id.btn_messagecenter));
        tap(top(main, LoginFragment.class), R.id.btn_login_back);
        click(main.findViewById(R.id.btn_user));
        assertTrue(screen(main), screen(main).contains("〈 登录"));
        assertEquals(0, pager.getCurrentItem());
        tap(top(main, LoginFragment.class), R.id.btn_login_back);

        CustomerStart.register(main, "13900000001");
        click(main.findViewById(R.id.btn_messagecenter));
        assertEquals(2, pager.getCurrentItem());
        click(main.findViewById(R.id.btn_user));
        assertEquals(4, pager.getCurrentItem());
        assertTrue(screen(main), screen(main).contains("暂无待确认的订单"));
        assertTrue(screen(main), screen(main).contains("13900000001"));
    }
}

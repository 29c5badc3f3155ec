package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.texts;
import static com.prilenex.callcenter.customer.OrderFlow.register;
import static com.prilenex.callcenter.customer.OrderFlow.top;
import static org.junit.Assert.assertTrue;

import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.ui.UserCouponFragment;
import com.prilenex.callcenter.customer.ui.UserNotifyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customer jobs J23 (my coupons), J25 (notifications). */
@RunWith(RobolectricTestRunner.class)
public class CustomerProfileTest {

    @Before
    public void device() {
        freshDevice();
    }

    @Test
    public void newCustomerSeesTheirCoupons() {
        MainActivity main = register("13900000023");
        click(main.findViewById(R.id.btn_user));
        click(main, "我的优惠券");
        String shown = texts(top(main, UserCouponFragment.class).getView()).toString();
        assertTrue(shown, shown.contains("新用户红包") && shown.contains("便利店专享券"));
    }

    @Test
    public void notificationsShowTheDailyNews() {
        MainActivity main = register("13900000025");
        click(main.findViewById(R.id.btn_user));
        click(main, "消息通知");
        String shown = texts(top(main, UserNotifyFragment.class).getView()).toString();
        assertTrue(shown, shown.contains("商户提现申请将在1-3个工作日内处理完毕。"));
    }
}

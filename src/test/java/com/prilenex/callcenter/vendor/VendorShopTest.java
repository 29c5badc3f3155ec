/*
 * Runs the shop's own pages after log-on: editing and submitting a sent-back profile, saving
 * contacts, reading a notice, and the settlement figures and a withdrawal. It also covers the
 * industry and area pickers, the location and map screens, and log off. minePage can first set
 * seed shop 101 to status 3 on the server, which makes the profile editable, and the tests check
 * the shop record ApiServer holds. Pickers and the map hand back their results through returnTo,
 * which passes a finished screen's result to the home page.
 */
package com.prilenex.callcenter.vendor;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.lastToast;
import static com.prilenex.callcenter.AppDriver.next;
import static com.prilenex.callcenter.AppDriver.screen;
import static com.prilenex.callcenter.AppDriver.tapRow;
import static com.prilenex.callcenter.AppDriver.withText;
import static com.prilenex.callcenter.vendor.VendorScreen.alert;
import static com.prilenex.callcenter.vendor.VendorScreen.dialog;
import static com.prilenex.callcenter.vendor.VendorScreen.returnTo;
import static com.prilenex.callcenter.vendor.VendorScreen.shown;
import static com.prilenex.callcenter.vendor.VendorScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilenex.callcenter.server.ApiServer;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlConfig.ConfigActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlHome.HomeActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlLocation.LocationActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlLogOn.LogOnActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlMap.MapActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlNotifyDetail.NotifyDetailActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu01.SelectMenu01Activity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu03.SelectMenu03Activity;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GADBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Vendor jobs: the "mine" page (shop profile, contacts, notices, statistics, balance, withdrawal),
 * industry picker, area picker, map and location, notice detail, log off.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorShopTest {

    private static final String SHOP = "101";

    @Before
    public void device() {
        freshDevice();
        // Storage is mounted before each test because the photo step of the profile test keeps its
        // files there.
        VendorScreen.mountedStorage();
    }

    /** The "mine" page of a shop whose profile the back office sent back (status 3), so it may be edited. */
    private static HomeActivity minePage(boolean editable) {
        // With editable false the shop keeps its seed status, which the formal-shop test needs in
        // order to find no edit dialog.
        if (editable) ApiServer.reviewVendor(SHOP, 3);
        HomeActivity home = VendorFlow.logOn();
        click(home, "我的");
        return home;
    }

    private static String text(View root, int id) {
        // Reads only a shown view, because the home page's fragments reuse the same ids.
        return ((TextView) shown(root, id)).getText().toString();
    }

    @Test
    public void sentBackProfileIsEditedAndSubmittedForReview() throws Exception {
        HomeActivity home = minePage(true);
        // For a sent-back profile, clicking the shop name opens an edit dialog; the new name is
        // typed and confirmed inside that dialog.
        click(home, "福田口岸便利店");
        type(dialog(), R.id.edittext_01, "福田口岸便利店（二店）");
        click(withText(dialog(), "确定"));

        click(shown(home, R.id.imagebutton_01));
        // Borrows the photo-picking steps of VendorProductsTest to set a new shop image.
        VendorProductsTest.pickPhoto(home);
        click(home, "提交审核");
        JsonObject shop = ApiServer.vendor(SHOP);
        // The image URL must no longer end in the seed file name, the status becomes 1, and the
        // submit button leaves the screen.
        assertTrue(shop.get("ImageURL").getAsString(), !shop.get("ImageURL").getAsString().endsWith("shop_101.png"));
        assertEquals(1, shop.get("AccountStatus").getAsInt());
        assertEquals("福田口岸便利店（二店）", shop.get("Name").getAsString());
        assertTrue(screen(home), !screen(home).contains("提交审核"));
    }

    @Test
    public void formalShopCannotEditItsProfileButSavesItsContacts() {
        HomeActivity home = minePage(false);
        click(home, "福田口岸便利店");
        // For a formal shop the click opens no edit dialog, so that dialog's text never appears on
        // screen.
        assertTrue("no edit dialog for a formal shop", !screen(home).contains("店铺名称\" !"));

        click(home, "设置");
        click(home, "陈国强");
        type(dialog(), R.id.edittext_01, "陈小强");
        click(withText(dialog(), "确定"));
        click(home, "保存联系人");
        // alert() is used because the success alert may sit behind a later busy dialog.
        assertTrue(alert(), alert().contains("联系方式保存成功"));
        assertEquals("陈小强", ApiServer.vendor(SHOP).getAsJsonObject("ContactInfo").get("Contacts").getAsString());
    }

    @Test
    public void noticeListOpensTheNoticeDetail() {
        HomeActivity home = minePage(false);
        click(home, "通知");
        tapRow(shown(home, R.id.listview_01), "2024-04-28 16:00:00");
        NotifyDetailActivity detail = next(home, NotifyDetailActivity.class);
        String shown = text(detail.getWindow().getDecorView(), R.id.textview_01);
        assertTrue(shown, shown.contains("五一营业提醒") && shown.contains("暂停营业请在首页关闭接单"));
    }

    @Test
    public void settlementShowsSalesAndBalanceAndWithdrawsMoney() {
        HomeActivity home = minePage(false);
        click(home, "结算");
        // Today's sales are read before the balance tab is chosen; the seed balance then reads
        // 1280.50.
        assertEquals("today's sales as the server counts them", "0.00", text(home.getWindow().getDecorView(), R.id.textview_12));
        click(home, "结算");
        click(shown(home, R.id.radiobutton_02));
        assertEquals("1280.50", text(home.getWindow().getDecorView(), R.id.textview_0212));

        click(home, "申请提现");
        // Withdrawing with no amount only shows the text_value_00249 toast, and the amount is then
        // typed into the dialog that is still in front.
        click(withText(dialog(), "提现"));
        assertEquals(home.getString(R.string.text_value_00249), lastToast());
        type(dialog(), R.id.edittext_01, "100");
        click(withText(dialog(), "提现"));
        assertTrue(alert(), alert().contains("提现申请已提交"));
        // A withdrawal of 100 takes the server balance from 1280.50 to 1180.5.
        assertEquals(1180.5, ApiServer.vendor(SHOP).get("Amount").getAsDouble(), 0.001);
    }

    @Test
    public void industryPickerFillsTheProfile() {
        HomeActivity home = minePage(true);
        click(home, "便利店");
        SelectMenu01Activity menu = next(home, SelectMenu01Activity.class);
        tapRow(shown(menu, R.id.listview_01), "超市");
        // The picker finishes with its choice, and returnTo hands that choice to the home page,
        // which writes it into textview_01.
        returnTo(home, menu);
        assertEquals("超市", text(home.getWindow().getDecorView(), R.id.textview_01));
    }

    @Test
    public void areaPickerReadsTheLocalAreaListIntoTheProfile() {
        HomeActivity home = minePage(true);
        click(shown(home, R.id.textview_16));
        SelectMenu03Activity menu = next(home, SelectMenu03Activity.class);
        // Each tap goes one level down (province, city, district, street), and the four names come
        // back joined by commas.
        tapRow(shown(menu, R.id.listview_01), "广东省");
        tapRow(shown(menu, R.id.listview_01), "深圳市");
        tapRow(shown(menu, R.id.listview_01), "南山区");
        tapRow(shown(menu, R.id.listview_01), "南头街道");
        returnTo(home, menu);
        assertEquals("广东省,深圳市,南山区,南头街道", text(home.getWindow().getDecorView(), R.id.textview_16));
    }

    @Test
    public void locationAndMapPickerGiveTheShopsPlace() {
        HomeActivity home = minePage(true);
        GAApplication app = (GAApplication) home.getApplication();
        // imgbtn_01 opens the location screen on the orders page but the settings screen on the
        // mine page, so the tab chosen first decides which one opens.
        click(home, "订单");
        click(shown(home, R.id.imgbtn_01));
        LocationActivity here = next(home, LocationActivity.class);
        assertTrue(screen(here), screen(here).contains(app.getParams("GAKEY_BAIDU_ADDRESS")));
        // The location screen shows the address kept in the application under GAKEY_BAIDU_ADDRESS
        // together with the coordinates.
        assertTrue(screen(here), screen(here).contains("114.0596,22.5434"));

        click(home, "我的");
        // Clicking the seed address opens the map screen, and the address typed there comes back
        // into textview_04.
        click(home, "福华路88号");
        MapActivity map = next(home, MapActivity.class);
        type(map.getWindow().getDecorView(), R.id.edittext_01, "福华路100号");
        click(map, "确定");
        returnTo(home, map);
        assertEquals("福华路100号", text(home.getWindow().getDecorView(), R.id.textview_04));
    }

    @Test
    public void logOffForgetsTheSessionAndReturnsToLogOn() {
        HomeActivity home = minePage(false);
        click(shown(home, R.id.imgbtn_01));
        ConfigActivity config = next(home, ConfigActivity.class);
        click(config, "退出登录");
        next(config, LogOnActivity.class);
        // Log off removes the session token from the application and writes "false" for auto
        // log-on into the app's local parameters table.
        assertNull(((GAApplication) home.getApplication()).getParams("GAKEY_SESSION_TOKEN"));
        SQLiteDatabase db = new GADBHelper(home, "gabdata.db", 1).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT txtvalue_01 FROM t_params WHERE group_id=? AND funtion_id=?", new String[]{"sginuppage", "autologin"});
        c.moveToFirst();
        assertEquals("false", c.getString(0));
        c.close();
    }
}

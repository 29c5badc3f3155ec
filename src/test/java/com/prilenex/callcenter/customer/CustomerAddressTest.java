/*
 * Drives the customer app under Robolectric through its delivery addresses. It opens 我的 → 收货地址,
 * checks that an empty form is refused, and adds two addresses through the region picker and the
 * map. It then makes the second address the default, renames the first and deletes it. After each
 * step it compares the on-screen list with what Customer/GetAddressList returns, which onServer
 * reduces to a map of contact → "full address isDefault".
 */
package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.call;
import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.lastToast;
import static com.prilenex.callcenter.AppDriver.row;
import static com.prilenex.callcenter.AppDriver.rows;
import static com.prilenex.callcenter.AppDriver.tapRow;
import static com.prilenex.callcenter.customer.CustomerFlow.enter;
import static com.prilenex.callcenter.customer.CustomerFlow.signIn;
import static com.prilenex.callcenter.customer.CustomerFlow.tap;
import static com.prilenex.callcenter.customer.CustomerFlow.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.ui.AddressFragment;
import com.prilenex.callcenter.customer.ui.AddressSettingFragment;
import com.prilenex.callcenter.customer.ui.DetailMapAddressFragment;
import com.prilenex.callcenter.customer.ui.UserAddressManageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/** Customer job: delivery addresses (add with the region picker and the map, edit, set default, delete). */
@RunWith(RobolectricTestRunner.class)
public class CustomerAddressTest {

    @Before
    public void device() {
        // Runs before every test, so each test starts from freshDevice() and not from what an
        // earlier test left behind.
        freshDevice();
    }

    /** 我的 → 收货地址. */
    private static UserAddressManageFragment addresses(MainActivity main) {
        click(main.findViewById(R.id.btn_user));
        click(main.findViewById(R.id.btn_user_bookorder_address));
        // top picks the newest added UserAddressManageFragment and throws an AssertionError
        // listing the fragments and the last toast if there is none.
        return top(main, UserAddressManageFragment.class);
    }

    private static ListView list(UserAddressManageFragment screen) {
        // getView must already be non-null here, so this only works once the fragment has created
        // its view.
        return screen.getView().findViewById(R.id.listview_address);
    }

    /** 添加新地址: name and phone typed, 广东省深圳市 and {@code district}/{@code town} picked, then a place on the map → 保存. */
    private static void add(MainActivity main, String name, String phone, String district, String town, String place) {
        // add starts from the address list and looks it up again instead of taking it as an
        // argument.
        tap(top(main, UserAddressManageFragment.class), R.id.btn_add_address);
        AddressSettingFragment edit = top(main, AddressSettingFragment.class);
        enter(edit, R.id.edit_name, name);
        enter(edit, R.id.edit_phone, phone);
        tap(edit, R.id.edit_area);
        // The picker goes down one level per tap: province, city, district, then town. The
        // fragment is looked up again on each pass, so every tap hits the newest AddressFragment.
        for (String region : new String[]{"广东省", "深圳市", district, town}) {
            // The pull-to-refresh view wraps the real ListView, and getRefreshableView returns the
            // inner list whose rows tapRow searches.
            tapRow(((PullToRefreshListView) top(main, AddressFragment.class).getView().findViewById(R.id.listview_address))
                    .getRefreshableView(), region);
        }
        // The detail field opens the map picker, where a place row is chosen and "2楼" is typed as
        // the floor before confirming.
        tap(edit, R.id.edit_detial_address);
        DetailMapAddressFragment map = top(main, DetailMapAddressFragment.class);
        tapRow((ListView) map.getView().findViewById(R.id.listview_point), place);
        enter(map, R.id.edt_floor_number, "2楼");
        tap(map, R.id.txt_ok);
        tap(edit, R.id.btn_save);
    }

    private static void confirm() {
        // getLatestAlertDialog returns the most recently shown dialog, so confirm must come
        // straight after the click that opens it.
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        click(sure.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The customer's addresses on the server: contact → full address and "1" for the default one. */
    private static Map<String, String> onServer(MainActivity main) {
        // A TreeMap makes the comparison ignore server order, but it is keyed by contact, so two
        // addresses with the same contact would collapse into one entry.
        Map<String, String> out = new TreeMap<>();
        for (JsonElement e : call("Customer/GetAddressList", AppInfo.INSTANCE.getToken(main), null).getAsJsonArray("Data")) {
            // The value joins FullAddress, a space and IsDefault, for example "广东省深圳市福田区福田街道 1".
            out.put(e.getAsJsonObject().get("Contact").getAsString(),
                    e.getAsJsonObject().get("FullAddress").getAsString() + " " + e.getAsJsonObject().get("IsDefault").getAsString());
        }
        return out;
    }

    @Test
    public void addEditSetDefaultAndDeleteAddresses() {
        MainActivity main = signIn("13900000027");
        UserAddressManageFragment screen = addresses(main);
        tap(screen, R.id.btn_add_address);
        // Saving the untouched form must be refused with the toast asking for the receiver's name.
        tap(top(main, AddressSettingFragment.class), R.id.btn_save);
        assertEquals("请填写收货人", lastToast().trim());
        // Backing out of the empty form leaves the list on top for add.
        tap(top(main, AddressSettingFragment.class), R.id.btn_address_setting_back);

        // Both addresses use the same map place and differ only in district and town.
        add(main, "王小明", "13700000027", "福田区", "福田街道", "莲花山公园");
        add(main, "李小红", "13700000028", "南山区", "南头街道", "莲花山公园");
        ListView shown = list(screen);
        assertEquals(Arrays.asList("王小明", "李小红"), rows(shown, R.id.txt_address_username));
        Map<String, String> want = new TreeMap<>();
        // The first address added became the default, and the server's FullAddress holds only the
        // region chain, not the map place or floor.
        want.put("王小明", "广东省深圳市福田区福田街道 1");
        want.put("李小红", "广东省深圳市南山区南头街道 0");
        assertEquals(want, onServer(main));

        // Ticking another row's checkbox asks for confirmation before it becomes the default.
        click(row(shown, "李小红").findViewById(R.id.checkbox_address));
        confirm();
        // The address screen is reopened so the list is rebuilt before its checkbox is read.
        screen = addresses(main);
        assertTrue(((CheckBox) row(list(screen), "李小红").findViewById(R.id.checkbox_address)).isChecked());
        // The default has moved: 李小红 now ends in " 1" and 王小明 in " 0".
        assertTrue(onServer(main).get("李小红").endsWith(" 1") && onServer(main).get("王小明").endsWith(" 0"));

        // layout_setting opens that row's edit screen.
        click(row(list(screen), "王小明").findViewById(R.id.layout_setting));
        AddressSettingFragment edit = top(main, AddressSettingFragment.class);
        enter(edit, R.id.edit_name, "王大明");
        tap(edit, R.id.btn_save);
        // The renamed entry keeps its place at the head of the list.
        assertEquals(Arrays.asList("王大明", "李小红"), rows(list(screen), R.id.txt_address_username));

        click(row(list(screen), "王大明").findViewById(R.id.layout_setting));
        // Delete is on the edit screen and needs the dialog's positive button.
        tap(top(main, AddressSettingFragment.class), R.id.btn_delete);
        confirm();
        assertEquals(Arrays.asList("李小红"), rows(list(screen), R.id.txt_address_username));
        // With a single key, the sorted key set is a one-element list, so the server holds only
        // 李小红.
        assertEquals(Arrays.asList("李小红"), new java.util.ArrayList<>(onServer(main).keySet()));
    }
}

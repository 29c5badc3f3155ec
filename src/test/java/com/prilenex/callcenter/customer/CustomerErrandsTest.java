/*
 * Drives "help me buy" under Robolectric with a stub contacts provider. A customer registers,
 * types the request, picks the buy address on the map and a friend from the contacts, then sends
 * the order. The test then reads the order number from the message tab and checks the server's
 * copy of the order. AddressBook answers every query with one fixed row and is registered under
 * ContactsContract.AUTHORITY before each test.
 */
package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.lastToast;
import static com.prilenex.callcenter.AppDriver.screen;
import static com.prilenex.callcenter.AppDriver.texts;
import static com.prilenex.callcenter.customer.CustomerFlow.enter;
import static com.prilenex.callcenter.AppDriver.tapRow;
import static com.prilenex.callcenter.customer.CustomerFlow.tap;
import static com.prilenex.callcenter.customer.CustomerFlow.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.ui.BookOrderDetialFragment;
import com.prilenex.callcenter.customer.ui.ContactsIndexListFragment;
import com.prilenex.callcenter.customer.ui.DetailMapAddressFragment;
import com.prilenex.callcenter.customer.ui.HelpMeBuyFragment;
import com.prilenex.callcenter.customer.ui.PagingFragment;
import com.prilenex.callcenter.customer.ui.RunErrandsMainFragment;

import com.prilenex.callcenter.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Customer job: run errands (help me buy) with the map picker, the phone's contacts, the route price and the order. */
@RunWith(RobolectricTestRunner.class)
public class CustomerErrandsTest {

    /** The phone's address book: one contact, as the contacts provider lists phone numbers. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready to serve queries.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, projection, selection and order are all ignored, so every query gets the same
            // two columns.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"王小明", "13700000002"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The stub supports no writes: delete and update change nothing and report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void device() {
        freshDevice();
        // Registered after freshDevice, so the contacts authority resolves to AddressBook for this
        // test.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void helpMeBuyWithMapAddressAndContactSendsTheErrand() {
        // register goes through the app's sign-up screens with the SMS code read from ApiServer.
        MainActivity main = CustomerFlow.register("13900000029");
        click(main.findViewById(R.id.layout_home_run_errands));
        tap(top(main, RunErrandsMainFragment.class), R.id.txt_help_me_buy);
        HelpMeBuyFragment buy = top(main, HelpMeBuyFragment.class);
        enter(buy, R.id.edt_requirement, "两瓶矿泉水");

        tap(buy, R.id.txt_address_from);
        DetailMapAddressFragment map = top(main, DetailMapAddressFragment.class);
        tapRow((ListView) map.getView().findViewById(R.id.listview_point), "莲花山公园");
        enter(map, R.id.edt_floor_number, "东门");
        tap(map, R.id.txt_ok);
        // The label joins the picked place and the floor text: "莲花山公园" + "东门".
        assertEquals("莲花山公园东门", ((TextView) buy.getView().findViewById(R.id.txt_address_from)).getText().toString());
        // The TextView is kept so its text can later be compared with the server's Price.
        TextView amount = buy.getView().findViewById(R.id.txt_amount);
        // The amount is shown once the buy address is set.
        assertEquals(View.VISIBLE, amount.getVisibility());

        tap(buy, R.id.txt_help_friend);
        tapRow((ListView) top(main, ContactsIndexListFragment.class).getView().findViewById(R.id.listview_contacts), "王小明");
        // Tapping the contact fills the mobile field with the number from AddressBook.
        assertEquals("13700000002", ((TextView) buy.getView().findViewById(R.id.edt_mobile)).getText().toString());

        tap(buy, R.id.txt_make_order);
        // The confirmation screen shows the map row's full street address with the floor text
        // appended. The screen text serves as the failure message.
        assertTrue(screen(main), screen(main).contains("购买地址:莲花山公园红荔路6030号东门"));
        tap(top(main, BookOrderDetialFragment.class), R.id.btn_ok);
        // top throws if no PagingFragment is present, so this line checks that the order went
        // through.
        top(main, PagingFragment.class);
        assertTrue(lastToast(), lastToast().startsWith("已通知1家商户"));

        // the request waits for offers on the message tab; the server holds the errand as typed
        click(main.findViewById(R.id.btn_messagecenter));
        String no = null;
        // Every text on the window is scanned and the last match wins. substring(4) drops the
        // four-character prefix "订单号：", and no stays null if nothing matches.
        for (String t : texts(main.getWindow().getDecorView())) if (t.startsWith("订单号：")) no = t.substring(4);
        JsonObject item = ApiServer.order(no).getAsJsonArray("Items").get(0).getAsJsonObject();
        assertEquals(1, item.get("DeliverType").getAsInt());
        assertEquals("两瓶矿泉水", item.get("DeliverGood").getAsString());
        // FromPhone is expected to be the number picked from the contacts.
        assertEquals("13700000002", item.get("FromPhone").getAsString());
        assertTrue(item.get("DeliverAddress1").getAsString().startsWith("莲花山公园"));
        // The server's Price is formatted as "¥%.2f", for example 12.5 → "¥12.50", and must equal
        // the label.
        assertEquals(amount.getText().toString(), String.format("¥%.2f", item.get("Price").getAsDouble()));
    }
}

/*
 * Drives the shopping cart under Robolectric. addToCartFromShop adds goods from a shop page while
 * logged out. manageCartThenLogIn changes counts, checks and deletes rows, then logs in. Screen
 * values are checked against the app's own SQLite file, which cart() reads as "VendorId/ProductId"
 * → Count for one CustomerId. The guest's rows sit under "default", and logging in is expected to
 * move them to the account's Id as given by ApiServer.
 */
package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.launch;
import static com.prilenex.callcenter.AppDriver.row;
import static com.prilenex.callcenter.AppDriver.rows;
import static com.prilenex.callcenter.customer.CustomerFlow.PASSWORD;
import static com.prilenex.callcenter.customer.CustomerFlow.PHONE;
import static com.prilenex.callcenter.customer.CustomerFlow.addToCart;
import static com.prilenex.callcenter.customer.CustomerFlow.enter;
import static com.prilenex.callcenter.customer.CustomerFlow.list;
import static com.prilenex.callcenter.customer.CustomerFlow.openShop;
import static com.prilenex.callcenter.customer.CustomerFlow.tap;
import static com.prilenex.callcenter.customer.CustomerFlow.top;
import static com.prilenex.callcenter.customer.CustomerFlow.view;
import static com.prilenex.callcenter.vendor.ServerCalls.createAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.ui.ShoppingCartFragment;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Customer jobs: add to cart and manage the cart. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCartTest {

    @Before
    public void device() {
        // Runs before every test, so each test starts from freshDevice().
        freshDevice();
    }

    /** What the app's local database (cts.db, table shopping_cart) holds for {@code userId}: shop/product → count. */
    private static Map<String, Integer> cart(MainActivity a, String userId) {
        Map<String, Integer> out = new TreeMap<>();
        // Opens the database file read-only at DatabaseManager's path instead of going through the
        // app's own access code.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DatabaseManager.DB_PATH + "/" + DatabaseManager.DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
        // The cursor is closed by try-with-resources and the database by finally, even when the
        // query fails. A row for vendor 101, product 2, count 2 becomes "101/2" → 2.
        try (Cursor c = db.rawQuery("select VendorId, ProductId, Count from shopping_cart where CustomerId=?", new String[]{userId})) {
            while (c.moveToNext()) out.put(c.getString(0) + "/" + c.getString(1), c.getInt(2));
        } finally {
            db.close();
        }
        // An empty map means no rows for that customer, as expected for "default" after log-in.
        return out;
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    /** Adding from a shop's page stores the goods in the local cart (logged out) and the badges count them. */
    @Test
    public void addToCartFromShop() {
        // No sign-in, so the cart rows are stored under the guest id "default".
        MainActivity a = launch();
        openShop(a, "福田口岸便利店");
        // addToCart presses ＋ count − 1 times and then adds, so 2 colas plus 1 milk make the badge
        // "3".
        addToCart(a, "可口可乐 330ml", 2);
        addToCart(a, "伊利纯牛奶 250ml*24", 1);
        assertEquals("3", text(view(a, R.id.txt_commoditydetial_cartcount)));
        // tvCount is on the activity's tabs, not on the shop page, so it is looked up on the
        // activity.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvCount).getVisibility());
        assertEquals("3", text(a.findViewById(R.id.tvCount)));
        Map<String, Integer> want = new TreeMap<>();
        // Cola is expected as product 2 and milk as product 3 of shop 101.
        want.put("101/2", 2);
        want.put("101/3", 1);
        assertEquals(want, cart(a, "default"));
        View cola = row(list(a, R.id.pull_refresh_bussinessdetial_listview), "可口可乐 330ml");
        ((TextView) cola.findViewById(R.id.edit_nearbydiscount_number)).setText("");
        click(cola.findViewById(R.id.btn_nearbydiscount_plus)); // an emptied box counts from 0
        // "1" shows that the emptied box was read as 0 before the ＋.
        assertEquals("1", text(cola.findViewById(R.id.edit_nearbydiscount_number)));

        MainActivity again = launch(); // the badge at the next start is read from the database
        assertEquals("3", text(again.findViewById(R.id.tvCount)));
    }

    /** Change a count, check and uncheck, delete; logging in moves the guest cart to the account. */
    @Test
    public void manageCartThenLogIn() {
        // The account must exist on the server first, or the log-in later in the test would fail.
        createAccount(PHONE, PASSWORD);
        MainActivity a = launch();
        openShop(a, "福田口岸便利店");
        addToCart(a, "可口可乐 330ml", 2);
        addToCart(a, "伊利纯牛奶 250ml*24", 1);
        tap(a, R.id.btn_commoditydetial_cart);
        assertTrue(top(a) instanceof ShoppingCartFragment);
        AdapterView<?> items = list(a, R.id.listview_shopping_cart);
        // Rows appear in the order the goods were added.
        assertEquals(Arrays.asList("可口可乐 330ml", "伊利纯牛奶 250ml*24"), rows(items, R.id.txt_shoppingcart_introduction));

        // Milk goes from 1 to 2 and cola from 2 to 1, and each change is written straight to the
        // guest's rows.
        click(row(items, "伊利纯牛奶 250ml*24").findViewById(R.id.btn_shoppingcart_plus));
        click(row(items, "可口可乐 330ml").findViewById(R.id.btn_shoppingcart_minus));
        assertEquals(Integer.valueOf(2), cart(a, "default").get("101/3"));
        assertEquals(Integer.valueOf(1), cart(a, "default").get("101/2"));

        View cola = row(items, "可口可乐 330ml");
        // With only cola checked at count 1, the total is ¥3.00.
        click(cola.findViewById(R.id.shoppingcart_checkbox));
        assertEquals("¥3.00", text(view(a, R.id.txt_sum_price)));
        click(cola.findViewById(R.id.shoppingcart_checkbox));
        // Unchecking brings the total back to ¥0.00, so the sum covers only checked rows.
        assertEquals("¥0.00", text(view(a, R.id.txt_sum_price)));

        // Only milk is checked, so delete is expected to remove milk and keep the unchecked cola.
        click(row(items, "伊利纯牛奶 250ml*24").findViewById(R.id.shoppingcart_checkbox));
        tap(a, R.id.btn_delete);
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        click(sure.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Collections.singletonList("可口可乐 330ml"), rows(list(a, R.id.listview_shopping_cart), R.id.txt_shoppingcart_introduction));
        // The database keeps only cola, still at count 1.
        assertEquals(Collections.singletonMap("101/2", 1), cart(a, "default"));

        // The same id is tapped twice. The first tap opens the log-in screen, and the second hits
        // its button because view looks on the front screen first.
        tap(a, R.id.btn_login);
        enter(a, R.id.edit_login_phone, PHONE);
        enter(a, R.id.edit_login_password, PASSWORD);
        tap(a, R.id.btn_login);
        // The account's Id comes from the server's own record, not from the app.
        String userId = ApiServer.user(PHONE).get("Id").getAsString();
        assertEquals(userId, AppInfo.INSTANCE.getUserId(a));
        // The guest's row moved to the account and nothing is left under "default".
        assertEquals(Collections.singletonMap("101/2", 1), cart(a, userId));
        assertEquals(Collections.emptyMap(), cart(a, "default"));
        // On failure the message names whatever fragment is on top.
        assertTrue(String.valueOf(top(a)), top(a) instanceof ShoppingCartFragment);
        List<String> shown = rows(list(a, R.id.listview_shopping_cart), R.id.txt_shoppingcart_introduction);
        assertEquals(Collections.singletonList("可口可乐 330ml"), shown);
    }
}

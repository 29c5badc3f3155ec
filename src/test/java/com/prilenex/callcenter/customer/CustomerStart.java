package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.settle;
import static com.prilenex.callcenter.AppDriver.start;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prilenex.callcenter.AppDriver;

import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.base.MyApplaction;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.customer.ui.LoginFragment;
import com.prilenex.callcenter.customer.ui.RegisterFragment;
import com.prilenex.callcenter.server.ApiServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The customer's way in, as the app joins it: the launcher's MainActivity, then register or log in on its screens. */
public final class CustomerStart {

    public static final String PASSWORD = "secret66";

    private CustomerStart() {
    }

    /**
     * Statics a new app process starts with: Robolectric keeps the app's classes loaded from one test
     * to the next, so the location mode and the database helper (which adds its own tables only
     * when first made) would carry over from the previous test's device.
     */
    private static void freshProcess() {
        MyApplaction.location_type = 2;
        try {
            Field db = DatabaseManager.class.getDeclaredField("dbManager");
            db.setAccessible(true);
            Object old = db.get(null);
            if (old != null) {
                Field open = DatabaseManager.class.getDeclaredField("database");
                open.setAccessible(true);
                ((android.database.sqlite.SQLiteDatabase) open.get(old)).close();
            }
            db.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** MainActivity as the launcher starts it (the package manager's launch intent), in a new process. */
    public static MainActivity open() {
        freshProcess();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertNotNull("no launcher activity", launch);
        return start(launch);
    }

    /** The newest screen of this class in MainActivity's container (or pager). */
    public static <T extends Fragment> T top(MainActivity main, Class<T> type) {
        List<Fragment> all = main.getSupportFragmentManager().getFragments();
        for (int i = all.size() - 1; i >= 0; i--) {
            Fragment f = all.get(i);
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " on screen; fragments: " + all);
    }

    public static void tap(Fragment screen, int id) {
        assertNotNull("no view " + id + " on " + screen, screen.getView().findViewById(id));
        click(screen.getView().findViewById(id));
    }

    public static void fill(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    /** Taps the row of a list that shows {@code text} (scrolled to, if it is below the fold). */
    public static void pick(ListView list, String text) {
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> shown = AppDriver.texts(row);
            if (shown.contains(text)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
            seen.addAll(shown);
        }
        throw new AssertionError("no row shows \"" + text + "\" in: " + seen);
    }

    /** A new customer: "我的" → log-in screen → 注册新用户, with the SMS code the server sent (the app logs them in). */
    public static MainActivity register(String phone) {
        return register(open(), phone);
    }

    public static MainActivity register(MainActivity main, String phone) {
        click(main.findViewById(R.id.btn_user));
        tap(top(main, LoginFragment.class), R.id.txt_login_register);
        RegisterFragment reg = top(main, RegisterFragment.class);
        fill(reg, R.id.edit_register_phone, phone);
        tap(reg, R.id.btn_register_verification_code);
        fill(reg, R.id.edit_register_verification_code, ApiServer.lastCaptcha(phone));
        fill(reg, R.id.edit_register_password, PASSWORD);
        fill(reg, R.id.edit_register_repassword, PASSWORD);
        tap(reg, R.id.btn_register);
        settle();
        return main;
    }

    /** Logs in on the log-in screen the user tab opens for a guest. */
    public static void logIn(MainActivity main, String phone, String password) {
        click(main.findViewById(R.id.btn_user));
        LoginFragment login = top(main, LoginFragment.class);
        fill(login, R.id.edit_login_phone, phone);
        fill(login, R.id.edit_login_password, password);
        tap(login, R.id.btn_login);
    }
}

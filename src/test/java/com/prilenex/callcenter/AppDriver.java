package com.prilenex.callcenter;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilenex.callcenter.customer.base.MyApplaction;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Drives the app as a person would in the job tests: a fresh device (empty data folder) and a fresh
 * API server stand-in, activities started the way the app starts them, the main looper run while
 * the app's threads talk to the server, views found by the text a person reads.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** A new device: no databases or settings left from an earlier test, the server at its seed. */
    public static void freshDevice() {
        freshProcess();
        File data = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName());
        deleteTree(data);
        data.mkdirs();
        ApiServer.start();
        ApiServer.reset();
    }

    /**
     * Statics a new app process starts with: Robolectric keeps the app's classes loaded from one test
     * to the next, so the customer's location mode and database helper (which adds its own tables only
     * when first made) would carry over from the previous test's device. So would the FileProvider's
     * folders, which each test's device has in a new place.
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
                ((SQLiteDatabase) open.get(old)).close();
            }
            db.set(null, null);
            Field folders = FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            ((Map<?, ?>) folders.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }

    /** Runs the main looper for about {@code millis} ms of real time, so answers can arrive. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void settle() {
        settle(1500);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app as the launcher starts it (the package manager's launch intent), as a person taps its icon. */
    public static <T extends Activity> T launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertNotNull("no launcher activity", launch);
        return start(launch);
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that {@code from} asked for last (following the app's own intent). */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return start(intent);
    }

    /** Every visible text on the screen (and on a dialog in front of it), in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder(String.join(" | ", texts(activity.getWindow().getDecorView())));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append(" || ").append(String.join(" | ", texts(dialog.getWindow().getDecorView())));
        }
        return sb.toString();
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The visible view under {@code root} whose text is exactly {@code text}. */
    public static TextView withText(View root, String text) {
        TextView found = find(root, text);
        if (found == null) throw new AssertionError("no view shows \"" + text + "\" in: " + texts(root));
        return found;
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Clicks the view showing {@code text} (or its nearest clickable parent), then settles. */
    public static void click(Activity activity, String text) {
        click(withText(activity.getWindow().getDecorView(), text));
    }

    public static void click(View view) {
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** Types into the field with the given id, as the keyboard would. */
    public static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        assertNotNull("no field " + id, field);
        field.setText(text);
    }

    /** The text a Toast showed last, or null. */
    public static String lastToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Taps the list row that shows {@code text} on the screen, then settles. */
    public static void tapRow(Activity activity, String text) {
        tapRow(withText(activity.getWindow().getDecorView(), text));
    }

    /** Taps the row of a list or cell of a grid that holds {@code view} (a row is tapped through its list), then settles. */
    public static void tapRow(View view) {
        View v = view;
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        tapRow(list, list.getPositionForView(v));
    }

    /** Taps row {@code pos} of a list, then settles. */
    public static void tapRow(AdapterView<?> list, int pos) {
        list.performItemClick(row(list, pos), pos, list.getItemIdAtPosition(pos));
        settle();
    }

    /** Taps the first row of a list that shows {@code text} (below the fold too), then settles. */
    public static void tapRow(AdapterView<?> list, String text) {
        int pos = position(list, text);
        if (pos < 0) throw new AssertionError("no row shows \"" + text + "\" in: " + rows(list, 0));
        tapRow(list, pos);
    }

    /** Row {@code pos} of a list as it shows (the adapter's view for a row below the fold). */
    public static View row(AdapterView<?> list, int pos) {
        int shown = pos - list.getFirstVisiblePosition();
        if (shown >= 0 && shown < list.getChildCount()) return list.getChildAt(shown);
        return list.getAdapter().getView(pos, null, list);
    }

    /** The first row of a list that shows {@code text}, or null. */
    public static View row(AdapterView<?> list, String text) {
        int pos = position(list, text);
        return pos < 0 ? null : row(list, pos);
    }

    private static int position(AdapterView<?> list, String text) {
        for (int pos = 0; pos < list.getCount(); pos++) {
            if (texts(row(list, pos)).contains(text)) return pos;
        }
        return -1;
    }

    /** The text of view {@code textId} in each row of a list (0: all the row's texts, joined by " | "). */
    public static List<String> rows(AdapterView<?> list, int textId) {
        List<String> out = new ArrayList<>();
        for (int pos = 0; pos < list.getCount(); pos++) {
            View r = row(list, pos);
            TextView t = textId == 0 ? null : r.findViewById(textId);
            if (textId == 0) out.add(String.join(" | ", texts(r)));
            else if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** One POST to the API server stand-in with {@code body} as JSON, as another device would call it; answers its envelope. */
    public static JsonObject call(String path, String token, JsonObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.callcenter.example:" + ApiServer.PORT + "/api/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (token != null) c.setRequestProperty("Token", token);
            try (OutputStream out = c.getOutputStream()) {
                out.write((body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /** A JSON object of these names and values, in turn. */
    public static JsonObject json(Object... namesAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object v = namesAndValues[i + 1];
            if (v instanceof Number) o.addProperty((String) namesAndValues[i], (Number) v);
            else o.addProperty((String) namesAndValues[i], String.valueOf(v));
        }
        return o;
    }
}

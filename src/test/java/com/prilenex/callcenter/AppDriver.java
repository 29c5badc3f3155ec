package com.prilenex.callcenter;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prilenex.callcenter.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
        File data = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName());
        deleteTree(data);
        data.mkdirs();
        ApiServer.start();
        ApiServer.reset();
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

    /** Taps the list row that shows {@code text} (a list row is tapped through its list), then settles. */
    public static void clickRow(Activity activity, String text) {
        View v = withText(activity.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        settle();
    }
}

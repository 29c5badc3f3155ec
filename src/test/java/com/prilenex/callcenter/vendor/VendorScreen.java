package com.prilenex.callcenter.vendor;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.prilenex.callcenter.AppDriver;

import org.robolectric.shadows.ShadowDialog;

/** Finding things on the vendor screens, where the home pages' fragments reuse the same view ids. */
final class VendorScreen {

    private VendorScreen() {
    }

    /** The view with this id that is on screen (inside shown parents only). */
    @SuppressWarnings("unchecked")
    static <T extends View> T shown(View root, int id) {
        View found = find(root, id);
        assertNotNull("no view " + id + " is shown", found);
        return (T) found;
    }

    static <T extends View> T shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static View find(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The content of the dialog in front (the latest one shown). */
    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog is shown", d);
        return d.getWindow().getDecorView();
    }

    /** Every text of the latest alert (title, message, buttons), whether or not a busy dialog came after it. */
    static String alert() {
        android.app.AlertDialog a = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert was shown", a);
        return String.join(" | ", AppDriver.texts(a.getWindow().getDecorView()));
    }

    static void type(View root, int id, String text) {
        EditText field = shown(root, id);
        field.setText(text);
    }

    /** Lays the list out as the screen would and returns the row that shows {@code text}. */
    static View row(ListView list, String text) {
        int w = list.getWidth() > 0 ? list.getWidth() : 480;
        list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, w, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (AppDriver.texts(child).contains(text)) return child;
        }
        return null;
    }

    /** Taps a row of the list as a finger would (the list's item click). */
    static void tapRow(ListView list, String text) {
        View r = row(list, text);
        assertNotNull("no row shows \"" + text + "\"", r);
        int pos = list.getPositionForView(r);
        list.performItemClick(r, pos, list.getItemIdAtPosition(pos));
        AppDriver.settle();
    }
}

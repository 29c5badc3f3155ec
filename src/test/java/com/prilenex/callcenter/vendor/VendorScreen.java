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

    /** A phone whose storage card is mounted (Robolectric's starts without one), where the crop screens keep their files. */
    static void mountedStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** The view with this id that is on screen (inside shown parents only). */
    @SuppressWarnings("unchecked")
    static <T extends View> T shown(View root, int id) {
        View found = find(root, id);
        // Fails the test with the id, instead of returning null for the caller to trip over.
        assertNotNull("no view " + id + " is shown", found);
        return (T) found;
    }

    static <T extends View> T shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static View find(View v, int id) {
        // A hidden or gone view is skipped together with all its children, so a hidden fragment
        // that reuses the id never matches.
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
        // The dialog's whole window is returned, so the finders search its title, fields and
        // buttons alike.
        return d.getWindow().getDecorView();
    }

    /** Every text of the latest alert (title, message, buttons), whether or not a busy dialog came after it. */
    static String alert() {
        android.app.AlertDialog a = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert was shown", a);
        return String.join(" | ", AppDriver.texts(a.getWindow().getDecorView()));
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    static void returnTo(Activity caller, Activity finished) {
        // The result is only complete once the screen has called finish(); returning earlier would
        // hand back an unset result.
        org.junit.Assert.assertTrue(finished.getClass().getSimpleName() + " is still open", finished.isFinishing());
        org.robolectric.shadows.ShadowActivity done = org.robolectric.Shadows.shadowOf(finished);
        // Robolectric does not deliver results between screens by itself. receiveResult matches
        // the finished screen's intent to the caller's request and then calls the caller's
        // onActivityResult.
        org.robolectric.Shadows.shadowOf(caller).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
        AppDriver.settle();
    }

    /** Picks an entry of the list alert in front (e.g. a unit or "从相册选取"). */
    static void pick(String item) {
        android.app.AlertDialog a = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no list is shown", a);
        CharSequence[] items = org.robolectric.Shadows.shadowOf(a).getItems();
        for (int i = 0; i < items.length; i++) {
            if (item.contentEquals(items[i])) {
                org.robolectric.Shadows.shadowOf(a).clickOnItem(i);
                AppDriver.settle();
                return;
            }
        }
        // The message lists the entries that do exist, so a wrong label is easy to see.
        throw new AssertionError("no entry \"" + item + "\" in " + java.util.Arrays.toString(items));
    }

    static void type(View root, int id, String text) {
        EditText field = shown(root, id);
        field.setText(text);
    }

    /** Lays the list out as the screen would and returns the row that shows {@code text}. */
    static View row(ListView list, String text) {
        // Robolectric does not lay views out, so an unmeasured list has width 0; 480 then stands
        // in for the screen width.
        int w = list.getWidth() > 0 ? list.getWidth() : 480;
        // A fixed height of 4000 makes the list build a row for every entry, not just for those a
        // short screen would show.
        list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, w, 4000);
        return AppDriver.row(list, text);
    }
}

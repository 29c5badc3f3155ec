package com.prilenex.callcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilenex.callcenter.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a person would, under Robolectric: the API server stand-in, then the manifest's
 * launcher activity (or the one named by -Dapp.activity), following the activities it starts. It
 * lets the screen settle, prints the texts on it and writes a screenshot to target/.
 * Not a test (its name does not end in Test): run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The server is stopped in the finally block even when starting the activity throws.
        ApiServer.start();
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            // the app keeps its databases in the device's data folder, /data/data/<package>
            new File("/data/data/" + pkg).mkdirs();
            // An empty property means the manifest's launcher activity.
            String name = System.getProperty("app.activity", "");
            Intent intent = name.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)
                    : new Intent().setClassName(pkg, name);
            Activity activity = start(intent);
            // At most five hops, so activities that keep starting each other cannot loop forever;
            // an intent with no component ends the chain.
            for (int hop = 0; hop < 5; hop++) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null || next.getComponent() == null) break;
                activity = start(next);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getName());
            printTexts(root);
            File png = new File("target", "screenshot-" + activity.getClass().getSimpleName() + ".png");
            screenshot(root, png);
            System.out.println("== screenshot: " + png.getAbsolutePath());
        } finally {
            ApiServer.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper while the app's background threads and the server answer. */
    private static void settle() throws InterruptedException {
        // 30 rounds of 100 ms give about 3 s of real time for answers to arrive.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    private static void screenshot(View root, File png) throws Exception {
        // A fixed 480 × 854 px canvas, independent of the emulated device's screen.
        int width = 480, height = 854;
        // Measured and laid out by hand so the decor view has this size before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when it does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

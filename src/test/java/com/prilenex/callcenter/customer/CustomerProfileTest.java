/*
 * Exercises the user-tab screens for coupons, notifications and profile editing under Robolectric,
 * checking screen text and the user record held by ApiServer. Two tests make a list load fail by
 * stopping the server around the click that opens it, then recover through a retry gesture. The
 * profile test runs the avatar flow in order. A save without an avatar is refused, and a gallery
 * pick hands a PNG to CropImageActivity. Its result is fed back to MainActivity before the profile
 * is saved. The test then starts a pick through the camera option and checks the request that
 * builds.
 */
package com.prilenex.callcenter.customer;

import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.lastToast;
import static com.prilenex.callcenter.AppDriver.settle;
import static com.prilenex.callcenter.AppDriver.start;
import static com.prilenex.callcenter.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.prilenex.callcenter.customer.CustomerFlow.register;
import static com.prilenex.callcenter.customer.CustomerFlow.top;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilenex.callcenter.customer.base.CropImageActivity;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.ui.UserFragment;
import com.prilenex.callcenter.customer.utils.CameraUtil;
import com.prilenex.callcenter.customer.ui.UserInformationFragment;
import com.prilenex.callcenter.server.ApiServer;
import com.prilenex.callcenter.customer.ui.UserCouponFragment;
import com.prilenex.callcenter.customer.ui.UserNotifyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/** Customer jobs: my coupons, notifications, profile (nickname, avatar, level, points). */
@RunWith(RobolectricTestRunner.class)
public class CustomerProfileTest {

    @Before
    public void device() {
        freshDevice();
    }

    @Test
    public void newCustomerSeesTheirCoupons() {
        MainActivity main = register("13900000023");
        click(main.findViewById(R.id.btn_user));
        click(main, "我的优惠券");
        String shown = texts(top(main, UserCouponFragment.class).getView()).toString();
        // A newly registered customer is expected to hold both coupons with no further step.
        assertTrue(shown, shown.contains("新用户红包") && shown.contains("便利店专享券"));
    }

    /** Coupons that failed to load come with the next pull of the list. */
    @Test
    public void couponsThatFailedToLoadComeWithTheNextPull() {
        MainActivity main = register("13900000034");
        click(main.findViewById(R.id.btn_user));
        // The server is down only while the coupon list is first opened; the finally block
        // restarts it even when the click throws.
        ApiServer.stop();
        try {
            click(main, "我的优惠券");
        } finally {
            ApiServer.start();
        }
        UserCouponFragment coupons = top(main, UserCouponFragment.class);
        // the finger pulls the list up from its end and lets go
        PullToRefreshListView list = coupons.getView().findViewById(R.id.prlvCoupon);
        // Every event shares the down time t; ten moves of 40 px, 20 ms apart, take the finger
        // from y 300 to y -100, and the up event lands at that point at t + 220, an upward drag
        // past the list's end.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 50, 300 - 40 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, -100, 0));
        // settle lets the reload started by the pull finish before the texts are read.
        settle();
        String shown = texts(coupons.getView()).toString();
        assertTrue(shown, shown.contains("新用户红包"));
    }

    @Test
    public void notificationsShowTheDailyNews() {
        MainActivity main = register("13900000025");
        click(main.findViewById(R.id.btn_user));
        click(main, "消息通知");
        String shown = texts(top(main, UserNotifyFragment.class).getView()).toString();
        assertTrue(shown, shown.contains("商户提现申请将在1-3个工作日内处理完毕。"));
    }

    @Test
    public void nicknameAndAvatarAreSavedAndLevelAndPointsShow() throws Exception {
        // Marks external storage as mounted, so code that checks the storage state sees it as
        // available for the camera step later.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = CustomerFlow.signIn("13900000026");
        // Score is set on the server's user record before the profile is opened; 13000 points is
        // later expected to show as 白银会员 with 积分:13000.
        ApiServer.user("13900000026").addProperty("Score", 13000);
        click(main.findViewById(R.id.btn_user));
        click(main.findViewById(R.id.layout_user));
        View info = top(main, UserInformationFragment.class).getView();
        ((EditText) info.findViewById(R.id.etUserName)).setText("小王");
        click(info.findViewById(R.id.btn_save));
        // With a nickname but no avatar yet, saving is refused with this toast, so the avatar must
        // be set before a save can succeed.
        assertEquals("选个头像吧!", lastToast().trim());

        click(info.findViewById(R.id.img_user));
        // Item 0 of the latest dialog is the gallery choice, and the activity it starts must be an
        // ACTION_PICK request.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0); // 从相册选择
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes a 40 by 40 PNG into the cache folder and returns its file URI as the pick result,
        // which is expected to start the crop activity next.
        File picture = new File(main.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        Intent cropAsk = shadowOf(main).getNextStartedActivityForResult().intent;
        // The crop activity is built from the exact intent MainActivity started; after 保存 it must
        // be finishing, and its result code and intent are handed back to main through
        // receiveResult.
        CropImageActivity crop = start(cropAsk);
        click(crop, "保存");
        assertTrue(crop.isFinishing());
        shadowOf(main).receiveResult(cropAsk, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();
        // Saving now succeeds, and the server's record holds the new nickname and a non-empty
        // FaceImage.
        click(info.findViewById(R.id.btn_save));
        assertEquals("更新成功", lastToast().trim());

        JsonObject user = ApiServer.user("13900000026");
        assertEquals("小王", user.get("Nickname").getAsString());
        assertFalse(user.get("FaceImage").getAsString().isEmpty());
        // The user tab must reflect the saved nickname and the level and points that follow from
        // Score.
        String shown = texts(top(main, UserFragment.class).getView()).toString();
        assertTrue(shown, shown.contains("小王") && shown.contains("白银会员") && shown.contains("积分:13000"));

        Field folder = CameraUtil.class.getDeclaredField("cameraDir"); // as a new process on this device works it out
        // Reflection sets CameraUtil's private static cameraDir to a folder under external storage
        // before the camera option is chosen.
        folder.setAccessible(true);
        folder.set(null, Environment.getExternalStorageDirectory() + "/xunhutai/Camera/");
        click(main.findViewById(R.id.layout_user));
        click(top(main, UserInformationFragment.class).getView().findViewById(R.id.img_user));
        // Item 1 is the camera choice; its request must carry a content URI in EXTRA_OUTPUT and
        // grant write permission on it.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1); // 拍照
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme()); // Android 7 on refuses to hand out a file:// address
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        try (OutputStream out = new FileOutputStream(CameraUtil.getRealFilePath())) { // what the camera writes through it
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A null data intent is passed, so the flow has only the file written above to go on, and
        // the next request must target CropImageActivity.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        assertEquals(CropImageActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}

package com.prilenex.callcenter.customer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.cts.commonlibrary.net.OKHttpUtil;
import com.prilenex.callcenter.customer.utils.FileUtil;
import com.prilenex.callcenter.customer.utils.Out;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a new version of the app and offers to install it. Started by the update dialogs with
 * the extras "app_name" (names the file and the notification) and "down_url" (the APK). The file
 * is saved in the app's own files folder, first under a temporary name and renamed to .apk by
 * FileUtil once complete; then the package installer is opened on it (through the FileProvider
 * from Android 7 on). A notification shows the progress.
 */
public class UpdateService extends Service {

    private static final String CHANNEL_ID = "update";
    private static final int NOTIFICATION_ID = 0x2381;
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private NotificationManager notificationManager;
    private Handler handler;
    private String appName;
    /**
     * A download is running; further starts are ignored until it ends.
     */
    private boolean downloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        handler = new Handler(Looper.getMainLooper());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "软件升级", NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (downloading) {
            return START_NOT_STICKY;
        }
        String downUrl = intent == null ? null : intent.getStringExtra("down_url");
        appName = intent == null ? null : intent.getStringExtra("app_name");
        if (TextUtils.isEmpty(appName)) {
            appName = getPackageName();
        }
        if (TextUtils.isEmpty(downUrl)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        final Request request;
        try {
            request = new Request.Builder().url(downUrl).build();
        } catch (IllegalArgumentException e) {
            showNotification("下载失败", android.R.drawable.stat_notify_error, 0, null);
            stopSelf();
            return START_NOT_STICKY;
        }

        downloading = true;
        showNotification("正在下载", android.R.drawable.stat_sys_download, 0, null);
        final File tempFile = new File(getDownloadDir(), appName + ".tmp");
        OKHttpUtil.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Out.print("update download failed " + e);
                finishDownload(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File apk = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        save(response.body(), tempFile);
                        apk = FileUtil.reNameToAPK(tempFile);
                    }
                } catch (IOException e) {
                    Out.print("update download failed " + e);
                    apk = null;
                } finally {
                    response.close();
                }
                finishDownload(apk);
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * The app's own files folder on external storage when there is one, else the internal one.
     */
    private File getDownloadDir() {
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        return dir;
    }

    /**
     * Writes the body into file, updating the notification every 5 percent (when the length is
     * known).
     */
    private void save(ResponseBody body, File file) throws IOException {
        long total = body.contentLength();
        long done = 0;
        int lastPercent = 0;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    final int percent = (int) (done * 100 / total);
                    if (percent >= lastPercent + 5) {
                        lastPercent = percent;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showNotification("正在下载 " + percent + "%", android.R.drawable.stat_sys_download, percent, null);
                            }
                        });
                    }
                }
            }
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * On the main thread: opens the installer on apk (and leaves a notification that opens it
     * again), or reports the failure when apk is null; then stops the service.
     */
    private void finishDownload(final File apk) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                downloading = false;
                if (apk != null && apk.exists()) {
                    Intent install = getInstallIntent(apk);
                    PendingIntent pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, install,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    showNotification("下载完成，点击安装", android.R.drawable.stat_sys_download_done, 100, pendingIntent);
                    try {
                        startActivity(install);
                    } catch (RuntimeException e) {
                        // no installer to show it; the notification still offers it
                        Out.print("install " + e);
                    }
                } else {
                    showNotification("下载失败", android.R.drawable.stat_notify_error, 0, null);
                }
                stopSelf();
            }
        });
    }

    private Intent getInstallIntent(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7 on refuses to hand a file:// address to another app: the installer reads
            // the file through the app's FileProvider
            intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk), APK_MIME_TYPE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(apk), APK_MIME_TYPE);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @SuppressWarnings("deprecation")
    private void showNotification(String text, int icon, int progress, PendingIntent contentIntent) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID)
                : new Notification.Builder(this);
        builder.setSmallIcon(icon)
                .setContentTitle(appName)
                .setContentText(text)
                .setOnlyAlertOnce(true);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent).setAutoCancel(true);
        } else if (downloading) {
            builder.setProgress(100, progress, false).setOngoing(true);
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}

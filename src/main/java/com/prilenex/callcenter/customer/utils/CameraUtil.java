package com.prilenex.callcenter.customer.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;

import java.io.File;
import java.util.Date;

/**
 * Intents to pick a picture from the gallery or take one with the camera, and the file paths of
 * the results. Used by the customer profile screen and by the vendor product screens.
 */
public class CameraUtil {

    /**
     * Folder the camera writes its photos to. Like CropUtil's folder it is fixed when the class
     * loads, so it reads "null..." if external storage is not mounted at that time.
     */
    private static String cameraDir = getSDCardPath() + "xunhutai/Camera/";
    /**
     * Name of the photo asked for by the latest getCameraIntent().
     */
    private static String fileName = "";

    /**
     * Gallery picker for images; the result's data is a content Uri for getPath().
     */
    public static Intent selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * Camera capture that saves a full-size photo to a new file named by the current time; read its
     * path back with getRealFilePath() when the camera returns.
     */
    public static Intent getCameraIntent() {
        File dir = new File(cameraDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        fileName = DateFormat.format("yyyy-MM-dd-HH-mm-ss", new Date()) + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7 on refuses to hand a file:// address to another app: the camera writes
            // through the app's FileProvider
            Context context = GAApplication.getInstance();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", new File(dir, fileName)));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, fileName)));
        }
        return intent;
    }

    /**
     * Path of the photo the latest camera intent saves to.
     */
    public static String getRealFilePath() {
        return cameraDir + fileName;
    }

    /**
     * File path behind a picked image's Uri: the path of a file Uri, or the media store's DATA
     * column of a content Uri; null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    private static String getSDCardPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().toString() + "/";
        }
        return null;
    }
}

/*
 * Saves cropped bitmaps as JPEG files in a crop folder on external storage, and remembers the last
 * file name so a caller can ask for its full path afterwards. saveBitmap2Crop empties the shared
 * name builder, fills it with a timestamp plus ".jpg", creates the folder if needed and writes the
 * image. getRealFilePath joins the folder and that name, so it gives a useful path only after a
 * save and reflects only the most recent one.
 */
package com.prilenex.callcenter.vendor.GAUtils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * 描述：缓存帮助类
 */
public class CropUtil
{
    // 图片裁剪后的缓存目录
    private static String cropDir = getSDCardPath() + "vendor/Crop/";

    // 图片的文件名
    private static StringBuilder fileName = new StringBuilder();

    /**
     * Writes the bitmap as a timestamped JPEG into the crop directory and returns true once
     * compress has been called; the stream is closed afterwards, and the compress result itself is
     * ignored.
     */
    public static boolean saveBitmap2Crop(Bitmap bitmap)
    {
        boolean saveFlag = false;
        // When external storage is not mounted, nothing is written, false is returned and the
        // previous file name is kept.
        if (!sdCardIsExit())
            return saveFlag;

        // The builder is static and shared, so it is emptied first; otherwise the new timestamp
        // would be appended to the previous name.
        resetStringBuilder();
        fileName.append(getCurrentTime());
        fileName.append(".jpg");

        FileOutputStream fos = null;
        // The folder is checked on every save, so one removed between saves is created again; the
        // returned path is not used.
        creatDir(cropDir);
        File file = new File(cropDir, fileName.toString());
        try
        {
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            saveFlag = true;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return saveFlag;
    }
    public static String getRealFilePath()
    {
        return cropDir + fileName.toString();
    }

    /**
     * 获取当前系统时间
     */
    private static CharSequence getCurrentTime() {
        // Gives names shaped like yyyy-MM-dd-hh-mm-ss, where hh is a 12-hour field, so two saves
        // in the same second get the same name and the later file replaces the earlier.
        return DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date());
    }

    private static void resetStringBuilder() {
        if (fileName.length() > 0)
            fileName.delete(0, fileName.length());
    }

    /**
     * 在SD卡上创建目录
     */
    private static String creatDir(String dirPath) {

        File file = new File(dirPath);
        if (!file.exists())
            file.mkdirs();

        return dirPath;
    }

    /**
     * @return sd是否存在
     */
    private static boolean sdCardIsExit() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡的根目录
     */
    private static String getSDCardPath() {
        if (sdCardIsExit()) {
            // Ends with a slash so the relative crop folder can be appended directly.
            return Environment.getExternalStorageDirectory().toString() + "/";
        } else
            return null;
    }
}

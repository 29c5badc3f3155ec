/*
 * Small file helpers for external storage: checking that it is mounted, building its root path,
 * creating folders on it, and renaming a file to an .apk extension in the same folder. reNameToAPK
 * relies on getName to strip the old extension.
 */
package com.prilenex.callcenter.customer.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {


    /**
     * 创建文件夹
     *
     * @param path 文件夹路径
     */
    public static void createFile(String path) {
        // Does nothing unless external storage is mounted; mkdirs also creates any missing parent
        // folders.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File updateDir = new File(path);
            // 创建文件夹
            if (!updateDir.exists()) {
                updateDir.mkdirs();
            }
        }

    }

    /**
     * *
     * 获取文件名称，没有扩展名
     *
     * @param filenName 文件名称
     * @return 去掉扩展名的名称，没有扩展名时为空字符串
     */
    public static String getName(String filenName) {
        String rs = "";
        if (filenName != null && filenName.length() > 0) {
            // The last dot counts, so "a.tar.gz" gives "a.tar", and ".apk" (dot at index 0) gives
            // an empty name.
            int dot = filenName.lastIndexOf(".");
            if ((dot > -1) && (dot < (filenName.length()))) {
                rs = filenName.substring(0, dot);
            }
        }
        return rs;
    }

    /**
     * *
     * 把文件名称后缀改为apk
     *
     * @param file 要改名的文件
     */
    public static File reNameToAPK(File file) {
        if (!file.exists()) {
            throw new NullPointerException("文件不存在");
        }

        String fileName = getName(file.getName());
        fileName += ".apk";
        // A name with no dot yields "" from getName, so "update" becomes "<parent>/.apk", while
        // "update.tmp" becomes "update.apk".
        File toFile = new File(file.getParent() + "/" + fileName);
        Out.print("file path" + file.getPath());
        Out.print("toFile path" + toFile.getPath());
        if (toFile.exists()) {
            // An existing target is removed first so renameTo has a free path; the returned File
            // names that path whatever renameTo reports.
            toFile.delete();
        }
        Out.print("rename to" + toFile.getName());
        boolean result = file.renameTo(toFile);
        Out.print("after name" + toFile.getName() + "   " + result);
        return toFile;

    }

    /**
     * 判断SDCard是否存在
     */
    public static boolean sdCardIsExit() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

    }


    /**
     * 获取SD卡根目录路径
     */
    public static String getSDCardPath() {
        String dir = null;
        boolean sdCardExist = sdCardIsExit();
        if (sdCardExist) {
            dir = Environment.getExternalStorageDirectory().toString() + "/";
        }
        return dir;
    }
}

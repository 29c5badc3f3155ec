/*
 * Saves a cropped bitmap as a full-quality JPEG in a fixed folder on external storage and
 * remembers where it went. saveBitmap2Crop builds a time-stamped name in the static fileName
 * builder, creates the folder if needed and writes the file. getRealFilePath joins the folder with
 * that same builder, so it reports the most recent save and must be called after it. Both depend
 * on external storage being mounted.
 */
package com.prilenex.callcenter.customer.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class CropUtil {

	/**
	 * Worked out once, when the class loads, from the external storage root, so a later mount or
	 * unmount does not change it.
	 */
	private static String cropDir = getSDCardPath() + "xunhutai/Crop/";// 保存裁剪图片的目标文件夹(裁剪完成之后将图片保存在这个路径下)
	private static  StringBuilder fileName = new StringBuilder();

	/**
	 * 
	 * <pre>
	 * 功能描述：将裁剪之后的bitmap保存到SD卡
	 * &#064;param bitmap
	 * &#064;return
	 * </pre>
	 */
	public static boolean saveBitmap2Crop(Bitmap bitmap) {
		boolean saveFlag = false;

		// Without mounted storage nothing is written and false is returned.
		if (!sdCardIsExit()) {
			return saveFlag;
		}

		// Clearing first keeps the new name from being appended to the previous one.
		resetStringBuilder();
		// The name has one-second resolution, in the form year-month-day-hour-minute-second.jpg,
		// so two saves in the same second write to the same file and the later one replaces it.
		fileName.append(getCurrentTime());
		fileName.append(".jpg");
		creatDir(cropDir);
		File file = new File(cropDir, fileName.toString()); 
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting, so the image is compressed as little as the
			// format allows.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			saveFlag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return saveFlag;
	}
	
	/**
	 * 
	 * <pre>
	 * 功能描述：获取陪剪之后生成的真实图片路径
	 * &#064;return
	 * </pre>
	 */
	public static String getRealFilePath(){
		// Before any save the builder is empty, so this returns only the folder path.
		return cropDir+fileName.toString();
	}

	/**
	 * 
	 * <pre>
	 * 功能描述：使用当前时间来命名保存的图片
	 * &#064;return
	 * </pre>
	 */
	private static CharSequence getCurrentTime() {
		return DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date());
	}

	/**
	 * 
	 * <pre>
	 * 功能描述：重置名字
	 * </pre>
	 */
	private static void resetStringBuilder() {
		if (fileName.length() > 0) {
			fileName.delete(0, fileName.length());
		}
	}

	/**
	 * 
	 * <pre>
	 * 功能描述：创建目录
	 * &#064;param dirPath
	 * &#064;return
	 * </pre>
	 */
	private static String creatDir(String dirPath) {
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dirPath;
	}

	/**
	 * 
	 * <pre>
	 * 功能描述：SD卡是否存在
	 * &#064;return
	 * </pre>
	 */

	private static boolean sdCardIsExit() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 
	 * <pre>
	 * 功能描述：获取SD卡路径
	 * &#064;return
	 * </pre>
	 */

	private static String getSDCardPath() {
		if (sdCardIsExit()) {
			return Environment.getExternalStorageDirectory().toString() + "/";
		} else {
			return null;
		}
	}
}

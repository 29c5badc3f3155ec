/*
 * Sets up the shared Universal Image Loader instance, but only when
 * UniversalImageLoadTool.checkImageLoader() returns false. The configuration uses MD5-named cache
 * files that expire after fifteen days and runs image tasks in LIFO order.
 */
package com.prilenex.callcenter.customer.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class CheckImageLoaderConfiguration {

    /**
     * Maximum age of cached files in seconds: 60 * 60 * 24 * 15 = 1,296,000, i.e. fifteen days.
     */
    private static final long discCacheLimitTime = 60 * 60 * 24 * 15;

    public static void checkImageLoaderConfiguration(Context context) {

        if (!UniversalImageLoadTool.checkImageLoader()) {
            // LIFO runs the most recently queued image task first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .discCache(new LimitedAgeDiscCache(StorageUtils.getCacheDirectory(context), discCacheLimitTime))
                    .tasksProcessingOrder(QueueProcessingType.LIFO).build();
            // Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(config);
        }
    }
}

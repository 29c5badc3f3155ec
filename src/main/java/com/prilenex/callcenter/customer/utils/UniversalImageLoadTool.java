package com.prilenex.callcenter.customer.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shortcuts over the shared Universal Image Loader.
 */
public class UniversalImageLoadTool {

    /**
     * This is the process-wide loader. It has to be init'ed before displayImage or loadImage are
     * used; checkImageLoader tells whether it has been.
     */
    private static final ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Whether the loader has been configured (init) in this process.
     */
    public static boolean checkImageLoader() {
        return imageLoader.isInited();
    }

    /**
     * Shows uri in imageView; defaultRes stands in while loading, for an empty uri and on failure.
     */
    public static void disPlay(String uri, ImageView imageView, int defaultRes) {
        // cacheInMemory reuses decoded bitmaps when the same uri shows again. RGB_565 takes 2
        // bytes per pixel instead of ARGB_8888's 4 and drops transparency.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.displayImage(uri, imageView, options);
    }

    /**
     * Loads uri into a Bitmap and hands it to listener (on the main thread).
     */
    public static void loadImage(String uri, ImageLoadingListener listener) {
        // There is no memory cache here, so each call decodes again. considerExifParams turns
        // photos upright from their EXIF orientation.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.loadImage(uri, options, listener);
    }
}

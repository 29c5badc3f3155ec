/*
 * Encodes bitmaps as JPEG at quality 90 and returns the bytes either as an array or as an
 * in-memory InputStream, optionally scaling first. Every scaling path goes through
 * resizeBitmap2Baos, which stretches to the exact target size; ScaleDownImage first computes an
 * aspect-preserving size, and scaleDownToSquareImage first crops a centred square. Stream inputs
 * are decoded with BitmapFactory before scaling. Only the bitmapToInputStream overloads without
 * sizes may recycle the caller's bitmap.
 */
package com.prilenex.callcenter.customer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUtil {

    /**
     * Scale bitmap
     *
     * @param originalBitmap
     * @param screenWidth
     * @param screenHeight
     * @return ByteArrayOutputStream baos
     */
    private static ByteArrayOutputStream resizeBitmap2Baos(
            final Bitmap originalBitmap, final double screenWidth,
            final double screenHeight) {
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        Matrix profileImageMatrix = new Matrix();
        // Width and height are scaled independently, so aspect ratio is not kept: 400x200 into
        // 200x200 gives factors 0.5 and 1.0 and a 200x200 result.
        profileImageMatrix.postScale((float) (screenWidth / originalWidth),
                (float) (screenHeight / originalHeight));
        Bitmap resizedBItmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                originalWidth, originalHeight, profileImageMatrix, true);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        resizedBItmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        // createBitmap can hand back the source itself when nothing changes; only a new copy is
        // recycled, leaving the caller's bitmap usable.
        if (resizedBItmap != originalBitmap) {
            resizedBItmap.recycle();
        }
        return baos;
    }


    private static InputStream resize(
            final InputStream originalImageInputStream, final float screenWidth,
            final float screenHeight) {
        if (originalImageInputStream == null) {
            return null;
        }
        // The stream is read to decode it; the returned stream holds re-encoded JPEG bytes, not
        // the original data.
        Bitmap originalBitmap = BitmapFactory
                .decodeStream(originalImageInputStream);

        ByteArrayOutputStream baos = resizeBitmap2Baos(originalBitmap,
                screenWidth, screenHeight);
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());

        return isBm;
    }

    public static InputStream resize(final byte[] originalImage,
                                     final float screenWidth, final float screenHeight) {
        if (originalImage == null) {
            return null;
        }
        // Wraps the bytes so the InputStream overload does the decoding and scaling.
        InputStream is = new ByteArrayInputStream(originalImage);
        return resize(is, screenWidth, screenHeight);
    }

    public static byte[] resizeToByteArray(
            final InputStream originalImageInputStream, final float screenWidth,
            final float screenHeight) {

        if (originalImageInputStream == null) {
            return null;
        }
        Bitmap originalBitmap = BitmapFactory
                .decodeStream(originalImageInputStream);
        ByteArrayOutputStream baos = resizeBitmap2Baos(originalBitmap,
                screenWidth, screenHeight);

        return baos.toByteArray();
    }

    /**
     * Bitmap 2 InputStream
     *
     * @return InputStream
     */

    public static InputStream bitmapToInputStream(Bitmap originalBitmap,
                                                  final float screenWidth, final float screenHeight) {

        if (originalBitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = resizeBitmap2Baos(originalBitmap,
                screenWidth, screenHeight);
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());

        return isBm;
    }

    public static byte[] bitmapToByteArray(Bitmap originalBitmap,
                                           final double screenWidth, final double screenHeight) {

        if (originalBitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = resizeBitmap2Baos(originalBitmap,
                screenWidth, screenHeight);

        return baos.toByteArray();
    }

    public static InputStream bitmapToInputStream(Bitmap bitmap) {
        // Defaults to recycling, so the caller must not draw or reuse the bitmap after this call.
        return bitmapToInputStream(bitmap, true);
    }

    public static InputStream bitmapToInputStream(Bitmap bitmap,
                                                  boolean isRecycled) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

        // When isRecycled is true the pixels are freed after compression, which is why compress
        // must run first.
        if (isRecycled) {
            bitmap.recycle();
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        return isBm;
    }

    /**
     * Bitmap转换为字节数组
     *
     * @param bm
     * @return
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Neither scales nor recycles; the caller keeps ownership of bm.
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }





    /**
     * Get image width from input stream.
     *
     * @param is
     * @return
     */
    public static int getImageWidth(InputStream is) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the header is parsed, so no pixel memory is allocated; outWidth is the full image
        // width before any sampling.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, opts);

        return opts.outWidth;
    }

    public static byte[] ScaleDownImage(Bitmap originalBitmap, double screenWidth,
                                        double screenHeight) {

        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        double newHeight = originalHeight;
        double newWidth = originalWidth;

        // Fits the image inside the box keeping its aspect ratio and never enlarges it. For
        // 1000x800 into 500x300: the height at width 500 is 400, still over 300, so the width
        // becomes 500*300/400 = 375, giving 375x300.
        if (originalWidth > screenWidth) {
            newHeight = originalHeight * (screenWidth / originalWidth);

            if (newHeight > screenHeight) {
                newWidth = screenWidth * (screenHeight / newHeight);
                newHeight = screenHeight;
            } else {
                newWidth = screenWidth;
            }
        } else if (originalHeight > screenHeight) {
            newHeight = screenHeight;
            newWidth = originalWidth * (screenHeight / originalHeight);
        }

        // An image that already fits keeps its size but is still re-encoded as JPEG.
        return bitmapToByteArray(originalBitmap, newWidth, newHeight);
    }


    /**
     * handle image to square,such as preview image .
     *
     * @param bitmap
     * @param desWidth
     * @param desHeight
     * @return
     */
    public static byte[] scaleDownToSquareImage(Bitmap bitmap, int desWidth, int desHeight) {
        byte[] result = null;
        // A null or zero-sized bitmap returns null instead of bytes.
        if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            int srcWidth = bitmap.getWidth();
            int srcHeight = bitmap.getHeight();

            int x = 0;
            int y = 0;
            int tempWidth = 0;
            int tempHeight = 0;
            // Crops a centred square of the shorter side: 800x600 gives x = 100 and a 600x600
            // square starting at (100,0).
            if (srcWidth > srcHeight) {
                //HEIGHT LOAD
                x = (srcWidth - srcHeight) / 2;
                tempWidth = srcHeight;
                tempHeight = srcHeight;
            } else {
                //WIDTH LOAD
                y = (srcHeight - srcWidth) / 2;
                tempWidth = srcWidth;
                tempHeight = srcWidth;
            }

            Bitmap tempBitmap = Bitmap.createBitmap(bitmap, x, y, tempWidth, tempHeight);
            // The square is then stretched to desWidth x desHeight, so unequal sizes distort it.
            result = bitmapToByteArray(tempBitmap, desWidth, desHeight);
        }
        return result;
    }


}

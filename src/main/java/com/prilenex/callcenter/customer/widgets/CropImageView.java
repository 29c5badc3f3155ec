package com.prilenex.callcenter.customer.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture under a crop frame fixed in the middle of the view. The user drags the picture
 * to place the part to keep inside the frame; outside the frame the picture is dimmed.
 * getCropImage returns what lies inside the frame.
 */
public class CropImageView extends View {
    private Drawable mDrawable;
    private int mCropWidth;
    private int mCropHeight;
    /** Where the picture is drawn, in view coordinates. */
    private final Rect mDrawableRect = new Rect();
    /** The crop frame, in view coordinates. */
    private final Rect mFrameRect = new Rect();
    private boolean mNeedPlace;
    private float mLastX, mLastY;
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint();

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Alpha 0x99 is 153/255, which is about 60% opaque black for the dimmed bands.
        mShadePaint.setColor(Color.argb(0x99, 0, 0, 0));
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2);
    }

    /**
     * Sets the picture and the size of the crop frame in pixels. The frame shrinks, keeping its
     * shape, if the view is smaller; the picture is scaled to just cover the frame and centred.
     */
    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        mDrawable = drawable;
        mCropWidth = cropWidth;
        mCropHeight = cropHeight;
        // Placement waits for onDraw or getCropImage, because the view may not have its size yet.
        mNeedPlace = true;
        invalidate();
    }

    private void place() {
        int w = getWidth(), h = getHeight();
        // The frame only shrinks and never grows. For example, a 600x400 frame in a 480x800 view
        // gets scale min(0.8, 2) = 0.8 and becomes 480x320.
        float frameScale = Math.min(1f, Math.min((float) w / mCropWidth, (float) h / mCropHeight));
        int fw = (int) (mCropWidth * frameScale), fh = (int) (mCropHeight * frameScale);
        mFrameRect.set((w - fw) / 2, (h - fh) / 2, (w - fw) / 2 + fw, (h - fh) / 2 + fh);

        // At least 1, so a drawable with no intrinsic size (-1) cannot divide by zero or give a
        // negative size.
        int dw = Math.max(1, mDrawable.getIntrinsicWidth());
        int dh = Math.max(1, mDrawable.getIntrinsicHeight());
        // The larger ratio makes the picture cover the frame on both axes. For example, a 1000x500
        // picture on a 480x320 frame scales by max(0.48, 0.64) = 0.64 to 640x320.
        float scale = Math.max((float) fw / dw, (float) fh / dh);
        int sw = Math.round(dw * scale), sh = Math.round(dh * scale);
        // Centred on the view like the frame, so the picture starts centred on the frame.
        mDrawableRect.set((w - sw) / 2, (h - sh) / 2, (w - sw) / 2 + sw, (h - sh) / 2 + sh);
        mNeedPlace = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both rects are in view coordinates, so a new size needs a new placement. This also drops
        // any drag made so far.
        mNeedPlace = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // place() needs the laid-out size.
        if (mDrawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mNeedPlace) {
            place();
        }
        mDrawable.setBounds(mDrawableRect);
        mDrawable.draw(canvas);
        // Dim the four bands around the frame.
        canvas.drawRect(0, 0, getWidth(), mFrameRect.top, mShadePaint);
        canvas.drawRect(0, mFrameRect.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mFrameRect.top, mFrameRect.left, mFrameRect.bottom, mShadePaint);
        canvas.drawRect(mFrameRect.right, mFrameRect.top, getWidth(), mFrameRect.bottom, mShadePaint);
        canvas.drawRect(mFrameRect, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDrawable == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only whole pixels move the picture. mLastX/Y are still set to the exact position
                // below, so the fractions are not carried over.
                int dx = (int) (event.getX() - mLastX);
                int dy = (int) (event.getY() - mLastY);
                // The picture always covers the frame, so it cannot be dragged past its edges.
                dx = Math.max(mFrameRect.right - mDrawableRect.right, Math.min(dx, mFrameRect.left - mDrawableRect.left));
                dy = Math.max(mFrameRect.bottom - mDrawableRect.bottom, Math.min(dy, mFrameRect.top - mDrawableRect.top));
                mDrawableRect.offset(dx, dy);
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                return true;
            default:
                // Every other action is consumed too, so the gesture stays with this view.
                return true;
        }
    }

    /**
     * The part of the picture inside the crop frame, at the frame size given to setDrawable. Null
     * before a picture is set or the view is laid out.
     */
    public Bitmap getCropImage() {
        if (mDrawable == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        if (mNeedPlace) {
            place();
        }
        // The bitmap is always the frame size given to setDrawable, even when the frame on screen
        // was shrunk. The scale below makes up the difference, e.g. 600/480 = 1.25.
        Bitmap bitmap = Bitmap.createBitmap(mCropWidth, mCropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale((float) mCropWidth / mFrameRect.width(), (float) mCropHeight / mFrameRect.height());
        // The translation is applied before the scale, in screen units, so the frame's top-left
        // corner lands at the bitmap's origin.
        canvas.translate(-mFrameRect.left, -mFrameRect.top);
        // Same bounds as on screen, so the crop matches what the frame showed.
        mDrawable.setBounds(mDrawableRect);
        mDrawable.draw(canvas);
        return bitmap;
    }
}

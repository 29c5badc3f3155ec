// Stand-in for the Baidu map SDK's TextureMapView: a plain view that shows the centre of its
// BaiduMap as text and passes touches to it (dragging moves the centre). No map tiles.
package com.baidu.mapapi.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

public class TextureMapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in has no zoom controls, so there is nothing to show or hide. */
    public void showZoomControls(boolean show) {
    }

    /** Map lifecycle calls: the stand-in holds no tiles or render thread to pause or release. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawLine(cx - 20, cy, cx + 20, cy, paint);
        canvas.drawLine(cx, cy - 20, cx, cy + 20, paint);
        MapStatus s = map.getMapStatus();
        canvas.drawText(String.format(Locale.ROOT, "%.5f, %.5f", s.target.latitude, s.target.longitude),
                cx, cy + 20 + paint.getTextSize() * 1.5f, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.onTouch(event);
        return true;
    }
}

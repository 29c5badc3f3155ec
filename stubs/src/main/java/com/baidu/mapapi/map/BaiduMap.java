// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status (centre, zoom) it is given, moves
// the centre when the map view is dragged and hands the view's touches to its touch listener.
// There are no tiles and no overlays.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    /** Shown before anything sets the centre: Shenzhen civic centre. */
    private static final LatLng START = new LatLng(22.5434, 114.0596);
    private final TextureMapView view;
    private MapStatus status = new MapStatus(START, 12);
    private OnMapTouchListener touchListener;
    private float lastX, lastY;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = new MapStatus(update.target != null ? update.target : status.target,
                update.zoom != null ? update.zoom : status.zoom);
        view.invalidate();
    }

    /** Applied at once: the stand-in does not animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** Removes overlays; the stand-in draws none, so only the view is redrawn. */
    public void clear() {
        view.invalidate();
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    /** A drag moves the centre against the finger (256-pixel world at zoom 0, doubling per level). */
    void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, status.zoom));
                LatLng c = status.target;
                double lng = c.longitude - (event.getX() - lastX) * degreesPerPixel;
                double lat = c.latitude + (event.getY() - lastY) * degreesPerPixel * Math.cos(Math.toRadians(c.latitude));
                lat = Math.max(-85, Math.min(85, lat));
                lng = ((lng + 540) % 360) - 180;
                lastX = event.getX();
                lastY = event.getY();
                status = new MapStatus(new LatLng(lat, lng), status.zoom);
                view.invalidate();
                break;
            default:
                break;
        }
        if (touchListener != null) touchListener.onTouch(event);
    }
}

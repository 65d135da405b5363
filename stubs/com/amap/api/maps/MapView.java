/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the map view. A map is a device: there is no map
 * renderer here, so the view is a plain frame (no tiles) that layouts and hosts can hold, and its map
 * keeps its state in memory. The one thing it shows is the info window of a marker, over the map
 * with the window's bottom centre on the marker's point, as the SDK draws it.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

    private AMap map;
    Marker windowMarker;
    private View window;

    {
        // the ground of a map with no tiles
        setBackgroundColor(0xFFEDEAE2);
    }

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    /** The map drops its markers and circles and stops its location source. */
    public void onDestroy() {
        if (map != null) {
            map.setMyLocationEnabled(false);
            map.clear();
        }
    }

    /** Shows the marker's window in place of the one shown; a null marker hides it. */
    void showInfoWindow(Marker marker, View view) {
        if (window != null) {
            removeView(window);
        }
        windowMarker = marker;
        window = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Point at = window == null ? null : map.toScreen(windowMarker);
        if (at != null) {
            int x = at.x - window.getMeasuredWidth() / 2;
            int y = at.y - window.getMeasuredHeight();
            window.layout(x, y, x + window.getMeasuredWidth(), y + window.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = map != null && map.dispatchTouch(event);
        return handled || super.onTouchEvent(event);
    }
}

/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the map view. A map is a device: there is no map
 * renderer here, so the view is an empty frame that layouts and hosts can hold, and its map keeps its
 * state in memory and draws nothing.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private AMap map;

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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = map != null && map.dispatchTouch(event);
        return handled || super.onTouchEvent(event);
    }
}

/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the map view. There is no map renderer here,
 * so the view is an empty frame that layouts and hosts can hold.
 */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): a change of the camera, applied by the map to
 * its current position.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

    /** The position after this change, from the current one and the map view's size in pixels. */
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}

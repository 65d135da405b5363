/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the map of a map view. There is no map
 * renderer here; the map keeps what the app hands it.
 */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Marker;

public class AMap {

    /** Builds the window shown over a marker: the whole window, or only its contents. */
    public interface InfoWindowAdapter {
        /** The whole window; null keeps the default frame around getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The contents of the default frame. */
        View getInfoContents(Marker marker);
    }

    private InfoWindowAdapter infoWindowAdapter;

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }
}

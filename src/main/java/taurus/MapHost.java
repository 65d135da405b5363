/*
 * Gives access to a host Activity, its map view, and cleanup.
 */
package taurus;

import android.app.Activity;

import com.amap.api.maps.MapView;

public interface MapHost {
    Activity getActivity4();
    MapView getMapView();

    void release();
}

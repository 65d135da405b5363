/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): what feeds the map's my-location layer. The map
 * activates it while my-location is enabled and deactivates it when that is turned off.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    /** Takes the fixes the source hands the map. */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}

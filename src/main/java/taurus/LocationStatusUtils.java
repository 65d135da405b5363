/*
 * Answers true when either the network or the gps location provider is enabled, and false when the
 * location service is unavailable.
 */
package taurus;

import android.content.Context;
import android.location.LocationManager;

/**
 * GPS 和 Location 功能判断
 */
public class LocationStatusUtils {

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService("location");
        if (locationManager == null) {
            return false;
        } else {
            boolean enabled = false;
            // If the network provider is on, the gps provider is never queried.
            if (locationManager.isProviderEnabled("network")) {
                enabled = true;
            }
            enabled = enabled || locationManager.isProviderEnabled("gps");
            return enabled;
        }
    }
}

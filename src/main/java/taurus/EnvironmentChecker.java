package taurus;

import android.content.Context;
import android.location.LocationManager;

/** Whether the device can locate itself for check-in: a location provider is switched on. */
public class EnvironmentChecker {

    public static boolean isAvailable() {
        Context context = AppContext2.getInstance().getApplication();
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}

/*
 * Reports which location sources are on. getLocationProviderState folds the GPS and network
 * provider flags into an integer code, and isLocationServiceEnabled reads the system location
 * setting through the application held by TaurusManager.
 */
package taurus;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class GeoLocationUtil {

  /**
   * Returns -1 without a context and -2 without a location manager; otherwise 1,
   * or 2 when GPS is enabled, shifted left by 2 when the network provider is enabled.
   */
  public static int getLocationProviderState(Context context) {
    if (context == null) {
      return -1;
    }

    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    if (lm == null) {
      return -2;
    }

    boolean gpsEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    boolean networkEnable = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    int result = 0;
    if (gpsEnable) {
      result += 2;
    } else {
      result += 1;
    }

    if (networkEnable) {
      // The four reachable codes are 1 (neither), 2 (GPS only), 4 (network only) and 8 (both); for
      // example, GPS on gives 2, and network on then turns it into 2 << 2 = 8.
      result = result << 2;
    }

    return result;
  }

  public static boolean isLocationServiceEnabled() {
    try {
      Context context = TaurusManager.getApplication();
      // From Android 4.4 on, any nonzero LOCATION_MODE counts as on; older releases are checked
      // for a non-empty list of allowed providers.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != 0;
      } else {
        return !TextUtils.isEmpty(
          Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
      }
    } catch (Throwable e) {
      // A missing setting, a null application or any other throwable is logged and ends in false.
      TaurusLogger.error("TaurusDoc", "GeolocationUtil", "isLocationServiceEnabled exception");
    }
    return false;
  }
}

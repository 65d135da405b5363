/*
 * Lists which external map apps can take a route and hands a destination to the app chosen by tag.
 * getAvailableMapApps scans installed packages once, caches the resulting list in the singleton,
 * and sets the amapInstalled flag that navigateWithAmap reads later. The list should therefore be
 * built before navigating with the AMAP tag. Each navigate path builds an app-specific VIEW
 * intent. The AMAP and Google paths fall back to a store page for the AMAP package when launching
 * fails.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.dinggov.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class MapNavigator {
  /**
   * Cache that is filled once and never cleared. Apps installed or removed afterwards are not
   * reflected.
   */
  private List<MapApp> apps = new ArrayList<>();
  /**
   * Stays false until the list is built, and is reset by any call to getInstalledPackageNames.
   */
  private boolean amapInstalled = false;

  private MapNavigator() {

  }

  private static MapNavigator instance;

  /**
   * Lazily creates the singleton. The second check inside the class lock ensures that two threads
   * passing the first check together still create only one instance.
   */
  public static MapNavigator getInstance() {
    if (instance == null) {
      synchronized (MapNavigator.class) {
        if (instance == null) {
          instance = new MapNavigator();
        }
      }
    }
    return instance;
  }

  public List<String> getInstalledPackageNames(Context context) {
    // Clears the flag on every call, including a direct call after the list is cached. Only a
    // rebuild of an empty list in getAvailableMapApps sets it again.
    amapInstalled = false;
    PackageManager packageManager = context.getPackageManager();
    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
    List<String> installedPackages = new ArrayList<>();
    if (pinfo != null) {
      for (int i = 0; i < pinfo.size(); i++) {
        installedPackages.add(pinfo.get(i).packageName);
      }
    }

    return installedPackages;
  }

  /**
   * Because an AMAP entry is always added, the list is non-empty after the first call, and later
   * calls return the same list object. Example: with only Baidu and Google installed the result is
   * AMAP, Baidu, Google; with all three installed the order is the same, but amapInstalled is
   * true.
   */
  public List<MapApp> getAvailableMapApps(Context context) {
    if (apps.size() <= 0) {
      List<String> packages = getInstalledPackageNames(context);
      if (packages.contains("com.autonavi.minimap")) {
        MapApp amap = new MapApp("AMAP_TAG", context.getResources().getString(R.string.taurus_map_amap_name));
        apps.add(amap);
        amapInstalled = true;
      }
      if (packages.contains("com.baidu.BaiduMap")) {
        MapApp baidu = new MapApp("BAIDU_MAP_TAG", context.getResources().getString(R.string.taurus_map_baidu_map_name));
        apps.add(baidu);
      }
      if (packages.contains("com.google.android.apps.maps")) {
        MapApp google = new MapApp("GOOGLE_MAP_TAG", context.getResources().getString(R.string.taurus_map_google_map_name));
        apps.add(google);
      }
      if (!amapInstalled) {
        // amap is always offered, placed first when it is not installed
        MapApp amap = new MapApp("AMAP_TAG", context.getResources().getString(R.string.taurus_map_amap_name));
        apps.add(0, amap);
      }
    }
    return apps;
  }

  /**
   * Tags are compared case-insensitively, and an unknown tag does nothing. Only the Google path
   * uses the start coordinates; the other paths receive just the destination.
   */
  public void navigateTo(String tag, Context context, double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
    if ("AMAP_TAG".equalsIgnoreCase(tag)) {
      navigateWithAmap(context, endLatitude, endLongitude);
    } else if ("BAIDU_MAP_TAG".equalsIgnoreCase(tag)) {
      navigateWithBaidu(context, endLatitude, endLongitude);
    } else if ("GOOGLE_MAP_TAG".equalsIgnoreCase(tag)) {
      navigateWithGoogle(context, startLatitude, startLongitude, endLatitude, endLongitude);
    } else if ("TENCENT_MAP_TAG".equalsIgnoreCase(tag)) {
      navigateWithTencent(context, endLatitude, endLongitude);
    }
  }

  private void navigateWithAmap(Context context, double endLatitude, double endLongitude) {
    // If the list was never built or AMAP was not found, this goes straight to the store page
    // without trying the route URI.
    if (amapInstalled) {
      try {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // Route URI to the destination, with source and display names taken from string resources.
        // dev and t are passed as fixed zeros.
        intent.setData(
                Uri.parse("androidamap://route?sourceApplication="
                        + context.getResources().getString(R.string.app_name)
                        + "&sname=" + context.getResources().getString(R.string.taurus_map_navigate_start_name)
                        + "&dlat=" + Double.toString(endLatitude) + "&dlon=" + Double.toString(endLongitude)
                        + "&dname=" + context.getResources().getString(R.string.taurus_map_navigate_stop_name)
                        + "&dev=0&t=0"
                ));
        context.startActivity(intent);
      } catch (Exception e) {
        // A failed launch, for example when no activity handles the scheme, sends the user to the
        // store page instead.
        openMarket(context);

      }
    } else {
      openMarket(context);
    }
  }

  private void openMarket(Context context) {
    // Xiaomi devices get a different market path for the same package.
    if (DeviceUtil.isXiaomi()) {
      Uri uri = Uri.parse("market://details/detailmini?id=com.autonavi.minimap");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      context.startActivity(intent);
    } else {
      Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      context.startActivity(intent);
    }
  }

  private void navigateWithBaidu(Context context, double endLatitude, double endLongitude) {
    // Unlike the AMAP and Google paths, a launch failure here is caught and dropped, with no store
    // fallback.
    try {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.addCategory(Intent.CATEGORY_DEFAULT);

      // The destination is given as a name plus latlng in gcj02 coordinates with driving mode, and
      // this app's package is passed as src.
      intent.setData(
              Uri.parse("baidumap://map/direction?"
                      + "destination=" + context.getResources().getString(R.string.taurus_map_navigate_stop_name)
                      + "|latlng:" + Double.toString(endLatitude) + "," + Double.toString(endLongitude)
                      + "&coord_type=gcj02&mode=driving"
                      + "&src=" + context.getPackageName()
              ));
      context.startActivity(intent); //启动应用
    } catch (Exception e) {

    }
  }

  private void navigateWithGoogle(Context context, double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
    try {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.addCategory(Intent.CATEGORY_DEFAULT);

      // saddr and daddr carry the start and end points as lat,lng. setPackage restricts the web
      // URL to the Google Maps app rather than any handler.
      intent.setData(
              Uri.parse("http://maps.google.com/maps?"
                      + "saddr=" + Double.toString(startLatitude) + "," + Double.toString(startLongitude)
                      + "&daddr=" + Double.toString(endLatitude) + "," + Double.toString(endLongitude)
              ));
      intent.setPackage("com.google.android.apps.maps");

      context.startActivity(intent); //启动应用
    } catch (Exception e) {
      // The fallback opens the same AMAP store page that openMarket uses on non-Xiaomi devices.
      Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      context.startActivity(intent);
    }
  }

  private void navigateWithTencent(Context context, double endLatitude, double endLongitude) {
  }

  /**
   * Pairs a tag that navigateTo understands with a display name taken from string resources.
   */
  public static class MapApp {
    private String tag;
    private String name;

    public MapApp(String tag, String name) {
      this.tag = tag;
      this.name = name;
    }

    public String getTag() {
      return tag;
    }

    public String getName() {
      return name;
    }
  }
}

/*
 * Handles web bridge calls that open the map screens. The three locate-style names start a
 * pick-a-place flow, and showOnMap opens a view of a single point. Each path reads its values from
 * the request, asks for coarse and fine location permission, and only on grant launches an
 * activity through the LocateNavigator service. A picked location comes back through a local
 * broadcast, whose receiver answers the web callback and unregisters itself. Failures report code
 * 2 for missing params, a missing navigator or no location, and code 4 for denied permission.
 */
package taurus;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.map.interfaze.model.Location;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class MapLocationPlugin implements JsApiHandler2 {
  /**
   * Fallbacks used when the request omits a value. 91 and 181 lie outside the valid latitude and
   * longitude ranges of ±90 and ±180 degrees.
   */
  private static final Float DEFAULT_SCOPE = 500f;
  private static final Double DEFAULT_LATITUDE = 91.0;
  private static final Double DEFAULT_LONGITUDE = 181.0;

  @Override
  public List<String> getApiNameList() {
    return Arrays.asList("testlocateOnMap", "locateOnMap", "showOnMap", "searchOnMap");
  }

  @Override
  public boolean process(String s, BridgeRequest request, WebCallback callback) {
    // Returns false only for names outside getApiNameList. locateOnMap and testlocateOnMap take
    // the same unscoped path, while searchOnMap sets searchInScope to true.
    switch (s) {
      case "locateOnMap":
        return startLocate(request, callback, false);
      case "testlocateOnMap":
        return startLocate(request, callback, false);
      case "searchOnMap":
        return startLocate(request, callback, true);
      case "showOnMap":
        return showPoint(request, callback);
      default:
        return false;
    }
  }

  private boolean startLocate(final BridgeRequest request, final WebCallback callback, boolean searchInScope) {
    JSONObject params = request.getParams();
    // Missing params fail with code 2 but still return true, which marks the call as handled.
    if (params == null) {
      callback.onFail("2");
      return true;
    }

    Double _latitude = DEFAULT_LATITUDE;
    Double _longitude = DEFAULT_LONGITUDE;
    Float _scope = DEFAULT_SCOPE;
    // A key that is absent reads as null and falls back to its default. A conversion exception is
    // logged and does not stop the flow.
    try {
      _latitude = params.getDouble("latitude");
      _longitude = params.getDouble("longitude");
      _scope = params.getFloat("scope");
      if (_latitude == null) _latitude = DEFAULT_LATITUDE;
      if (_longitude == null) _longitude = DEFAULT_LONGITUDE;
      if (_scope == null) _scope = DEFAULT_SCOPE;
    } catch (Exception e) {
      TaurusLogger.error("Map", "LocationViewServiceImpl", "输入参数异常:" + e.getMessage());
    }
    // Looked up before the permission prompt and possibly null. launchLocatePage checks it and
    // fails with code 2.
    final LocateNavigator locateNavigator = TaurusSdk.getService(LocateNavigator.class);
    // Copied into final locals so the permission lambdas can capture them.
    final Double latitude = _latitude;
    final Double longitude = _longitude;
    final Float scope = _scope;
    PermissionRequester.request(request.getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
            .onGranted(() -> launchLocatePage(callback, request, latitude, longitude, searchInScope, scope, locateNavigator))
            .onDenied(() -> onLocatePermissionDenied(callback))
            .start();
    return true;
  }

  private void launchLocatePage(WebCallback callback, BridgeRequest request, Double latitude, Double longitude, boolean searchInScope, Float scope, LocateNavigator locateNavigator) {
    if (locateNavigator == null) {
      if (callback != null) {
        callback.onFail("2");
      }
      return;
    }
    // The receiver is registered before the activity starts, so a broadcast sent by the picker
    // cannot arrive before anyone listens. It unregisters itself on its first delivery, so each
    // request produces at most one answer.
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        Serializable lc = intent.getSerializableExtra("location");
        if (callback != null) {
          // Anything other than a Location in the extra, including a missing extra, reports code
          // 2.
          if (lc instanceof Location) {
            callback.onData((Location) lc);
          } else {
            callback.onFail("2");
          }
        }
      }
    };
    IntentFilter intentFilter = new IntentFilter("com.alibaba.taurus.action.location");
    LocalBroadcastManager.getInstance(request.getActivity()).registerReceiver(receiver, intentFilter);
    // This flow always enables show-more, and the scope becomes the search radius, e.g. 500 when
    // the request gave none.
    LocateParams locateParams = new LocateParams.LocateParamsBuilder()
            .setLatitude(latitude)
            .setLongitude(longitude)
            .setShowMorePoiItem(true)
            .setSearchInScope(searchInScope)
            .setRadius(scope)
            .build();

    locateNavigator.launchLocateActivity(request.getActivity(), locateParams);
  }

  /**
   * Denied location permission reports code 4 for the locate flows.
   */
  private static void onLocatePermissionDenied(WebCallback callback) {
    if (callback != null) {
      callback.onFail("4");
    }
  }

  /**
   * Unlike startLocate, no defaults are applied, so missing coordinates or a missing title are
   * passed on as null.
   */
  private boolean showPoint(final BridgeRequest request, final WebCallback callback) {
    //获取传入的地址
    JSONObject params = request.getParams();
    if (params == null) {
      callback.onFail("2");
      return true;
    }

    final Double latitude = params.getDouble("latitude");
    final Double longitude = params.getDouble("longitude");
    final String title = params.getString("title");
    PermissionRequester.request(request.getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
            .onGranted(() -> showPointOnMap(latitude, longitude, title, request, callback))
            .onDenied(() -> onShowPermissionDenied(callback))
            .start();
    return true;
  }

  private static void showPointOnMap(Double latitude, Double longitude, String title, BridgeRequest request, WebCallback callback) {
    LocateParams locateParams = new LocateParams.LocateParamsBuilder()
            .setLatitude(latitude)
            .setLongitude(longitude)
            .setTitlePoint(title)
            .setSearchInScope(true)
            .build();
    // The callback gets an empty success object whether or not a navigator was found.
    LocateNavigator locateNavigator = TaurusSdk.getService(LocateNavigator.class);
    if (locateNavigator != null)
      locateNavigator.launchLocateViewActivity(request.getActivity(), locateParams);

    if (callback != null) {
      JSONObject result = new JSONObject();
      callback.onSuccess(result);
    }
  }

  private static void onShowPermissionDenied(WebCallback callback) {
    if (callback != null) {
      callback.onFail("4");
    }
  }
}

/*
 * Answers getLocation from cached fixes only. After checking for an activity and a location
 * permission, it asks each enabled provider for its last known location, keeps the one with the
 * latest timestamp and reports it. No new fix is requested, so a phone with nothing cached gets
 * failure 5.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * getLocation: the newest position the phone knows (latitude, longitude, accuracy in metres, time),
 * from any of its location providers.
 */
public class LocationApi implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        return Collections.singletonList("getLocation");
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        if (!"getLocation".equals(name)) {
            return false;
        }
        Activity activity = request.getActivity();
        if (activity == null) {
            callback.onFail("3");
            return true;
        }
        // Either fine or coarse permission is enough. The call fails with 4 only when both are
        // missing, and nothing prompts the user for them.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onFail("4");
            return true;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins, not the most accurate one: a gps fix with time 1000 loses
                // to a network fix with time 5000, even if the network fix is far coarser. When
                // two times are equal, the provider seen first is kept.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        }
        if (newest == null) {
            callback.onFail("5");
            return true;
        }
        JSONObject result = new JSONObject();
        result.put("latitude", newest.getLatitude());
        result.put("longitude", newest.getLongitude());
        result.put("accuracy", newest.getAccuracy());
        result.put("time", newest.getTime());
        callback.onSuccess(result);
        return true;
    }
}

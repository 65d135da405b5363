/*
 * Uploads the device location for a check-in push. It takes the newest cached fix among the
 * enabled providers and sends it with the organisation id, the push parameters and extData through
 * the upload service. No new fix is requested, so the reported location may be old, and the upload
 * result is only traced.
 */
package com.alibaba.lightapp.runtime.device.beacon.report;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.lightapp.runtime.idl.OAUploadIService;
import com.alibaba.lightapp.runtime.idl.model.OAUploadLocModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.laiwang.idl.client.ServiceFactory;

import org.json.JSONObject;

import taurus.AppContext2;
import taurus.ServiceCallback;

/**
 * Reports the device's location to the attendance service when a check-in push asks for it: the
 * freshest last-known fix of the enabled providers, with the push's parameters and extra data.
 */
public class ActionReportGps {

    public void start(String corpId, JSONObject params, String extData) {
        // Null when no enabled provider has a cached fix or the location permission is missing;
        // nothing is uploaded then.
        Location location = lastKnownLocation();
        if (location == null) {
            RuntimeTrace.trace("attendance", "reportGps", "no location to report");
            return;
        }
        OAUploadLocModel model = new OAUploadLocModel();
        model.corpId = corpId;
        model.latitude = location.getLatitude();
        model.longitude = location.getLongitude();
        // The provider's float accuracy is widened to the model's double.
        model.accuracy = (double) location.getAccuracy();
        // The parameters are sent as JSON text; null stays null.
        model.params = params == null ? null : params.toString();
        model.extData = extData;
        // Asynchronous: both callbacks only trace the result, with no retry.
        ServiceFactory.get(OAUploadIService.class).uploadLoc(model, new ServiceCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                RuntimeTrace.trace("attendance", "reportGps", "location reported");
            }

            @Override
            public void onException(String code, String reason) {
                RuntimeTrace.trace("attendance", "reportGps", "report failed: " + code + " " + reason);
            }
        });
    }

    private static Location lastKnownLocation() {
        Context context = AppContext2.getInstance().getApplication();
        LocationManager manager = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // Only enabled providers are checked, and the latest fix by time wins regardless of
            // accuracy. Example: a GPS fix at time 1000 and a network fix at time 5000 give the
            // network fix.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            RuntimeTrace.trace("attendance", "reportGps", "no location permission");
            return null;
        }
        return best;
    }
}

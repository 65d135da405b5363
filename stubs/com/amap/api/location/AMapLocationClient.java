/*
 * Stand-in for the AMap location SDK (com.amap.api.location): the location client. It has no
 * positioning engine of its own: each started location reports to the listeners, on the main
 * thread, the last location the system's location service holds (GPS first, then the network
 * provider; the app needs the location permission), or no fix (error code
 * ERROR_CODE_FAILURE_LOCATION) when it holds none: once, or every interval until stopLocation
 * when the option is not a one-time location. Background location posts the given
 * notification under the given id, and takes it away again. What it is given is logged.
 */
package com.amap.api.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    private static final String TAG = "AMapLocationClient";

    private final Context context;
    private int backgroundNotificationId = -1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = systemLocation();
            if (location == null) {
                location = new AMapLocation("lbs");
                location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
                location.setErrorInfo("no location fix: no positioning device");
                location.setTime(System.currentTimeMillis());
            }
            for (AMapLocationListener listener : listeners) {
                listener.onLocationChanged(location);
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, Math.max(1000L, option.getInterval()));
            }
        }
    };

    /** The system's last location (GPS, then network) as a fix; null when it holds none or may not be read. */
    private AMapLocation systemLocation() {
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    AMapLocation location = new AMapLocation(last.getProvider());
                    location.set(last);
                    location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.i(TAG, "no location from " + provider + ": " + e);
            }
        }
        return null;
    }

    public AMapLocationClient(Context context) {
        Log.i(TAG, "created for " + context);
        this.context = context;
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        Log.i(TAG, "updatePrivacyAgree " + agreed);
    }

    public static void updatePrivacyShow(Context context, boolean contains, boolean shown) {
        Log.i(TAG, "updatePrivacyShow " + contains + " " + shown);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        Log.i(TAG, "setLocationOption " + option);
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        Log.i(TAG, "startLocation");
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        Log.i(TAG, "stopLocation");
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    public void enableBackgroundLocation(int notificationId, Notification notification) {
        Log.i(TAG, "enableBackgroundLocation " + notificationId);
        NotificationManager manager = notificationManager();
        if (manager != null && notification != null) {
            manager.notify(notificationId, notification);
            backgroundNotificationId = notificationId;
        }
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        Log.i(TAG, "disableBackgroundLocation " + removeNotification);
        NotificationManager manager = notificationManager();
        if (removeNotification && manager != null && backgroundNotificationId != -1) {
            manager.cancel(backgroundNotificationId);
        }
        backgroundNotificationId = -1;
    }

    private NotificationManager notificationManager() {
        return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

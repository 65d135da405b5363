/*
 * Stand-in for the AMap location SDK (com.amap.api.location): the location client. There is no
 * positioning device here, so each started location reports no fix (error code
 * ERROR_CODE_FAILURE_LOCATION) to the listeners on the main thread: once, or every interval until
 * stopLocation when the option is not a one-time location. Background location posts the given
 * notification under the given id, and takes it away again. What it is given is logged.
 */
package com.amap.api.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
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
            AMapLocation location = new AMapLocation("lbs");
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no location fix: no positioning device");
            location.setTime(System.currentTimeMillis());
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

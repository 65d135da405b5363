package com.obvivex.emmsdk.core.fence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The geo fence detection timer that EmmAlarmManager runs as "geo_fence_detect" (request code 3).
 */
public class GeoFenceMonitor {
    private static final int REQUEST_CODE = 3;
    private static final String TIMER_TYPE = "geo_fence_detect";

    /**
     * True while the detection alarm is registered, i.e. its broadcast PendingIntent still exists.
     */
    public boolean isRunning(Context context) {
        Intent intent = new Intent(TIMER_TYPE + "_timer_broadcast");
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_NO_CREATE) != null;
    }
}

/*
 * Runs a task that re-posts itself on a static Handler, waiting for the stored location interval
 * between runs. The interval is read as minutes, so "10" gives 10 * 1000 * 60 = 600000 ms, and an
 * empty or non-positive value keeps the five-minute default.
 */
package com.obvivex.emmsdk.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.spInfo.LocationFenceInfo;

public class ActivationCheckTask {
    private static Handler handler = new Handler(Looper.myLooper());

    public static final int flag = 0;

    private static Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            Boolean isActivation = EmmSDK.getActivationManager().isActivate();
            String mLocInterval = LocationFenceInfo.getLocationTimeInterval();
            long locateTime = 1000 * 60 * 5L;
            if (!TextUtils.isEmpty(mLocInterval)) {
                long time = Long.valueOf(mLocInterval);
                if (time > 0) {
                    locateTime = time * 1000 * 60L;
                }
            }
            // activation state is read but not acted on
            isActivation.booleanValue();
            // Re-posting from inside run keeps the cycle going, and the delay is recomputed on
            // each run, so a changed interval takes effect from the next post.
            handler.postDelayed(checkRunnable, locateTime);
        }
    };

}

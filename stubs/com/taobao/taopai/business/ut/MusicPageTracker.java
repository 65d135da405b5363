// Stand-in for the taopai SDK's music page analytics (outside SDK): logs each visit of a music page
// with its entry parameters and how long it stayed in front.
package com.taobao.taopai.business.ut;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.taobao.taopai.business.common.model.TaopaiParams;

public final class MusicPageTracker {
    private static final String TAG = "MusicPageTracker";
    public static final MusicPageTracker TRACKER = new MusicPageTracker();

    private long resumedAt;

    private MusicPageTracker() {
    }

    public void onActivityResume(Activity activity, TaopaiParams params) {
        resumedAt = SystemClock.elapsedRealtime();
        Log.d(TAG, "enter " + activity.getClass().getSimpleName() + " params=" + params);
    }

    public void onActivityPause(Activity activity) {
        Log.d(TAG, "leave " + activity.getClass().getSimpleName() + " after "
            + (SystemClock.elapsedRealtime() - resumedAt) + "ms");
    }
}

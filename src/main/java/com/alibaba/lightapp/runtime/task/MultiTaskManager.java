package com.alibaba.lightapp.runtime.task;

import android.app.Activity;
import android.os.Build;

/**
 * Light app pages may run as tasks of their own in the recent-apps list. Closing the page that
 * roots such a task closes the task too, so no empty entry stays behind; any other page just
 * finishes.
 */
public class MultiTaskManager {
    public static void handleTaskWhenActivityFinish(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity.isTaskRoot() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        } else {
            activity.finish();
        }
    }
}

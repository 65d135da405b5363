package com.alibaba.lightapp.runtime.task;

import android.app.Activity;
import android.os.Build;

/**
 * Closes a light app page. A page that is the root of its own task (a light app opened as a
 * separate task) takes the task with it, so it does not stay behind in the recent tasks.
 */
public class MultiTaskManager {

    public static void handleTaskWhenActivityFinish(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.isTaskRoot() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        } else {
            activity.finish();
        }
    }
}

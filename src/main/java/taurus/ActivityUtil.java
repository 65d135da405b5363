/*
 * Forwards each call to ActivityUtils under the many alternate names callers use, adding no
 * behaviour of its own except startActivity, which is handled here and ignores null arguments.
 * Every thread-related name ends in ActivityUtils.newThread, with either the caller's concurrency
 * and priority or a concurrency of 1.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.Thread;

/**
 * The name some callers use for {@link ActivityUtils}: screen sizes, dp conversion, toasts, activity
 * state and worker threads, each handed to ActivityUtils.
 */
public class ActivityUtil {

    /**
     * Only static forwarding methods; no instances are made.
     */
    private ActivityUtil() {
    }

    // ---- screen and dp ----

    public static int dpToPx(Context context, float dp) {
        return ActivityUtils.dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return ActivityUtils.dipToPx(context, dp);
    }

    public static int dipToPixel(Context context, float dp) {
        return ActivityUtils.dipToPixel(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return ActivityUtils.dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        // dip2px goes straight to dp2px; every dp form here ends there and rounds to the nearest
        // pixel.
        return ActivityUtils.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return ActivityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ActivityUtils.getScreenHeight(context);
    }

    // ---- activities and toasts ----

    public static boolean isActivityAlive(Context context) {
        // False for null, true for any context that is not backed by an activity.
        return ActivityUtils.isActivityAlive(context);
    }

    /** Starts the activity with the given options (null for none). */
    public static void startActivity(Activity activity, Intent intent, Bundle options) {
        // With a null activity or intent nothing is started and nothing is reported.
        if (activity == null || intent == null) {
            return;
        }
        activity.startActivity(intent, options);
    }

    public static void showToast(String text) {
        ActivityUtils.showToast(text);
    }

    public static void showToast(int resId) {
        ActivityUtils.showToast(resId);
    }

    /**
     * Both toast-by-id forms resolve the string against the fallback context and show nothing when
     * there is none.
     */
    public static void showToastRes(int resId) {
        ActivityUtils.showToast(resId);
    }

    // ---- worker threads ----

    public static Thread createThread(String group) {
        // The single-argument forms pass a concurrency of 1, so tasks in the group run one after
        // another.
        return ActivityUtils.newThread(group, 1);
    }

    public static Thread createThread(String group, int concurrents, Priority priority) {
        // A null priority keeps the NORMAL priority set by ActivityUtils; a concurrency below 1 is
        // raised to 1 there.
        return ActivityUtils.newThread(group, concurrents, priority);
    }

    public static Thread newThread(String group, int concurrents, Priority priority) {
        return ActivityUtils.newThread(group, concurrents, priority);
    }

    public static Thread getThreadPool(String group, int concurrents, Priority priority) {
        return ActivityUtils.newThread(group, concurrents, priority);
    }

    public static Thread createTask(String group) {
        return ActivityUtils.newThread(group, 1);
    }

    public static Thread createTask(String group, int concurrents, Priority priority) {
        return ActivityUtils.newThread(group, concurrents, priority);
    }

    public static Thread newTask(String group, int concurrents, Priority priority) {
        return ActivityUtils.newThread(group, concurrents, priority);
    }

    public static Thread getThread(String group) {
        return ActivityUtils.newThread(group, 1);
    }

    public static Thread getTaskQueue(String group) {
        return ActivityUtils.newThread(group, 1);
    }

    public static Thread newWorker(String group) {
        return ActivityUtils.newThread(group, 1);
    }
}

package taurus;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives the lifecycle callbacks of every activity, with their pre and post steps, and the moves
 * of an activity to the foreground or background. ActivityTracker calls the hooks added to it; a
 * hook overrides only the callbacks it needs.
 */
public interface ActivityLifecycleHook {

    default void onActivityPreCreated(Activity activity, Bundle bundle) {
    }

    default void onActivityCreated(Activity activity, Bundle bundle) {
    }

    default void onActivityPostCreated(Activity activity, Bundle bundle) {
    }

    default void onActivityPreStarted(Activity activity) {
    }

    default void onActivityStarted(Activity activity) {
    }

    default void onActivityPostStarted(Activity activity) {
    }

    default void onActivityPreResumed(Activity activity) {
    }

    default void onActivityResumed(Activity activity) {
    }

    default void onActivityPostResumed(Activity activity) {
    }

    default void onActivityPrePaused(Activity activity) {
    }

    default void onActivityPaused(Activity activity) {
    }

    default void onActivityPostPaused(Activity activity) {
    }

    default void onActivityPreStopped(Activity activity) {
    }

    default void onActivityStopped(Activity activity) {
    }

    default void onActivityPostStopped(Activity activity) {
    }

    default void onActivityPreSaveInstanceState(Activity activity, Bundle bundle) {
    }

    default void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    default void onActivityPostSaveInstanceState(Activity activity, Bundle bundle) {
    }

    default void onActivityPreDestroyed(Activity activity) {
    }

    default void onActivityDestroyed(Activity activity) {
    }

    default void onActivityPostDestroyed(Activity activity) {
    }

    /** An activity was started; ActivityTracker's foreground count already counts it. */
    default void onForeground(Activity activity) {
    }

    /** An activity was stopped; ActivityTracker's foreground count no longer counts it. */
    default void onBackground(Activity activity) {
    }
}

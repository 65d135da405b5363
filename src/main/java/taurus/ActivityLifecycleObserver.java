/*
 * Tracks the activity lifecycle to keep a process-wide foreground flag and a registry of live
 * activities. Create and destroy callbacks add and remove the activity in ActivityRegistry. A
 * resume sets appInForeground, and a stop clears it only when ActivityRegistry.isAppInBackground
 * reports that the app is no longer on top. Every activity callback first consults shouldSkip, and
 * the configuration and memory callbacks do nothing.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private static final String     TAG            = ActivityLifecycleObserver.class.getSimpleName();
    /**
     * Static, so every observer instance shares it; it stays false until the first resume.
     */
    protected static    boolean appInForeground = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (shouldSkip(activity)) {
            return;
        }
        ActivityRegistry.addActivity(activity);

        TaurusLogger.debug("HOME", TAG, activity.getClass().getSimpleName() + " onCreate");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (shouldSkip(activity)) {
            return;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (shouldSkip(activity)) {
            return;
        }
        if (!appInForeground) {
            appInForeground = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (shouldSkip(activity)) {
            return;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (shouldSkip(activity)) {
            return;
        }
        // A stop alone does not mean the app went to the background, because another activity of
        // this app may already be on top, so the system check decides.
        if (ActivityRegistry.isAppInBackground(activity)) {
            appInForeground = false;

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (shouldSkip(activity)) {
            return;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (shouldSkip(activity)) {
            return;
        }
        ActivityRegistry.removeActivity(activity);

        TaurusLogger.debug("HOME", TAG, activity.getClass().getSimpleName() + " onDestroy");
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    /**
     * Returns false for every activity, so no callback is filtered out.
     */
    private boolean shouldSkip(Activity activity) {
        return false;
    }
}

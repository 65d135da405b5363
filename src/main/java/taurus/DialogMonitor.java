package taurus;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

/**
 * Watches a shown dialog on behalf of its activity: when that activity is destroyed while the
 * dialog still shows, the dialog is dismissed so its window does not leak.
 */
public class DialogMonitor {

    private Activity activity;
    private Dialog dialog;
    private Application.ActivityLifecycleCallbacks callbacks;

    /**
     * Starts watching; a dialog registered before is no longer watched.
     */
    public void register(Activity activity, Dialog dialog) {
        unregister();
        if (activity == null || dialog == null) {
            return;
        }
        this.activity = activity;
        this.dialog = dialog;
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed != DialogMonitor.this.activity) {
                    return;
                }
                Dialog watched = DialogMonitor.this.dialog;
                unregister();
                if (watched != null && watched.isShowing()) {
                    watched.dismiss();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Stops watching, e.g. once the dialog has been dismissed.
     */
    public void unregister() {
        if (callbacks != null && activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
        }
        callbacks = null;
    }

    /**
     * Stops watching and forgets the activity and the dialog.
     */
    public void clear() {
        unregister();
        activity = null;
        dialog = null;
    }
}

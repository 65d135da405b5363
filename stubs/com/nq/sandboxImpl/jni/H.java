// Stand-in for the Java side of the sandbox engine's native bridge (com.nq.sandboxImpl.jni.H), which
// no registry serves: initJava keeps the application context and follows the activity in front, so
// that the policy code can reach both; the native hooks themselves are not here.
package com.nq.sandboxImpl.jni;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class H {
    /** The activity that was resumed last, or null when none is in front. */
    public static volatile Activity finalActivity;

    private static volatile Context sContext;

    /**
     * Keeps the application context and starts following the resumed activity. Returns 0 on
     * success and -1 when no context is given.
     */
    public static int initJava(Context context) {
        if (context == null) {
            return -1;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sContext = appContext;
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    finalActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (finalActivity == activity) {
                        finalActivity = null;
                    }
                }
            });
        }
        return 0;
    }

    /** The application context given to initJava, or null before it ran. */
    public static Context getContext() {
        return sContext;
    }
}

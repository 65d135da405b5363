// Stand-in for the Java side of the sandbox engine's native bridge (com.nq.sandboxImpl.jni.H), which
// no registry serves: initJava keeps the application context and follows the activity in front, so
// that the policy code can reach both; the native hooks themselves are not here. The policy switches
// and encrypted paths the SDK hands to the engine have no engine to act on them, so nothing keeps
// them; no file is redirected, so a path's sandbox name is the path itself, and no WebView is
// replaced.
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

    /** Starts the engine for context: keeps the context when initJava has not. */
    public static void initNative(Context context) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Switches the camera hook (1 on, 0 off); without the engine there is no hook. */
    public static void setCameraEnable(int enable) {
    }

    /** Switches the microphone hook (1 on, 0 off); without the engine there is no hook. */
    public static void setMicEnable(int enable) {
    }

    /** Switches the network hook (-1 unrestricted, 0 cut off); without the engine there is none. */
    public static void setNetworkEnable(int enable) {
    }

    /** Hands the engine the paths to encrypt under key; without the engine nothing is encrypted. */
    public static void setEncryptPath(String key, String[] paths) {
    }

    /** The sandbox name of a file: without the engine no file is redirected. */
    public static String JniGetCoralFileName(String path) {
        return path;
    }

    /** Asks the engine to rescan the mounted sdcards; without it there is nothing to rescan. */
    public static void JniUpdateSdcards() {
    }

    /** A replacement for a new WebView, or null to keep it; the stand-in keeps every WebView. */
    public static Object JniHookWebView(Object webView) {
        return null;
    }
}

/*
 * Runs work on the Android main thread through a Handler on the main Looper, created lazily under
 * a lock.
 */
package com.obvivex.ddroutersdk;

import android.os.Handler;
import android.os.Looper;

class MainThreadHelper {
    private static final Object lock = new Object();
    private static boolean overridden = false;
    private static Handler handler = null;

    public static void assertMainThread() {
        // A Java assert, so this check only runs when assertions are enabled.
        assert isMainThread() == true;
    }

    public static void runOnMainThread(Runnable r) {
        // On the main thread the runnable runs synchronously; on any other thread it is posted and
        // runs later.
        if (isMainThread()) {
            r.run();
            return;
        }
        getHandler().post(r);
    }

    private static Handler getHandler() {
        synchronized (lock) {
            if (null == handler) {
                if (overridden) {
                    throw new RuntimeException("Did not yet override the UI thread");
                }
                handler = new Handler(Looper.getMainLooper());
            }
            return handler;
        }
    }

    public static boolean isMainThread() {
        // Looper.myLooper() is null on threads without a Looper, so those threads count as not
        // main.
        return getHandler().getLooper() == Looper.myLooper();
    }
}

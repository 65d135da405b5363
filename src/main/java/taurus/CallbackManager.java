/*
 * Holds the single AuthCallback that an auth screen reports to. Setting a new one replaces the old
 * one and calls onDetach on the old one, and the notify methods pass events to whichever callback
 * is current.
 */
package taurus;

import android.app.Activity;
import android.util.Log;

public class CallbackManager {
    private volatile AuthCallback callback;

    /**
     * The swap is made under the lock, but onDetach runs after the lock is released, so the
     * detached callback's code runs without holding this monitor.
     */
    public void setCallback(AuthCallback callback) {
        AuthCallback old;
        synchronized (this) {
            old = this.callback;
            this.callback = callback;
        }
        if (old != null) old.onDetach();
    }

    public void notifySuccess() {
        AuthCallback cb = getCallback();
        if (cb != null) cb.onSuccess();
    }

    public void notifyResult(int i, Activity activity) {
        AuthCallback cb = getCallback();
        if (cb != null) cb.onResult(i, activity);
    }

    public void notifyError(int i) {
        Log.d("CallbackManager", "" + i);
        AuthCallback cb = getCallback();
        if (cb != null) {
            Log.d("CallbackManager", "callback:" + i);
            cb.onError(i);
        }
    }

    /**
     * The screen was left without a result: the waiting callback is detached and dropped.
     */
    public void onCancel() {
        setCallback(null);
    }

    private synchronized AuthCallback getCallback() {
        return this.callback;
    }

    /**
     * Unlike onCancel and setCallback, this drops the callback without calling onDetach.
     */
    public void clearCallback() {
        callback = null;
    }
}

/*
 * Shows short messages through one lazily created Toast that is reused for every message. Calls
 * made off the main thread are posted to a main-looper Handler, so the Toast is only created and
 * updated on the main thread.
 */
package com.obvivex.emmsdk.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public final static int DEFAULT_CODE = 0;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * showToast.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Package-private so ToastResetRunnable can reach the same instance.
     */
    static Toast toast = null;

    /**
     * A single toast is reused, so a new message replaces the current one instead of queuing. It
     * keeps the application context from the first call.
     */
    private static Toast getToast(Context context) {

        if (toast == null) {
            synchronized (ToastUtil.class) {
                if (toast == null) {
                    toast = Toast.makeText(context.getApplicationContext(), "temp", DEFAULT_CODE);
                    toast.setGravity(Gravity.CENTER, DEFAULT_CODE, DEFAULT_CODE);
                }
            }
        }
        return toast;
    }

    public static void showToast(final Context context, final String message) {
        // The posted path calls getToast later, so the context passed here only matters if no
        // toast exists yet at run time.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final Toast toast = getToast(context);
                    toast.setText(message);
                    toast.show();
                }
            });
        } else {
            final Toast toast = getToast(context);
            toast.setText(message);
            toast.show();
        }
    }
}

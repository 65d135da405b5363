package com.alibaba.doraemon.androidutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts for the main process: each one is made and shown on the main thread (calls from other
 * threads are posted there), with the application context, and a failure to show one (a window
 * that went away) is swallowed instead of reaching the caller. A null context or text shows
 * nothing.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, CharSequence text) {
        show(context, text, -1, 0, 0, Toast.LENGTH_SHORT);
    }

    /**
     * gravity -1 keeps the system's position.
     */
    public static void show(final Context context, final CharSequence text, final int gravity,
                            final int xOffset, final int yOffset, final int duration) {
        if (context == null || text == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(context, text, gravity, xOffset, yOffset, duration);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showNow(context, text, gravity, xOffset, yOffset, duration);
                }
            });
        }
    }

    private static void showNow(Context context, CharSequence text, int gravity, int xOffset,
                                int yOffset, int duration) {
        try {
            Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
            if (gravity != -1) {
                toast.setGravity(gravity, xOffset, yOffset);
            }
            toast.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

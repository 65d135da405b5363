package com.alibaba.android.dingtalkui.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import taurus.AppContext2;

/**
 * Short toasts on the application context, always shown on the main thread. The int each method
 * takes is a delay in ms before the toast shows (0 shows it at once). Success and failure toasts
 * show the given text as is.
 */
public final class DtToastTool {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DtToastTool() {
    }

    public static void showToast(String text, int delayMillis) {
        show(text, delayMillis);
    }

    public static void showSuccess(String text, int delayMillis) {
        show(text, delayMillis);
    }

    public static void showSuccessToast(String text, int delayMillis) {
        show(text, delayMillis);
    }

    public static void showFail(String text, int delayMillis) {
        show(text, delayMillis);
    }

    public static void showFailToast(String text, int delayMillis) {
        show(text, delayMillis);
    }

    public static void showFailure(String text, int delayMillis) {
        show(text, delayMillis);
    }

    /** Plain toast. */
    public static void showPlainToast(String text, int delayMillis) {
        show(text, delayMillis);
    }

    /** Success toast. */
    public static void showSuccessText(String text, int delayMillis) {
        show(text, delayMillis);
    }

    private static void show(final String text, int delayMillis) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Context context = AppContext2.getInstance().getApplication();
                if (context != null) {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            }
        };
        if (delayMillis <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.postDelayed(r, Math.max(0, delayMillis));
        }
    }
}

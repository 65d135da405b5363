/*
 * Shows plain toasts and icon toasts on the main thread, sending the work through ThreadPool's
 * main Handler when the caller is on another thread. The static fields lastToastTag and
 * lastToastKey suppress repeats. Showing a toast sets the tag, and a task posted two seconds later
 * clears it. No toast is shown while AppStateTracker reports state 2. Below API 26, each toast's
 * internal handler is replaced by reflection with a wrapper that logs exceptions thrown while it
 * dispatches messages.
 */
package com.alibaba.dinggov.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.ui.widget.IconFontImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;

import taurus.R;
import taurus.TaurusLogger;

public class ToastUtil {
    /**
     * Set to null by the delayed reset in showIconToast; showToastWithIcon compares it with the
     * icon string by reference.
     */
    private static String lastToastKey;

    /**
     * All reads and writes happen on the main thread, either directly or inside main-handler
     * posts, so no locking is used.
     */
    private static String lastToastTag;

    public static void showToast(final Context context, final String content) {
        if (context == null || TextUtils.isEmpty(content)) {
            return;
        }
        // The defaults are a long duration, centered on screen, with no offset.
        final int duration = Toast.LENGTH_LONG;
        final int gravity = Gravity.CENTER;
        final int offsetX = 0;
        final int offsetY = 0;
        showToastWithGravity(context, content, gravity, offsetX, offsetY, duration);
    }

    public static void showToastWithGravity(final Context context, final String content, final int gravity, final int offsetX, final int offsetY, final int duration) {
        if (context == null || TextUtils.isEmpty(content)) {
            return;
        }

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showToastOnce(context, content, gravity, offsetX, offsetY, duration);
        } else {
            ThreadPool.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showToastOnce(context, content, gravity, offsetX, offsetY, duration);
                }
            });
        }
    }

    /**
     * TEXT, LOADING and any unknown type get an empty icon, which showIconToast shows as a
     * progress spinner; for example, type 7 falls to default and shows the spinner. NONE shows
     * nothing.
     */
    public static void showToastByType(Context ctx, @ToastUtil.TYPE int type, String title) {
        String icon;
        switch (type) {
            case TYPE.SUCCESS:
                icon = ctx.getString(R.string.taurus_v2_icon_check_line);
                break;
            case TYPE.WARNING:
                icon = ctx.getString(R.string.taurus_v2_icon_warningcircle_line);
                break;
            case TYPE.ERROR:
                icon = ctx.getString(R.string.taurus_icon_close_circle_line);
                break;
            case TYPE.LOADING:
                icon = "";
                break;
            case TYPE.NONE:
                return;
            case TYPE.TEXT:
            default:
                icon = "";
                break;
        }
        showToastWithIcon(ctx, icon, title);
    }

    public static void showToastWithIcon(final Context context, final String fontUnicode, final String content) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // A toast is suppressed while the tag still holds the same content, which lasts for
            // two seconds after that text was shown.
            if (lastToastKey != fontUnicode && !TextUtils.equals(lastToastTag, content)) {
                showIconToast(context, fontUnicode, content);
            }

        } else {
            ThreadPool.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (lastToastKey != fontUnicode && !TextUtils.equals(lastToastTag, content)) {
                        showIconToast(context, fontUnicode, content);
                    }
                }
            });
        }
    }

    private static void showIconToast(final Context context, final String fontUnicode, final String content) {
        if (AppStateTracker.getInstance().getAppState() == 2) {
            return;
        }
        // After these two assignments the tag holds the content text, and that is what the repeat
        // check compares against.
        lastToastTag = fontUnicode;
        lastToastTag = content;
        Toast toast = new Toast(context);
        // The inflated layout must contain toast_icon, toast_progress and toast_txt. Both
        // indicators are hidden first, and then exactly one of them is made visible.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.toastutil_alert_background, null);
        IconFontImageView toastImageView = (IconFontImageView) layout.findViewById(R.id.toast_icon);
        ProgressBar toastProgress = (ProgressBar) layout.findViewById(R.id.toast_progress);
        TextView toastTextView = (TextView) layout.findViewById(R.id.toast_txt);
        toastImageView.setVisibility(View.GONE);
        toastProgress.setVisibility(View.GONE);
        toastTextView.setText(content);
        if (TextUtils.isEmpty(fontUnicode)) {
            toastProgress.setVisibility(View.VISIBLE);
        } else {
            toastImageView.setVisibility(View.VISIBLE);
            toastImageView.setIconFont(fontUnicode);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Must run before show so that the wrapped handler is in place when the toast starts.
        patchToastHandler(toast);
        try {
            toast.show();
        } catch (Throwable e) {
            TaurusLogger.errorWithThrowable("Utils", "ToastUtil", "toastShow", e);
        }
        // The 2000 ms delay sets the repeat window; the reset clears both fields.
        final long duration = 2000L;
        ThreadPool.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lastToastTag = "";
                lastToastKey = null;
            }
        }, duration);
    }

    /**
     * 展示Toast, 相同文案在两秒内最多展示一次
     */
    private static void showToastOnce(final Context context, final String content, final int gravity, final int offsetX, final int offsetY, final int duration) {
        // The window is counted from the earlier toast. If "A" shows at 0 s and "B" at 1 s, the
        // reset posted by "A" clears the tag at 2 s, so "B" can show again at 2.5 s.
        if (!TextUtils.equals(content, lastToastTag)) {
            // The app-state check comes before the tag is set, so a skipped toast does not block
            // the same text later.
            if (AppStateTracker.getInstance().getAppState() == 2) {
                return;
            }
            lastToastTag = content;
            // The application context is passed rather than the caller's, so the toast does not
            // hold on to an Activity.
            showNormalToast(context.getApplicationContext(), content, gravity, offsetX, offsetY, duration);
            final long clearTagDelay = 2000L;
            ThreadPool.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lastToastTag = "";
                }
            }, clearTagDelay);
        }
    }

    /**
     * simple toast
     */
    private static void showNormalToast(Context context, String content, final int gravity, final int offsetX, final int offsetY, final int duration) {
        final Toast toast = Toast.makeText(context, content, duration);
        // A gravity of -1 keeps the system's default toast position.
        if (-1 != gravity) {
            toast.setGravity(gravity, offsetX, offsetY);
        }

        patchToastHandler(toast);

        try {
            toast.show();
        } catch (Throwable e) {
            TaurusLogger.errorWithThrowable("Utils", "ToastUtil", "showNormalToast", e);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
        int TEXT = 0;
        int SUCCESS = 1;
        int WARNING = 2;
        int LOADING = 3;
        int NONE = 4;
        int ERROR = 5;
    }

    /**
     * Wraps the toast's own handler: dispatchMessage forwards to it, and logs and swallows any
     * Exception it throws.
     */
    static class SafeHandler extends Handler {
        private Handler target;

        SafeHandler(Handler handler) {
            target = handler;
        }

        @Override
        public void dispatchMessage(Message message) {
            try {
                target.dispatchMessage(message);
            } catch (Exception e) {
                TaurusLogger.errorWithThrowable("Utils", "ToastUtil", "dispatchMessage", e);
            }
        }

        @Override
        public void handleMessage(Message message) {
            // Reached only if handleMessage is called directly, since the overridden
            // dispatchMessage already forwards to the target.
            if (target != null) {
                target.handleMessage(message);
            }
        }
    }

    private static void patchToastHandler(final Toast toast) {
        // Runs only below API 26. It reads the private mTN and mHandler fields, and if they are
        // missing the error is logged and the toast is shown unwrapped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                Field field = Toast.class.getDeclaredField("mTN");
                field.setAccessible(true);

                Field handlerField = field.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);

                Object realTN = field.get(toast);
                Handler handlerReal = (Handler) handlerField.get(realTN);
                // The original handler is kept as the target, so messages are still handled by it,
                // just inside the try.
                handlerField.set(realTN, new SafeHandler(handlerReal));
            } catch (Exception e) {
                TaurusLogger.errorWithThrowable("Utils", "ToastUtil", "replaceWithTryCatchHandler", e);
            }
        }
    }
}

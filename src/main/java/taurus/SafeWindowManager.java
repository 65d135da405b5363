/*
 * Every WindowManager call goes to the wrapped manager. The four calls that add, update or remove
 * a view catch any RuntimeException, log its message under one tag and return normally, so the
 * return value never tells a caller whether the change happened. The display, keyboard-shortcut
 * and IME-region calls pass straight through and can still throw.
 */
package taurus;

import android.graphics.Region;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Wraps the activity's WindowManager. Adding, updating or removing a view whose window is already
 * gone (a finished activity's token, a view no longer attached) is logged and dropped instead of
 * crashing the caller.
 */
public class SafeWindowManager implements WindowManager {
    private static final String TAG = "SafeWindowManager";

    /**
     * The real manager that receives every call; it is set once in the constructor and never
     * replaced.
     */
    private final WindowManager mWindowManager;

    public SafeWindowManager(WindowManager windowManager) {
        mWindowManager = windowManager;
    }

    @Override
    public Display getDefaultDisplay() {
        return mWindowManager.getDefaultDisplay();
    }

    @Override
    public void removeViewImmediate(View view) {
        // Only RuntimeException is caught, so an Error still propagates, and the log keeps just
        // the message, not the stack trace.
        try {
            mWindowManager.removeViewImmediate(view);
        } catch (RuntimeException e) {
            TaurusLogger.error(TAG, TAG, "removeViewImmediate: " + e.getMessage());
        }
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        try {
            mWindowManager.addView(view, params);
        } catch (RuntimeException e) {
            TaurusLogger.error(TAG, TAG, "addView: " + e.getMessage());
        }
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        try {
            mWindowManager.updateViewLayout(view, params);
        } catch (RuntimeException e) {
            TaurusLogger.error(TAG, TAG, "updateViewLayout: " + e.getMessage());
        }
    }

    @Override
    public void removeView(View view) {
        try {
            mWindowManager.removeView(view);
        } catch (RuntimeException e) {
            TaurusLogger.error(TAG, TAG, "removeView: " + e.getMessage());
        }
    }

    /**
     * Not guarded: a failure here reaches the caller.
     */
    @Override
    public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
        mWindowManager.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    /**
     * Passes through unguarded, like the display and shortcut calls.
     */
    public Region getCurrentImeTouchRegion() {
        return mWindowManager.getCurrentImeTouchRegion();
    }
}

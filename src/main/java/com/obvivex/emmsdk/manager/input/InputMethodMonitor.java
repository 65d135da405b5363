package com.obvivex.emmsdk.manager.input;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.InputMethodHelper;

/**
 * Watches the default input method: when it is an installed input method that is not trusted, the
 * user is sent to the input method settings to choose another.
 */
public class InputMethodMonitor {

    private static final String TAG = "InputMethodMonitor";
    private static final InputMethodMonitor INSTANCE = new InputMethodMonitor();

    public static InputMethodMonitor getInstance() {
        return INSTANCE;
    }

    /** Checks the current default input method once. Failures are logged. */
    public void startMonitor(Context context) {
        try {
            String defaultInputMethod = InputMethodHelper.getDefaultInputMethod(context);
            if (!TextUtils.isEmpty(defaultInputMethod)
                    && InputMethodHelper.isDisallowedInputMethod(context, defaultInputMethod)) {
                NsLog.d(TAG, "disallowed input method in use: " + defaultInputMethod);
                InputMethodHelper.showInputMethodSettings(context);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "startMonitor exception:" + e);
        }
    }
}

package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;

/** Small helpers of the light app runtime. */
public class RuntimeUtil {

    /** A runtime config switch; the default holds until the config sets it. */
    public static boolean isConfigSwitchEnabled(String key, boolean defaultValue) {
        return RuntimeFeatureManager.getInstance().isFeatureOpen(key, defaultValue);
    }

    /** Hides the soft keyboard of the activity's focused view (or its window). */
    public static void hideKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        }
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}

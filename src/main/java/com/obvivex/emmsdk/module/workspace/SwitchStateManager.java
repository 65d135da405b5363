package com.obvivex.emmsdk.module.workspace;

import android.content.Context;

import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;

/**
 * Whether a switch between the work profile and the device owner space is under way. The switch
 * screens release it when they close.
 */
public class SwitchStateManager {

    private static final String KEY_SWITCHING = "workspace_switching";

    private static volatile SwitchStateManager instance;

    private final Context context;

    private SwitchStateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SwitchStateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SwitchStateManager.class) {
                if (instance == null) {
                    instance = new SwitchStateManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isSwitching() {
        return SharedPreferenceUtil.getInstance().getBoolean(KEY_SWITCHING, false);
    }

    public void acquire() {
        SharedPreferenceUtil.getInstance().putBoolean(KEY_SWITCHING, true);
    }

    /** Ends the switch state. */
    public void release() {
        SharedPreferenceUtil.getInstance().putBoolean(KEY_SWITCHING, false);
    }
}

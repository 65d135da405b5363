/*
 * Shows a dialog listing the launching intent's extras when the menu key is pressed in a
 * debuggable build; the singleton holds no state.
 */
package com.alibaba.lightapp.runtime.ariver.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The debug panel of mini-app pages: in a debuggable build the menu key shows the page's start
 * parameters.
 */
public class TheOneDebugPanelManager {
    private static final TheOneDebugPanelManager INSTANCE = new TheOneDebugPanelManager();

    public static TheOneDebugPanelManager getInstance() {
        return INSTANCE;
    }

    /** Whether the key opened the panel. */
    public boolean handleKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Any other key, a null activity or a non-debuggable build returns false and shows
        // nothing.
        if (activity == null || keyCode != KeyEvent.KEYCODE_MENU
                || (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return false;
        }
        StringBuilder message = new StringBuilder();
        Bundle extras = activity.getIntent() == null ? null : activity.getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // One line per extra, as "key: value"; with no intent or extras the dialog is
                // shown empty.
                message.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        new AlertDialog.Builder(activity).setTitle("Mini app debug").setMessage(message).show();
        return true;
    }
}

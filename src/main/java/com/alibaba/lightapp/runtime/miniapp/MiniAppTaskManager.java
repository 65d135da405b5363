package com.alibaba.lightapp.runtime.miniapp;

import android.app.Activity;

/**
 * The mini-app pages opened outside the main task: when such a page closes, it leaves with the
 * mini-app exit animation.
 */
public class MiniAppTaskManager {

    private static final MiniAppTaskManager sInstance = new MiniAppTaskManager();

    public static MiniAppTaskManager getInstance() {
        return sInstance;
    }

    /** Called right after the page's finish(): plays the exit animation. */
    public void handleMiniPageExit(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }
}

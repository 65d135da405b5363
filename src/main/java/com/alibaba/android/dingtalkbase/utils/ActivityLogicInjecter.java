package com.alibaba.android.dingtalkbase.utils;

import android.app.Activity;

import java.io.Serializable;

/**
 * A piece of logic handed to another page (in its Intent) to run there, with the page's activity
 * and arguments of the caller's choosing.
 */
public interface ActivityLogicInjecter extends Serializable {
    void doLogic(Activity activity, Object[] params);

    /** Called when the page that ran the logic is destroyed, to let go of what the logic holds. */
    default void onDestroy() {
    }
}

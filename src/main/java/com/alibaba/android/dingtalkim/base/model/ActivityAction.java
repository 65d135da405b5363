package com.alibaba.android.dingtalkim.base.model;

import android.app.Activity;

import java.io.Serializable;

/**
 * An action handed to a page (for example in a bundle's "attach_window_action") that the page runs
 * on itself once it is shown.
 */
public interface ActivityAction extends Serializable {

    void doAction(Activity activity);
}

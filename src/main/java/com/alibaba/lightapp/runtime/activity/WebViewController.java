package com.alibaba.lightapp.runtime.activity;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alipay.mobile.nebulacore.ui.H5Activity;

/**
 * Bounds the web pages a light app can open by links: canOpen is false once MAX_OPEN_PAGES web
 * pages (the H5 container's page activities) are open.
 */
public class WebViewController {
    static final int MAX_OPEN_PAGES = 10;

    public static boolean canOpen() {
        return AppStateTracker.getInstance().countActivities(H5Activity.class) < MAX_OPEN_PAGES;
    }
}

package com.alibaba.android.dingtalkbase.widgets.views.drawerlayout;

/**
 * Told when a drawer has fully opened or fully closed.
 */
public interface DrawerStateListener {

    void onOpened();

    void onClosed();
}

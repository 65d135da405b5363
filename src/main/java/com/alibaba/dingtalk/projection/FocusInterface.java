package com.alibaba.dingtalk.projection;

import android.view.View;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * The screen-projection (focus) module as the conversation list sees it. The application registers
 * the implementation under this class's name; without one nothing changes on screen.
 */
public class FocusInterface extends ServiceImpl {

    public static FocusInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(FocusInterface.class);
    }

    public FocusInterface() {}

    public FocusInterface(boolean flag) {
        super(flag);
    }

    /** Covers or shows the projection container of a page, as a projection is running or not. */
    public void blurWhenProjection(View container) {}
}

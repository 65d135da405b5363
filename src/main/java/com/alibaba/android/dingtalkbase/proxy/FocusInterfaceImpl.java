package com.alibaba.android.dingtalkbase.proxy;

import android.view.View;

import com.alibaba.dingtalk.projection.FocusInterface;

/**
 * This app runs no screen projection of its own, so the projection container of a page stays
 * hidden.
 */
public class FocusInterfaceImpl extends FocusInterface {

    @Override
    public void blurWhenProjection(View container) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}

/*
 * Builds a QR-code view from the given Activity and a fresh presenter in the constructor, then
 * returns those same two instances from every getView and getPresenter call.
 */
package com.alibaba.taurus.im.group.component;

import android.app.Activity;

import com.alibaba.dinggov.ui.components.BaseComponent;

import taurus.GroupOfQrCodeView;

public class GroupOfQrCodeComponent extends BaseComponent<GroupOfQrCodeView, GroupOfQrCodeComponentPresenter> {
    private GroupOfQrCodeView componentView;
    private GroupOfQrCodeComponentPresenter componentPresenter;

    public GroupOfQrCodeComponent(Activity activity) {
        componentView = new GroupOfQrCodeView(activity);
        componentPresenter = new GroupOfQrCodeComponentPresenter();
    }

    @Override
    public GroupOfQrCodeView getView() {
        return componentView;
    }

    @Override
    public GroupOfQrCodeComponentPresenter getPresenter() {
        return componentPresenter;
    }
}

/*
 * Pairs one AvatarPreviewView with one PreviewAvatarComponentPresenter. Both are created in the
 * constructor, and the getters return those same instances for the whole lifetime of the
 * component.
 */
package com.alibaba.taurus.component.avatar;

import android.support.v4.app.FragmentActivity;

import com.alibaba.dinggov.ui.components.BaseComponent;

import taurus.AvatarPreviewView;

public class PreviewAvatarComponent extends BaseComponent<AvatarPreviewView, PreviewAvatarComponentPresenter> {
    private AvatarPreviewView mComponentView;
    private PreviewAvatarComponentPresenter mComponentPresenter;

    public PreviewAvatarComponent(FragmentActivity activity) {
        mComponentView = new AvatarPreviewView(activity);
        mComponentPresenter = new PreviewAvatarComponentPresenter();
    }

    @Override
    public AvatarPreviewView getView() {
        return mComponentView;
    }

    @Override
    public PreviewAvatarComponentPresenter getPresenter() {
        return mComponentPresenter;
    }
}

package com.alibaba.lightapp.runtime.ariver.extensions.provider;

import android.support.v4.app.FragmentActivity;

import com.alibaba.ariver.app.api.ui.ViewSpecProvider;

/**
 * The view spec of a mini app's views, taken from the activity they are shown in.
 */
public class TheOneViewSpecImpl implements ViewSpecProvider {
    private final FragmentActivity mActivity;

    public TheOneViewSpecImpl(FragmentActivity activity) {
        mActivity = activity;
    }
}

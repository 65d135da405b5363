package com.alibaba.lightapp.runtime.miniapp;

import com.alipay.mobile.h5container.api.H5Page;

/**
 * A mini page shown in an H5 page of the container: launching loads the page's address into it,
 * and destroying lets the page go.
 */
public class MiniPageInstance implements IMiniPageInstance {
    private H5Page mMainPage;
    private boolean mStarted;

    public MiniPageInstance(H5Page mainPage) {
        mMainPage = mainPage;
    }

    public H5Page getMainPage() {
        return mMainPage;
    }

    @Override
    public void launchPage() {
        if (mMainPage != null && mMainPage.getUrl() != null) {
            mMainPage.loadUrl(mMainPage.getUrl());
        }
    }

    @Override
    public void onStart() {
        mStarted = true;
    }

    @Override
    public void onDestroy() {
        mStarted = false;
        mMainPage = null;
    }
}

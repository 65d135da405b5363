package com.alibaba.lightapp.runtime.ariver.view;

import android.support.v4.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.ui.loading.SplashView;

/**
 * The splash view of a mini app shown in the activity it loads in.
 */
public class TheOneSplashView implements SplashView {
    private final App mApp;
    private final FragmentActivity mActivity;

    public TheOneSplashView(App app, FragmentActivity activity) {
        mApp = app;
        mActivity = activity;
    }
}

/*
 * Base activity that fixes the startup order: after the parent onCreate it sets the subclass
 * layout from getLayoutId, then runs initData before initViews, so views can use data prepared in
 * initData.
 */
package com.alibaba.android.dingtalkbase.mvp.core;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import taurus.ActiveView;

public abstract class BaseActivity extends DingtalkBaseActivity implements ActiveView {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData();
        initViews();
    }

    @Override
    public void showLoadingDialog(){
        super.showLoadingDialog();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Empty by default; override only when data must be ready before views are set up.
     */
    protected void initData() {

    }
}

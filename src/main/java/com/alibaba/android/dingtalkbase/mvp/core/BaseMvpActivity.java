/*
 * Activity base that owns a presenter made by PresenterFactory from the concrete subclass type and
 * forwards each lifecycle callback to it after the parent callback returns. onInit runs after
 * BaseActivity.onCreate has set the layout and run initData and initViews. Every forward is
 * skipped when the factory returned null; on destroy the presenter is also told to release its
 * view, or a trace is recorded when there is no presenter.
 */
package com.alibaba.android.dingtalkbase.mvp.core;

import android.os.Bundle;

import taurus.MvpPresenter;
import taurus.PresenterFactory;
import taurus.TraceUtil;

public abstract class BaseMvpActivity<T extends MvpPresenter> extends BaseActivity {
    protected T presenter;

    public BaseMvpActivity() {
        // getClass() gives the runtime subclass, so the factory picks the presenter for the
        // concrete activity; the cast to T is unchecked.
        presenter = (T)PresenterFactory.createPresenter(getClass());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter != null) {
            presenter.onInit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter.releaseView();
        } else {
            TraceUtil.recordTrace("mvp", "BaseMvpActivity", "onDestroy() presenter null");
        }
    }
}

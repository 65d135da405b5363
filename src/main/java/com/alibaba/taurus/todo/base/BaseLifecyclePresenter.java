package com.alibaba.taurus.todo.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.alibaba.dinggov.ui.mvp.BasePresenter;

import taurus.Action;
import taurus.ViewLifecycle;

/**
 * A presenter whose onDestroy runs when the bound view's lifecycle is destroyed, so subclasses can
 * release what they hold (subscriptions, pending requests).
 */
public class BaseLifecyclePresenter<M extends Action, V extends ViewLifecycle> extends BasePresenter<M, V> {

    public BaseLifecyclePresenter(M model, V view) {
        super(model, view);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }
}

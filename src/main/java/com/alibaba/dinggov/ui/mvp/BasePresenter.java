/*
 * Presenter that pairs a model, which it runs on refresh, with a view it holds only through a weak
 * reference. Lifecycle binding happens only after bindLifecycle is called, and only when the view
 * is a LifecycleOwner: the presenter registers, and so does the model if it is itself a
 * LifecycleObserver. On ON_DESTROY the presenter removes itself.
 */
package com.alibaba.dinggov.ui.mvp;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;

import taurus.Action;
import taurus.Refresher;
import taurus.ViewLifecycle;

public class BasePresenter<M extends Action, V extends ViewLifecycle> implements LifecycleObserver, Refresher {
    private M model;
    private WeakReference<V> viewRef;

    public BasePresenter(M model, V viewRef) {
        this.model = model;
        this.viewRef = new WeakReference<V>(viewRef);
    }

    /**
     * With this constructor both model and view stay null, so getView returns null, refresh does
     * nothing and bindLifecycle registers nothing.
     */
    public BasePresenter() {
    }

    public M getModel() {
        return model;
    }

    public V getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    /**
     * 绑定生命周期监听
     */
    public void bindLifecycle() {
        // A view that was collected or never set gives null here, which fails both instanceof
        // checks, so nothing is bound.
        V view = viewRef != null ? viewRef.get() : null;
        if (view instanceof LifecycleOwner) {
            ((LifecycleOwner) view).getLifecycle().addObserver(this);
        }

        if (model instanceof LifecycleObserver && view instanceof LifecycleOwner) {
            ((LifecycleOwner) view).getLifecycle().addObserver(((LifecycleObserver) model));
        }
    }

    @Override
    public void refresh() {
        if (model != null) {
            model.execute();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner) {
        // Only the presenter removes itself here; a model added in bindLifecycle stays registered
        // with the lifecycle.
        owner.getLifecycle().removeObserver(this);
    }
}

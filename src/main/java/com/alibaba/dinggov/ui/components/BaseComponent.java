package com.alibaba.dinggov.ui.components;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.dinggov.ui.components.events.EventProcessor;

import taurus.ItemData;

/**
 * A piece of a screen made of a view and a presenter. The host adds the view's root to its layout
 * and then mounts the component, which joins view and presenter and starts the presenter; events
 * the presenter dispatches go through this component to the parent set with setDispatchParent.
 */
public abstract class BaseComponent<V extends BaseComponentView, P extends BaseComponentPresenter<V>> extends EventProcessor {

    private Context mMountContext;

    /** The activity the component is mounted in; null before mounting or in another context. */
    protected transient Activity mActivity;

    public abstract V getView();

    public abstract P getPresenter();

    public Context getContext() {
        return mMountContext;
    }

    @SuppressWarnings("unchecked")
    public void onComponentMounted(Context context, Bundle extras) {
        mMountContext = context;
        mActivity = context instanceof Activity ? (Activity) context : null;
        V view = getView();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.setDispatchParent(this);
            presenter.attachView(view);
        }
        if (view != null) {
            view.attachPresenter(presenter);
        }
        if (presenter != null) {
            presenter.onStart(extras != null ? extras : new Bundle());
        }
    }

    /** An event handed to this component by its host; it goes to the registered handlers. */
    public void onReceiveEvent(ItemData event) {
        handleEvent(event);
    }

    public void onComponentUnMounted(Context context) {
        P presenter = getPresenter();
        V view = getView();
        if (presenter != null) {
            presenter.onDestroy();
            presenter.detachView();
            presenter.setDispatchParent(null);
        }
        if (view != null) {
            view.onDestroy();
        }
    }
}

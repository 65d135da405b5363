package com.alibaba.dinggov.ui.components;

import android.os.Bundle;

import com.alibaba.dinggov.ui.components.events.EventProcessor;

/**
 * The logic half of a component. It drives its view through {@link #getView()} (null before the
 * component is mounted and after it is unmounted) and sends events with dispatchEvent, which reach
 * its component first and then the component's parent.
 */
public abstract class BaseComponentPresenter<V extends BaseComponentView> extends EventProcessor {

    private V mView;

    public V getView() {
        return mView;
    }

    void attachView(V view) {
        mView = view;
    }

    void detachView() {
        mView = null;
    }

    /** Called when the component is mounted, with the bundle it was mounted with. */
    public void onStart(Bundle params) {
    }

    /** Called when the component is unmounted, while the view is still attached. */
    public void onDestroy() {
    }
}

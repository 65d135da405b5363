/*
 * Shared base for managers that each drive one top menu bar: it keeps the chat host and toggle
 * helper, joins the activity lifecycle as an observer, and finds its bar inside a shared container
 * by the id a subclass returns from getViewId.
 */
package com.alibaba.android.dingtalkim.chatcontext.ui;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.android.dingtalkim.chat.BaseLifecycleObserverWrapper;

import taurus.ChatContext;
import taurus.ResourceIds;
import taurus.Toggleable;

public abstract class BaseTopMenuManager<T> extends BaseLifecycleObserverWrapper {
    public final ChatContext host;
    protected final Toggleable helper;
    protected AbsTopMenuView menuView;

    public BaseTopMenuManager(ChatContext host, Toggleable helper) {
        this.host = host;
        this.helper = helper;

        Activity activity = host.getActivity();
        // Only a FragmentActivity is registered with here; under any other activity no lifecycle
        // callbacks such as onDestroy reach this manager.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().addObserver(this);
        }
    }

    public abstract void reset();

    public abstract void bindData(T object);

    public void onScrolled() {

    }

    public boolean isScrollable() {
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findMenuView() {
        // The container may still be an uninflated ViewStub
        View vs = host.getActivity().findViewById(ResourceIds.IdRes.vs_new_one_box);
        if (vs instanceof ViewStub) {
            vs = ((ViewStub) vs).inflate();
        }

        // The method's own T hides the class's T, so this cast is unchecked and a wrong view type
        // fails only where the result is used.
        return (T) vs.findViewById(getViewId());
    }

    protected abstract int getViewId();
}

package com.alibaba.taurus.todo.kit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.ui.mvp.BaseMVPFragment;

import taurus.Refresher;

/**
 * A tab page that inflates getLayoutId, hands the view to onInitView, and calls onFragmentVisible
 * each time the page becomes visible to the user (resumed with its visible hint set, or shown
 * again). onRefreshStart is the host's request to refresh the page.
 */
public abstract class LazyLoadBaseFragment<P extends Refresher> extends BaseMVPFragment<P> {
    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void onInitView(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        onInitView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            onFragmentVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && rootView != null) {
            onFragmentVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed() && rootView != null) {
            onFragmentVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    public void onFragmentVisible() {
    }

    public void onRefreshStart() {
    }
}

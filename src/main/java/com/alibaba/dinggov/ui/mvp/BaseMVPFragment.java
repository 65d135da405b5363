/*
 * Base fragment that keeps a presenter and the Context it is attached to. The context is valid
 * only between onAttach and onDetach. On destroy the presenter's refresh runs first, and then the
 * reference is cleared.
 */
package com.alibaba.dinggov.ui.mvp;

import android.content.Context;

import com.alibaba.dinggov.ui.BaseFragment;

import taurus.Refresher;

public abstract class BaseMVPFragment<P extends Refresher> extends BaseFragment {

    public P presenter;

    public Context context;

    /**
     * 控制器与View绑定
     */
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.refresh();
        }

        presenter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The context is dropped on detach so the fragment holds no Context once it leaves its
        // host; it is also null before the first attach.
        context = null;
    }
}

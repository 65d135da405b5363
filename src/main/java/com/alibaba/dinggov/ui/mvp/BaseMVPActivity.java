/*
 * Base activity that keeps one presenter of a Refresher type; when the activity is destroyed it
 * calls that presenter's refresh once and then drops the reference.
 */
package com.alibaba.dinggov.ui.mvp;

import com.alibaba.dinggov.ui.BaseActivity;

import taurus.Refresher;

public abstract class BaseMVPActivity<P extends Refresher> extends BaseActivity {
    public P mPresenter;

    /**
     * 控制器与View绑定
     */
    public void setPresenter(P presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.refresh();
        }

        mPresenter = null;
    }
}

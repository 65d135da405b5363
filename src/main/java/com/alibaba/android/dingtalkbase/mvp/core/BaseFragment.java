/*
 * Base fragment that calls the subclass's initData after the parent onViewCreated has run, so the
 * view hierarchy already exists when data loading starts.
 */
package com.alibaba.android.dingtalkbase.mvp.core;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

import taurus.ActiveView;

public abstract class BaseFragment extends DingtalkBaseFragment implements ActiveView {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();
    }

    protected abstract void initData();
}

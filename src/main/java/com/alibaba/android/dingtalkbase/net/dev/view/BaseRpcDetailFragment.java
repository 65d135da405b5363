package com.alibaba.android.dingtalkbase.net.dev.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

/**
 * A page of the developer RPC detail screen, showing one part (T) of a recorded call in its own
 * layout.
 */
public abstract class BaseRpcDetailFragment<T> extends DingtalkBaseFragment {

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }
}

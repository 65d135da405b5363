/*
 * Fragment base that owns a presenter created from the concrete subclass type and ties it to the
 * fragment lifecycle. In onViewCreated the presenter must attach this fragment as its view before
 * onInit runs; a missing presenter or a failed attach finishes the host activity and records a
 * trace. Later callbacks forward to the presenter after the parent runs, and onDestroy ends with
 * releaseView.
 */
package com.alibaba.android.dingtalkbase.mvp.core;

import android.os.Bundle;
import android.view.View;

import taurus.ActiveView;
import taurus.MvpPresenter;
import taurus.PresenterFactory;
import taurus.TraceUtil;

public abstract class BaseMvpFragment<T extends MvpPresenter> extends BaseFragment implements ActiveView {
    protected T presenter;

    public BaseMvpFragment() {
        this.presenter = (T)PresenterFactory.createPresenter(getClass());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(presenter != null) {
            // A false result from attachView is treated as fatal for the screen: the host activity
            // is finished instead of going on with an unbound presenter.
            if(!presenter.attachView(this)){
                if(getActivity() != null) {
                    getActivity().finish();
                }
                TraceUtil.recordTrace("mvp", "BaseMvpFragment", "onViewCreated() presenter attach view false");
            } else {
                presenter.onInit();
            }
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
            TraceUtil.recordTrace("mvp", "BaseMvpFragment", "onViewCreated() presenter null");
        }
        // The parent call comes last, so BaseFragment's initData runs only after the presenter is
        // attached and initialised; it still runs when the activity has just been told to finish.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter.releaseView();
        } else {
            TraceUtil.recordTrace("mvp", "BaseMvpFragment", "onDestroy() presenter null");
        }
    }
}

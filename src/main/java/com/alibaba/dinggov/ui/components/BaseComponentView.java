package com.alibaba.dinggov.ui.components;

import android.content.Context;
import android.view.View;

import com.alibaba.dinggov.ui.widget.TaurusProgressDialog;

/**
 * The view half of a component: it owns an Android view tree (returned by getView or
 * getContentView or getRootView; a subclass overrides one of them) and shows the data it is bound to.
 *
 * @param <D> the data it shows
 * @param <P> its presenter
 */
public abstract class BaseComponentView<D, P extends BaseComponentPresenter> {

    private final Context mContext;
    private P mPresenter;
    private D mData;
    private boolean mResolvingView;
    private TaurusProgressDialog mLoadingDialog;

    public BaseComponentView(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** The root of this view's tree. */
    public View getView() {
        if (mResolvingView) {
            return null;
        }
        mResolvingView = true;
        try {
            return getContentView();
        } finally {
            mResolvingView = false;
        }
    }

    public View getContentView() {
        return getRootView();
    }

    public View getRootView() {
        return getView();
    }

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    public P getPresenter() {
        return mPresenter;
    }

    void attachPresenter(P presenter) {
        mPresenter = presenter;
        // Subclasses keep their own typed reference in setPresenter.
        setPresenter(presenter);
    }

    public void bindData(D data) {
        mData = data;
    }

    public D getData() {
        return mData;
    }

    /** The pages hand a component's view its loaded data this way; the same as showData. */
    public void setData(D data) {
        showData(data);
    }

    /** Shows data that has arrived: it becomes this view's data and loading ends. */
    public void showData(D data) {
        bindData(data);
        hideLoading();
    }

    /** Renders a result that has arrived: it becomes this view's data and loading ends. */
    public void renderResult(D data) {
        showData(data);
    }

    /** Returns the view to its state before a load: loading ends. */
    public void resetState() {
        hideLoading();
    }

    /** Loading has ended with content to show. */
    public void showContent() {
        hideLoading();
    }

    /** Loading has ended with this data to show. */
    public void showContent(D data) {
        showData(data);
    }

    /** Loading has ended with nothing to show. */
    public void showEmpty() {
        hideLoading();
    }

    /** Shows that there is nothing to show (the tips a subclass adds come on top). */
    public void showEmptyTips() {
        showEmpty();
    }

    /** Loading has failed. */
    public void showError() {
        hideLoading();
    }

    /** Loading has failed; subclasses show their error view. */
    public void showErrorState() {
        showError();
    }

    /** Shows a modal progress indicator over the screen until hideLoading. */
    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new TaurusProgressDialog();
        }
        TaurusProgressDialog.ProgressOption option = new TaurusProgressDialog.ProgressOption();
        option.cancelable = true;
        mLoadingDialog.show(mContext, option);
    }

    public void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /** Called when the component is unmounted; closes a loading indicator left showing. */
    /** Called when the component's page comes into view again; views refresh what they show. */
    public void onShow() {
    }

    public void onDestroy() {
        hideLoading();
    }
}

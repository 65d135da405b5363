/*
 * Wraps another PullRefreshView and forwards each interface call to it with the same arguments and
 * return value. A subclass can override single methods and keep the rest of the pull-to-refresh
 * behaviour.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalkui.ptr.DtPullToRefreshLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrHandlerDelegate implements PullRefreshView{
    /**
     * Fixed at construction. Every method dereferences it, so a null view passed to the
     * constructor fails on the first call, not in the constructor.
     */
    private final PullRefreshView delegate;

    public PtrHandlerDelegate(PullRefreshView ptrView) {
        this.delegate = ptrView;
    }

    @Override
    public void setHeaderTextContent(DtPullToRefreshLayout.HeaderTextContent headerTextContent) {
        delegate.setHeaderTextContent(headerTextContent);
    }

    @Override
    public void onDtUIRefreshComplete() {
        delegate.onDtUIRefreshComplete();
    }

    @Override
    public void reset() {
        delegate.reset();
    }

    @Override
    public View getView() {
        return delegate.getView();
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        delegate.onUIReset(ptrFrameLayout);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
        delegate.onUIRefreshPrepare(ptrFrameLayout);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        delegate.onUIRefreshBegin(ptrFrameLayout);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        delegate.onUIRefreshComplete(ptrFrameLayout);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean b, byte b1, PtrIndicator ptrIndicator) {
        // Passes the frame layout, the two flags and the indicator through untouched; this class
        // reads none of them.
        delegate.onUIPositionChange(ptrFrameLayout, b, b1, ptrIndicator);
    }

}

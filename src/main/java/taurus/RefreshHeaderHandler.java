package taurus;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * UI callbacks of a pull-to-refresh header: the layout calls them as the pull moves through its
 * states (reset, prepare, begin, complete) and on every position change.
 */
public interface RefreshHeaderHandler {
    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}

package taurus;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Told when a pull on a pull-to-refresh layout is released past its refresh offset; it starts
 * what the pull stands for and ends the refresh on the layout when done.
 */
public interface PullRefreshHandler {
    void onPullRefresh(PtrFrameLayout frame);
}

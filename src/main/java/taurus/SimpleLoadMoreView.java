/*
 * Concrete load-more footer backed by the support library's simple layout and its loading, fail
 * and end view ids. Because getEndViewId returns a real resource id, isLoadEnd follows the loadEnd
 * flag rather than always reporting true.
 */
package taurus;

import android.alibaba.dinggov.support.R;

public final class SimpleLoadMoreView extends LoadMoreView {
    public SimpleLoadMoreView() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.support_view_load_more_simple;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getEndViewId() {
        return R.id.load_more_load_end_view;
    }
}

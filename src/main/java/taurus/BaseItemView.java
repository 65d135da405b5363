/*
 * Wraps an optionally inflated item layout and routes loading, toast and error feedback through
 * the shared activity host. The constructor decides whether a root view exists, and every view
 * lookup depends on that root.
 */
package taurus;

import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.dinggov.util.ToastUtil;

public class BaseItemView {

    View topLine;
    protected View lineView;
    public ActivityHost host;
    protected View rootView;

    /**
     * A layout id of -1 falls back to getLayoutId(). If that also returns -1 (the base default),
     * nothing is inflated and rootView and lineView stay null, so findView needs a subclass or
     * caller that supplies a real layout.
     */
    public BaseItemView(ActivityHost host, int i) {
        this.host = host;
        if (i == -1) {
            i = getLayoutId();
        }
        if (i != -1) {
            this.rootView = LayoutInflater.from(host.getContext()).inflate(i, null, false);
            this.lineView = this.rootView.findViewById(R.id.view_line);
        }
    }

    protected int getLayoutId() {
        return -1;
    }

    /**
     * Shows the host's loading state. reset, refresh and hideProgress all only hide it again.
     */
    protected void bindHost() {
        this.host.showLoading();
    }

    public void showToast(String message) {
        ToastUtil.showToast(this.host.getContext(), message);
    }

    public final <T extends View> T findView(int i) {
        return this.rootView.findViewById(i);
    }

    public void hideProgress() {
        this.host.hideLoading();
    }

    public void showError(String message) {
        showToast(message);
    }

    public final <T extends View> T findViewById(int i) {
        return findView(i);
    }

    public View getRootView() {
        return this.rootView;
    }

    public void reset() {
        this.host.hideLoading();
    }

    public void refresh() {
        this.host.hideLoading();
    }

    public void clearRoot() {
        this.rootView = null;
    }

    /**
     * The bottom divider uses 0 (VISIBLE) or 8 (GONE). Only an item whose top line is hidden and
     * which is not the last item keeps its divider. For example, (false, false) shows it, while
     * (false, true) or (true, false) hides it.
     */
    public void setLinesVisible(boolean isTopVisible, boolean isLastItem) {
        int i = 0;
        if (topLine != null) {
            topLine.setVisibility(isTopVisible ? View.VISIBLE : View.GONE);
        }
        if (lineView != null) {
            View view = lineView;
            if (isTopVisible || isLastItem) {
                i = 8;
            }
            view.setVisibility(i);
        }
    }
}

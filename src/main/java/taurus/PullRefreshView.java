/*
 * A refresh header contract that adds completion, reset, its view and header text on top of
 * RefreshHeaderHandler.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalkui.ptr.DtPullToRefreshLayout;

public interface PullRefreshView extends RefreshHeaderHandler {
    void onDtUIRefreshComplete();

    void reset();

    View getView();

    void setHeaderTextContent(DtPullToRefreshLayout.HeaderTextContent headerTextContent);
}

package taurus;

import android.view.View;

import com.alibaba.android.dingtalkui.widget.loading.DtLoadingViewIft;

/**
 * A button that can show a loading spinner in place of (or beside) its text. The layout of the
 * button holds the spinner and the container of its centre content.
 */
public interface ProgressButton {

    /** The spinner of the inflated layout. */
    DtLoadingViewIft getLoadingViewInParent();

    /** The container of the centre content (spinner and text) of the inflated layout. */
    View getContentContainerInParent();

    void showProgress();

    void dismissProgress();
}

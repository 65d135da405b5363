/*
 * Adds or removes one centered spinner, found through its view tag. Calls are idempotent, so
 * repeated calls with the same flag change nothing.
 */
package cn.norvavio.moffice.plugin.app;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.norvavio.moffice.open.sdk.interf.ILoadingHandler;

/**
 * Shows a spinner in the middle of the document view while the document opens.
 */
public class LoadingHandler implements ILoadingHandler {
    /**
     * Marks the spinner so later calls can find it among the parent's children.
     */
    private static final String TAG_LOADING = "wps_lite_loading";

    @Override
    public void onLoading(ViewGroup parent, boolean loading) {
        View shown = parent.findViewWithTag(TAG_LOADING);
        // A spinner is added only if none is shown, and removed only if one exists.
        if (loading && shown == null) {
            ProgressBar progressBar = new ProgressBar(parent.getContext());
            progressBar.setTag(TAG_LOADING);
            parent.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else if (!loading && shown != null) {
            parent.removeView(shown);
        }
    }
}

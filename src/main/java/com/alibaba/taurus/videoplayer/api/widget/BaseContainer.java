package com.alibaba.taurus.videoplayer.api.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the current render view of a VideoView, centred; a new render view takes the old one's
 * place.
 */
public class BaseContainer extends FrameLayout {

    private View renderView;

    public BaseContainer(Context context) {
        super(context);
    }

    public void setRenderView(View view) {
        if (renderView != null) {
            removeView(renderView);
        }
        renderView = view;
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Drops the render view and everything else it holds. */
    public void destroy() {
        renderView = null;
        removeAllViews();
    }
}

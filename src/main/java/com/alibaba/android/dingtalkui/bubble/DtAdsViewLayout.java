/*
 * Lays one content view under a badge in a FrameLayout. The constructor adds the hidden red view
 * as the first child, and addContentView inserts content at index 0, below it, so the red view
 * draws on top. setPosition changes only the red view's gravity, which gravityOf maps from the
 * position.
 */
package com.alibaba.android.dingtalkui.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A content view (an icon, an image, an avatar) with a DtRedView over one of its corners. The
 * position picks the corner: 0 top right (the default), 1 top left, 2 bottom right, 3 bottom left.
 */
public class DtAdsViewLayout extends FrameLayout {

    private View contentView;
    private final DtRedView redView;
    private int position;

    public DtAdsViewLayout(Context context) {
        this(context, null);
    }

    public DtAdsViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtAdsViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        redView = new DtRedView(context);
        redView.setVisibility(GONE);
        // position is still 0 here, so the red view starts at the top end corner.
        addView(redView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravityOf(position)));
    }

    /** Puts the view in place of the current content, under the red view. */
    public void addContentView(View view) {
        // The old content is removed even when view is null, so passing null clears the content.
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            // A view may have only one parent, and adding it while it is attached elsewhere would
            // throw, so it is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, 0);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public DtRedView getRedView() {
        return redView;
    }

    public void showRedView() {
        redView.setVisibility(VISIBLE);
    }

    public void hideRedView() {
        redView.setVisibility(GONE);
    }

    public void setPosition(int position) {
        this.position = position;
        // The red view got FrameLayout params in the constructor, so this cast holds; setting them
        // back starts a new layout.
        LayoutParams params = (LayoutParams) redView.getLayoutParams();
        params.gravity = gravityOf(position);
        redView.setLayoutParams(params);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Any value other than 1 to 3 falls back to top end, the same as 0; for example 5 gives TOP |
     * END.
     */
    private static int gravityOf(int position) {
        switch (position) {
            case 1:
                return Gravity.TOP | Gravity.START;
            case 2:
                return Gravity.BOTTOM | Gravity.END;
            case 3:
                return Gravity.BOTTOM | Gravity.START;
            default:
                return Gravity.TOP | Gravity.END;
        }
    }
}

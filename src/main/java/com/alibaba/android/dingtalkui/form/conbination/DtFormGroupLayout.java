/*
 * Vertical container for form rows that sets bottom padding, middle dividers and optional header
 * and footer views. A hierarchy-change listener calls reorderHeaderFooter after every child add or
 * remove. That call moves the stored header back to index 0 and the footer back to the last index,
 * so plain addView calls from callers end up between them. The reordering flag stops the
 * listener's own remove and add calls from re-entering that method.
 */
package com.alibaba.android.dingtalkui.form.conbination;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import taurus.UiResource;

public class DtFormGroupLayout extends AbstractFormGroup {

    private View headerView;
    private View footerView;
    private boolean reordering;

    public DtFormGroupLayout(Context context) {
        super(context);
        initLayout();
    }

    public DtFormGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public DtFormGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        // Only 16dp of bottom padding is kept; left, right and top are set to zero, replacing any
        // padding from XML attributes.
        int bottomPadding = getResources().getDimensionPixelOffset(UiResource.dimen.dp16);
        setPadding(0, 0, 0, bottomPadding);
        setOrientation(LinearLayoutCompat.VERTICAL);
        setDividerDrawable(getResources().getDrawable(UiResource.drawable.ui_common_util_divider));
        // SHOW_DIVIDER_MIDDLE draws the divider only between children, with none before the first
        // or after the last.
        setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);

        // keep header first and footer last whenever children change
        setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                reorderHeaderFooter();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                reorderHeaderFooter();
            }
        });
    }

    /**
     * Example with footer F: children [A, B, F]; a caller's addView(C) appends to give [A, B, F,
     * C], F sits at index 2 instead of 3, so it is removed to [A, B, C] and re-added at index 3 to
     * give [A, B, C, F].
     */
    private void reorderHeaderFooter() {
        if (reordering) {
            return;
        }
        reordering = true;
        try {
            View h = headerView;
            View f = footerView;
            if (h != null && indexOfChild(h) != 0) {
                removeView(h);
                addView(h, 0);
            }
            if (f != null && indexOfChild(f) != getChildCount() - 1) {
                removeView(f);
                addView(f, getChildCount());
            }
        } finally {
            // Cleared in finally so an exception during a move does not leave the guard set and
            // silence all later reordering.
            reordering = false;
        }
    }

    /**
     * Replaces the view's layout params with wrap-content params carrying 16dp left and right
     * margins and 8dp top and bottom margins, and returns the same view so it can go straight into
     * addView.
     */
    private View applyChildMargins(final View view) {
        ViewGroup.MarginLayoutParams lp =
                new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        final int leftMargin = getResources().getDimensionPixelOffset(UiResource.dimen.dp16);
        final int topMargin = getResources().getDimensionPixelOffset(UiResource.dimen.dp8);
        lp.leftMargin = lp.rightMargin = leftMargin;
        lp.topMargin = lp.bottomMargin = topMargin;
        view.setLayoutParams(lp);
        return view;
    }

    public void setHeaderView(View headerView) {
        // The field is assigned before addView so the listener fired by that addView already sees
        // the new header; calling again with another view leaves the earlier header as an ordinary
        // child.
        this.headerView = headerView;
        this.addView(applyChildMargins(headerView), 0);
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // getChildCount() is one past the last index here, so the footer is appended at the end.
        this.addView(applyChildMargins(footerView), getChildCount());
    }

    public void setHeaderView(View headerView, LinearLayoutCompat.LayoutParams layoutParams) {
        this.headerView = headerView;
        LinearLayoutCompat.LayoutParams params = layoutParams;
        this.addView(applyChildMargins(headerView), 0, params);
    }

    public void setFooterView(View footerView, LinearLayoutCompat.LayoutParams layoutParams) {
        this.footerView = footerView;
        LinearLayoutCompat.LayoutParams params = layoutParams;
        this.addView(footerView, getChildCount(), params);
    }

    public void setDivider(Drawable divider) {
        setDividerDrawable(divider);
    }

}

/*
 * Stacks list rows vertically and manages their divider views on every draw. Consecutive children
 * that implement DividerHost form a group, and any other child ends the group. A bit mask read
 * from a custom attribute, using the SHOW_DIVIDER_* flags, decides whether dividers appear at the
 * start of a group, between visible rows and at the end of a group. mDividerAlign decides the left
 * margin of each shown divider: zero, or an offset the row reports through a ProgressCallback.
 */
package com.alibaba.android.dingtalkui.grouplist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.IntDef;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.UiResource;
import taurus.DividerHost;

/**
 * Group 的功能支持， 针对group显示之间的 list_divider，默认不显示;同时支持设置 list_divider 位置
 *
 */
public class DtGroupListView extends LinearLayoutCompat {

    @IntDef({DIVIDER_ALIGN_PARENT, DIVIDER_ALIGN_HEADER, DIVIDER_ALIGN_CONTENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DTCommonListItemContentType {
    }

    /**
     * 水平对齐父控件，分割线左边距为 0
     */
    public static final int DIVIDER_ALIGN_PARENT = 0;
    /**
     * 水平对齐HeaderView
     */
    public static final int DIVIDER_ALIGN_HEADER = 1;
    /**
     * 水平对齐ContentView
     */
    public static final int DIVIDER_ALIGN_CONTENT = 2;

    /**
     * Public, and read on every draw, so a new value applies at the next onDraw.
     */
    public int mDividerAlign;
    private boolean enableDrawDivider = true;
    /**
     * Separate from the base class's own divider setting; it is filled only from
     * dt_group_list_showDividers and is read as SHOW_DIVIDER_* bit flags.
     */
    private int showDividers;

    public DtGroupListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, UiResource.styleable.DtGroupListView);
        showDividers = typedArray.getInt(UiResource.styleable.DtGroupListView_dt_group_list_showDividers, SHOW_DIVIDER_NONE);
        mDividerAlign = typedArray.getInt(UiResource.styleable.DtGroupListView_dt_group_list_divider_align, DIVIDER_ALIGN_PARENT);
        typedArray.recycle();
        // A ViewGroup skips onDraw by default; clearing this flag makes onDraw, and so
        // drawDivider, run.
        setWillNotDraw(false);
    }

    public DtGroupListView(Context context) {
        this(context, null);
    }

    public DtGroupListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        if (enableDrawDivider) {
            // Runs on every draw. This pass shows or hides divider views and sets the margins
            // of the shown ones.
            drawDivider();
        }
    }

    /**
     * When false, later draws leave dividers at their last visibility and margins. No redraw is
     * requested here.
     */
    public void setEnableDrawDivider(boolean isEnable) {
        enableDrawDivider = isEnable;
    }

    /**
     * Rows whose item visibility is GONE are skipped, so their dividers keep their previous state.
     */
    public void drawDivider() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof DividerHost) {
                DividerHost host = (DividerHost) child;
                if (host.getItemVisibility() != GONE) {
                    if (shouldDrawEndDivider(i)) {
                        updateDivider(host, false);
                    } else {
                        setDividerVisible(host.getEndDivider(), false);
                    }
                    // Only the first row of a group can show a begin divider, and only when the
                    // BEGINNING flag is set; every other row has it hidden.
                    if (isGroupStart(i)) {
                        if ((showDividers & SHOW_DIVIDER_BEGINNING) != 0) {
                            updateDivider(host, true);
                        } else {
                            setDividerVisible(host.getBeginDivider(), false);
                        }
                    } else {
                        setDividerVisible(host.getBeginDivider(), false);
                    }
                }
            }
        }
    }

    /**
     * 设置分割线显示
     *
     * @param v       分割线
     * @param visible 是否显示
     */
    private void setDividerVisible(View v, boolean visible) {
        if (v == null) {
            return;
        }
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新该View的分割线
     *
     * @param child   列表项
     * @param isFirst true 时更新顶部分割线，否则更新底部分割线
     */
    private void updateDivider(DividerHost child, boolean isFirst) {
        if (isFirst) {
            setDividerVisible(child.getBeginDivider(), true);
            applyDividerAlign(child, child.getBeginDivider());
        } else {
            setDividerVisible(child.getEndDivider(), true);
            applyDividerAlign(child, child.getEndDivider());
        }
    }

    /**
     * PARENT clears the left margin. HEADER and CONTENT hand the row a callback, and the row
     * reports an offset through it. The casts require the divider's parent to be a
     * ConstraintLayout.
     */
    private void applyDividerAlign(DividerHost child, View view) {
        if (view == null) {
            return;
        }
        ConstraintLayout.LayoutParams lp;
        switch (mDividerAlign) {
            case DIVIDER_ALIGN_PARENT:
                lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                lp.leftMargin = 0;
                view.setLayoutParams(lp);
                break;
            case DIVIDER_ALIGN_HEADER:
                lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                HeaderContentAlignProgress headerProgress = new HeaderContentAlignProgress(lp, view);
                child.getHeaderAlign(headerProgress);
                break;
            case DIVIDER_ALIGN_CONTENT:
                lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                ContentAlignProgress progress = new ContentAlignProgress(lp, view);
                child.getContentAlign(progress);
                break;
            default:
                break;
        }
    }

    /**
     * End-of-group rows follow the END flag. Inner rows follow the MIDDLE flag, but only if a
     * later row in the same group is visible. Example: hosts A and B, with B GONE, followed by a
     * plain view, and only MIDDLE set: A is not a group end, B is skipped and the plain view ends
     * the scan, so A gets no end divider.
     */
    private boolean shouldDrawEndDivider(int index) {
        if (isGroupEnd(index)) {
            return (showDividers & SHOW_DIVIDER_END) != 0;
        }
        if ((showDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            return hasVisibleFollower(index);
        }
        return false;
    }

    /**
     * getChildAt returns null outside the child range, so the first child is always a group start.
     */
    private boolean isGroupStart(int index) {
        return !(getChildAt(index - 1) instanceof DividerHost);
    }

    /**
     * Likewise, the last child is always a group end.
     */
    private boolean isGroupEnd(int index) {
        return !(getChildAt(index + 1) instanceof DividerHost);
    }

    /**
     * Scans forward only up to the end of the group and returns true at the first host that is not
     * GONE.
     */
    private boolean hasVisibleFollower(int index) {
        for (int i = index + 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof DividerHost)) {
                return false;
            } else if (((DividerHost) child).getItemVisibility() != View.GONE) {
                return true;
            }
        }
        return false;
    }

    private class ContentAlignProgress implements DividerHost.ProgressCallback {
        private ConstraintLayout.LayoutParams layoutParams;
        private View view;

        public ContentAlignProgress(ConstraintLayout.LayoutParams layoutParams, View view) {
            this.layoutParams = layoutParams;
            this.view = view;
        }

        @Override
        public void onProgress(float progress) {
            // The reported offset is truncated to whole pixels; for example, 15.8 gives a left
            // margin of 15.
            layoutParams.leftMargin = (int) progress;
            view.setLayoutParams(layoutParams);
        }
    }

    private class HeaderContentAlignProgress implements DividerHost.ProgressCallback {
        private ConstraintLayout.LayoutParams layoutParams;
        private View view;

        public HeaderContentAlignProgress(ConstraintLayout.LayoutParams layoutParams, View view) {
            this.layoutParams = layoutParams;
            this.view = view;
        }

        @Override
        public void onProgress(float progress) {
            // Same margin write as for content alignment, here fed by the row's header offset.
            layoutParams.leftMargin = (int) progress;
            view.setLayoutParams(layoutParams);
        }
    }
}

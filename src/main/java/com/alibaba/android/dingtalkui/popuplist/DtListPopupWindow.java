/*
 * Creates a modal list popup with a fixed style. Whenever an adapter is set, it sizes the content
 * width to the widest item, measured off-screen, but never below a minimum width taken from a
 * dimension resource. After each show it turns off the scrollbar and fast scroll and applies a
 * custom divider. Because the list view only exists after the popup is shown, those list tweaks
 * must follow super.show().
 */
package com.alibaba.android.dingtalkui.popuplist;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import taurus.UiResource;

public class DtListPopupWindow extends ListPopupWindow {
    private Context context;

    public DtListPopupWindow(Context context) {
        this(context, null);
    }

    public DtListPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attrs and defStyleAttr arguments are not passed on. The appcompat
        // listPopupWindowStyle attribute and the DtTheme popup style are always used.
        super(context, null, R.attr.listPopupWindowStyle, UiResource.style.DtTheme_Widget_ListPopupWindow);
        this.context = context;
        setModal(true);
    }

    /**
     * The width is recomputed on every call as the larger of the minimum and the widest item. For
     * example, a 120px minimum with a widest item of 90px gives 120px, and a widest item of 150px
     * gives 150px.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        int minWidth = (int) context.getResources().getDimension(UiResource.dimen.DtListPopupWindowMinWidth);
        int maxWidth = measureMaxItemWidth(adapter);
        if (minWidth > maxWidth) {
            setContentWidth(minWidth);
        } else {
            setContentWidth(maxWidth);
        }
    }

    /**
     * Returns 0 for a null or empty adapter. Unspecified measure specs let each item report its
     * natural width. A convert view is reused only while the view type stays the same, so the
     * adapter never receives a view of another type. A throwaway FrameLayout, created once, serves
     * as the parent so inflated items get layout params.
     */
    private int measureMaxItemWidth(ListAdapter adapter) {
        if (adapter == null) {
            return 0;
        }
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        final int count = adapter.getCount();
        FrameLayout mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(context);
            }
            itemView = adapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }

    @Override
    public void show() {
        super.show();
        if (getListView() != null) {
            getListView().setVerticalScrollBarEnabled(false);
            getListView().setFastScrollEnabled(false);
            getListView().setDivider(ContextCompat.getDrawable(context, UiResource.drawable.ui_private_list_popwindow_divider));
        }
    }
}

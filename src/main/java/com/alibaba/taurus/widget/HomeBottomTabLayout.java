/*
 * A TabLayout that accepts only HomeBottomTabItem children, including children inflated from XML,
 * and turns each into a tab with a custom view. All four addView overloads go through
 * ensureTabItem, which throws IllegalArgumentException for any other view type. The index and
 * layout params passed to addView are ignored, so tabs are appended in the order they are added.
 */
package com.alibaba.taurus.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页底部导航栏
 *
 */
public class HomeBottomTabLayout extends TabLayout {

    public HomeBottomTabLayout(Context context) {
        super(context);
    }

    public HomeBottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {
        ensureTabItem(child);
    }

    @Override
    public void addView(View child, int index) {
        ensureTabItem(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        ensureTabItem(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ensureTabItem(child);
    }

    private void ensureTabItem(final View child) {
        if (child instanceof HomeBottomTabItem) {
            addTabFromItemView((HomeBottomTabItem)child);
        } else {
            throw new IllegalArgumentException("Only HomeBottomTabItem instances can be added to HomeBottomTabLayout");
        }
    }

    /**
     * Wraps the item as the custom view of a new tab, appended at the end. The tab view's left and
     * right padding are set to 0 and its vertical padding is kept. The item's content description
     * is copied to the tab only when it is non-empty.
     */
    public void addTabFromItemView(HomeBottomTabItem item) {
        final Tab tab = newTab();
        tab.setCustomView(item);
        View tabView = tab.view;
        tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
        if (!TextUtils.isEmpty(item.getContentDescription())) {
            tab.setContentDescription(item.getContentDescription());
        }
        addTab(tab);
    }
}

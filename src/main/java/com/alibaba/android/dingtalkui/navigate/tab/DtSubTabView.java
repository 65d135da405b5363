/*
 * Builds a horizontally scrollable row of sub-tabs whose height and text size come from a
 * MediumTabStyle. The tab row is inflated apart from the view's own layout and then shown as the
 * single item of the RecyclerView, so a row wider than the view can be scrolled sideways.
 * setItemViews rebuilds the row with one wrap-content item per title and reattaches the
 * RecyclerView's layout manager and adapter. Each item's click passes its tag index to clickItem.
 * The indicator is hidden in initIndicator.
 */
package com.alibaba.android.dingtalkui.navigate.tab;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import taurus.MediumTabStyle;
import taurus.SingleViewAdapter;
import taurus.TabStyle;
import taurus.UiResource;

public class DtSubTabView extends AbstractScrollableTabView {
    /**
     * Source of the tab height and text size. findViews also assigns it; if findViews runs from a
     * superclass constructor, this initializer runs afterwards and replaces that value with
     * another MediumTabStyle.
     */
    private TabStyle tabSizer = new MediumTabStyle();

    public DtSubTabView(Context context) {
        super(context);
    }

    public DtSubTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtSubTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return UiResource.layout.ui_private_util_sub_tab_framework_layout;
    }

    @Override
    protected void findViews() {
        tabSizer = new MediumTabStyle();
        mFramework = (RecyclerView) findViewById(UiResource.id.rv_framework);
        mDividerEnd = findViewById(UiResource.id.v_divider);

        // Inflated with attachToRoot false, because the row is not a direct child of this view;
        // setItemViews places it in the RecyclerView through SingleViewAdapter.
        mContent = (FrameLayout) LayoutInflater.from(getContext()).inflate(UiResource.layout.ui_private_util_sub_tab_content_layout, this, false);
        mContainer = (ViewGroup) mContent.findViewById(UiResource.id.ll_content);
        mIndicator = mContent.findViewById(UiResource.id.v_indicator);
    }


    @Override
    protected void initIndicator() {
        View indicatorView = getIndicator();

        if (indicatorView != null) {
            indicatorView.setVisibility(GONE);
        }
    }

    @Override
    protected void setItemViews() {

        getContainer().removeAllViews();

        String[] titles = mItemTitles;

        int index = 0;
        // Unlike in the fixed tab view, null titles are not skipped here, so every array slot
        // becomes an item whose tag equals its array index.
        for (String title : titles) {
            getContainer().addView(createTabItemView(title, index));
            index ++;
        }


        RecyclerView framework = mFramework;
        // A new horizontal layout manager and a new adapter are set on each call, so the
        // RecyclerView shows the freshly rebuilt row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        framework.setLayoutManager(layoutManager);
        framework.setAdapter(new SingleViewAdapter(mContent));
        // With no item animator, replacing the adapter shows the new row without change
        // animations.
        framework.setItemAnimator(null);
    }

    protected View createTabItemView(String text, int index) {
        return createTabItemView(text, null, index);
    }

    protected View createTabItemView(String text, String iconIdInt, int index) {
        // Wrap-content width lets each item size to its text, unlike the equal-weight items of the
        // fixed tab view; the horizontal margins space the items apart.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        int margin = getResources().getDimensionPixelOffset(UiResource.dimen.dp10);
        int leftRightMargin = getResources().getDimensionPixelOffset(UiResource.dimen.ui_common_sub_tab_item_padding_horizontal);
        params.bottomMargin = params.topMargin = margin;
        params.leftMargin = params.rightMargin = leftRightMargin;

        TabItemTextView view = new TabItemTextView(getContext());
        view.setLayoutParams(params);
        view.setText(text);
        view.setTag(index);
        // The text size comes from tabSizer in pixels, not from getTabTextSize().
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabSizer.getTextSize());
        int itemPadding = getResources().getDimensionPixelOffset(UiResource.dimen.dp8);
        // Replaces the horizontal padding that TabItemTextView sets in its own setup, while
        // keeping its top and bottom padding.
        view.setPadding(itemPadding, view.getPaddingTop(), itemPadding, view.getPaddingBottom());
        ViewCompat.setBackground(view, ContextCompat.getDrawable(getContext(), UiResource.drawable._ui_private_sub_tab_text_bg));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem((int) v.getTag());
            }
        });
        return (View)view;
    }

    @Override
    protected void setTabSize(TabStyle tabStyle) {
        int indicatorHeight = getResources().getDimensionPixelSize(UiResource.dimen.ui_common_tab_indicator_height);
        int indicatorBottomMargin = getResources().getDimensionPixelSize(UiResource.dimen.ui_common_tab_indicator_bottom_margin);
        int dividerHeight = getResources().getDimensionPixelSize(UiResource.dimen.ui_common_tab_divider_height);
        // The height comes from the tabSizer field; the tabStyle argument is not read. The margins
        // then follow the same arithmetic as in the fixed tab view; for example, height 40 and
        // divider 1 give the divider a topMargin of 39.
        int height = tabSizer.getTabHeight();

        if (mContainer != null) {
            ViewGroup.LayoutParams containerLayoutParams = mContainer.getLayoutParams();
            if (containerLayoutParams != null) {
                containerLayoutParams.height = height;
                mContainer.setLayoutParams(containerLayoutParams);
            }
        }
        if (mIndicator != null) {
            ViewGroup.LayoutParams indicatorLayoutParams = mIndicator.getLayoutParams();
            if (indicatorLayoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayoutParams;
                lp.topMargin = (height - indicatorHeight - indicatorBottomMargin);
                mIndicator.setLayoutParams(lp);
            }
        }
        if (mDividerEnd != null) {
            ViewGroup.LayoutParams indicatorLayoutParams = mDividerEnd.getLayoutParams();
            if (indicatorLayoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayoutParams;
                lp.topMargin = (height - dividerHeight);
                mDividerEnd.setLayoutParams(lp);
            }
        }
    }
}

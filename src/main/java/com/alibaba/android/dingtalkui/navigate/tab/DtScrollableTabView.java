/*
 * A concrete scrollable tab bar. It inflates a framework layout holding a RecyclerView, a divider
 * and a right icon with a red badge, plus a separate content layout holding the tab container and
 * the indicator. setItemViews fills the container with one item view per non-null title and hands
 * the whole content view to the RecyclerView as its only item, so tabs and indicator scroll
 * together. Clicking an item calls clickItem with the item's tag, which drives the base-class
 * selection and animation. When the right icon has text, it narrows the RecyclerView with a right
 * margin and turns on a fading edge.
 */
package com.alibaba.android.dingtalkui.navigate.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkui.bubble.DtRedView;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;

import taurus.SingleViewAdapter;
import taurus.TabStyle;
import taurus.TextStyler2;
import taurus.UiResources;

public class DtScrollableTabView extends AbstractScrollableTabView {

    protected View mRootView;

    private DtRedView mRedView;
    private DtIconFontTextView mRightIcon;
    private View mRightIconContainer;
    private String mRightIconText;

    public DtScrollableTabView(Context context) {

        super(context);
    }

    public DtScrollableTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtScrollableTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected int getLayoutId() {
        return UiResources.layout.ui_private_util_tab_scrollable_framework_layout;
    }

    /**
     * Called from the base constructor. The content layout is inflated with attachToRoot false
     * because it becomes the RecyclerView's item in setItemViews rather than a direct child of
     * this view.
     */
    @Override protected void findViews() {
        mRootView = findViewById(UiResources.id.fl_tab_scrollable_framework_root);
        mFramework = (RecyclerView) findViewById(UiResources.id.rv_framework);
        mDividerEnd = findViewById(UiResources.id.v_divider);

        mContent = (FrameLayout) LayoutInflater.from(getContext())
                .inflate(UiResources.layout.ui_private_util_tab_scrollable_content_layout, this, false);
        mContainer = (ViewGroup) mContent.findViewById(UiResources.id.ll_content);
        mIndicator = mContent.findViewById(UiResources.id.v_indicator);

        mRightIconContainer = findViewById(UiResources.id.ll_tab_right_icon_container);

        mRightIcon = (DtIconFontTextView) findViewById(UiResources.id.tab_right_icon);

        mRedView = (DtRedView) findViewById(UiResources.id.tab_right_icon_redview);
    }

    /**
     * A top-left pivot makes any scale on the indicator grow rightwards from its translation. The
     * indicator is centred under the first item, with both halves cut to whole pixels: a first
     * item at left 0 with width 101 and a 40-pixel indicator gives 0 + 50 - 20 = 30.
     */
    @Override protected void initIndicator() {

        final View indicator = getIndicator();
        indicator.setPivotX(0F);
        indicator.setPivotY(0F);

        View firstItem = getContainer().getChildAt(0);

        int firstWidth = firstItem.getWidth();

        float pivotOffsetX = firstItem.getLeft() + (int)(firstWidth / 2F) -
            (int)(indicator.getWidth() / 2F);

        setIndicator(firstWidth, pivotOffsetX);
    }

    /**
     * Rebuilds every item view and skips null titles. j counts only the views added, so each tag
     * equals the view's index in the container, which clickItem and getChildAt rely on.
     */
    @Override protected void setItemViews() {

        getContainer().removeAllViews();

        for (int i = 0, j = 0; i < mItemTitles.length; i++) {

            String itemTitle = mItemTitles[i];

            if (itemTitle != null) {
                String icon = getItemIcon(i);
                getContainer().addView(createTabItemView(itemTitle, icon, j++));

            }
        }

        RecyclerView framework = mFramework;

        framework.setLayoutManager(new LinearLayoutManager(getContext(),
            LinearLayoutManager.HORIZONTAL, false));
        // Each time items are set, a new adapter wraps the same content view.
        framework.setAdapter(new SingleViewAdapter(mContent));
        // With no item animator, rebinding the single item does not fade or slide.
        framework.setItemAnimator(null);
    }

    public void setRightIcon(String iconText) {
        mRightIconText = iconText;
        updateRightIcon();
    }

    /**
     * The colour is applied before the text, so it is in place when the icon becomes visible.
     */
    public void setRightIcon(String iconText, int color) {
        mRightIcon.setTextColor(color);
        setRightIcon(iconText);
    }

    public void setOnRightIconClickListener(OnClickListener onClickListener) {
        mRightIcon.setOnClickListener(onClickListener);
    }

    /**
     * Null or empty text hides the icon container and removes the right margin and the fading
     * edge. Otherwise the RecyclerView gets a right margin equal to the icon width dimension and
     * an edge that fades over the dp44 dimension.
     */
    private void updateRightIcon() {
        if (TextUtils.isEmpty(mRightIconText)) {
            mRightIconContainer.setVisibility(GONE);
            FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams)mFramework.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.rightMargin = 0;
            }
            mFramework.setLayoutParams(layoutParams);
            mFramework.setHorizontalFadingEdgeEnabled(false);
        } else {
            mRightIconContainer.setVisibility(VISIBLE);
            mRightIcon.setText(mRightIconText);
            FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams)mFramework.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(
                    UiResources.dimen.ui_common_sub_tab_right_icon_width
                );
            }
            mFramework.setLayoutParams(layoutParams);
            mFramework.setHorizontalFadingEdgeEnabled(true);
            mFramework.setFadingEdgeLength(getResources().getDimensionPixelOffset(UiResources.dimen.dp44));
        }
    }

    protected View createTabItemView(String tab, int position) {
        return createTabItemView(tab, null, position);
    }

    /**
     * Chooses TabItemWithIconView when icons are enabled and TabItemTextView otherwise; both are
     * used through TextStyler2. The click listener reads back the tag set here and passes it to
     * clickItem.
     */
    protected View createTabItemView(String tab, String icon, int position) {
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        itemLayoutParams.topMargin = itemLayoutParams.bottomMargin = getResources()
            .getDimensionPixelOffset(UiResources.dimen.ui_common_navigate_tab_item_padding_vertical);

        TextStyler2 itemView = null;
        if (!enableIcon()) {
            itemView = new TabItemTextView(getContext());
        } else {
            itemView = new TabItemWithIconView(getContext());
        }
        View item = (View)itemView;
        item.setLayoutParams(itemLayoutParams);
        item.setTag(position);
        itemView.setText2((CharSequence) tab);
        itemView.setLabel(icon);
        itemView.setPadding2(getTabTextSize(), getTabIconSize());
        itemView.setTypeface2(isTabTextBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        itemView.setTextColor2(UiResources.drawable._ui_private_tab_text_bg);
        item.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                clickItem((Integer) view.getTag());
            }
        });
        return item;
    }

    /**
     * The base constructor calls this after findViews. It stretches the container to the style's
     * tab height and pins the indicator and divider to the bottom through top margins. Example: a
     * tab height of 44, an indicator of 2 and a bottom margin of 4 give the indicator a top margin
     * of 38. Margins are set only when the views already carry FrameLayout params.
     */
    @Override protected void setTabSize(TabStyle tabStyle) {

        int indicatorHeight = getResources()
            .getDimensionPixelSize(UiResources.dimen.ui_common_tab_indicator_height);
        int indicatorBottomMargin = getResources()
            .getDimensionPixelSize(UiResources.dimen.ui_common_tab_indicator_bottom_margin);
        int dividerHeight = getResources()
            .getDimensionPixelSize(UiResources.dimen.ui_common_tab_divider_height);
        int tabHeight = tabStyle.getTabHeight();
        if (mContainer != null) {
            ViewGroup.LayoutParams containerLayoutParams = mContainer.getLayoutParams();
            if (containerLayoutParams != null) {
                containerLayoutParams.height = tabHeight;
                mContainer.setLayoutParams(containerLayoutParams);
            }
        }
        if (mIndicator != null) {
            ViewGroup.LayoutParams indicatorLayoutParams = mIndicator.getLayoutParams();
            if (indicatorLayoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams indicatorFrameLayoutParams = (FrameLayout.LayoutParams) indicatorLayoutParams;
                indicatorFrameLayoutParams.topMargin = tabHeight - indicatorHeight - indicatorBottomMargin;
                mIndicator.setLayoutParams(indicatorFrameLayoutParams);
            }
        }
        if (mDividerEnd != null) {
            ViewGroup.LayoutParams dividerLayoutParams = mDividerEnd.getLayoutParams();
            if (dividerLayoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams dividerFrameLayoutParams = (FrameLayout.LayoutParams) dividerLayoutParams;
                dividerFrameLayoutParams.topMargin = tabHeight - dividerHeight;
                mDividerEnd.setLayoutParams(dividerFrameLayoutParams);
            }
        }
    }

    /**
     * A null text is shown as an empty string; type and text are applied even when the badge is
     * hidden.
     */
    public void setRedView(boolean visible, int type, String text) {
        mRedView.setVisibility(visible ? View.VISIBLE : View.GONE);
        String notNullText = text == null ? "" : text;

        mRedView.setTextType(type);
        mRedView.setText(notNullText);
    }

    public void setRightIconVisibility(boolean visible) {
        mRightIconContainer.setVisibility(visible ? VISIBLE : GONE);
    }
}

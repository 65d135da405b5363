/*
 * Lays out a fixed row of tabs that share the width equally, and slides an indicator view under
 * the selected tab. findViews binds the container, the indicator and the end divider from the
 * inflated layout. setItemViews fills the container with one clickable item per non-null title,
 * and each item's click passes its tag index to clickItem. moveTo jumps the indicator to a tab and
 * animateTo slides it there; both centre it under the chosen child, and animateTo cancels any
 * earlier slide before it starts a new one. setTabSize fixes the container height and places the
 * indicator and the divider near its bottom.
 */
package com.alibaba.android.dingtalkui.navigate.tab;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import taurus.TabStyle;
import taurus.TextStyler2;
import taurus.UiResource;

public class DtSimpleTabView extends AbstractTabView {

    /**
     * The slide in progress, if any. It is kept so a new animateTo can cancel it first; otherwise
     * two animators would take turns writing translationX.
     */
    private ValueAnimator indicatorAnimator;

    public DtSimpleTabView(Context context) {
        super(context);
    }

    public DtSimpleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtSimpleTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return UiResource.layout.ui_private_util_tab_fixed_layout;
    }

    protected LinearLayout getContainer() {
        return (LinearLayout) mContainer;
    }

    protected View getIndicator() {
        return mIndicator;
    }

    @Override
    protected void findViews() {
        mContainer = (ViewGroup) findViewById(UiResource.id.ll_content);
        mIndicator = findViewById(UiResource.id.v_indicator);
        mDividerEnd = findViewById(UiResource.id.v_divider);
    }

    @Override
    protected void initIndicator() {
        View indicatorView = getIndicator();
        // With the pivot at the top-left corner, any scale or rotation of the indicator is
        // measured from that corner rather than from its centre.
        indicatorView.setPivotX(0);
        indicatorView.setPivotY(0);
        // resetIndicatorPosition only zeroes the translation, so the indicator starts at its
        // laid-out position.
        resetIndicatorPosition(getWidth(), mItemTitles.length);
    }

    @Override
    protected void setItemViews() {
        getContainer().removeAllViews();

        String[] titles = mItemTitles;
        int index = 0;

        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            // Null titles get no view, and index counts only the views added, so a tab's tag is
            // its child position. With titles {"A", null, "C"}, "C" gets tag 1, while its icon is
            // still looked up with i = 2.
            if (title == null) {
                continue;
            }
            String drawInt = getItemIcon(i);
            getContainer().addView(createTabItemView(title, drawInt, index));
            index ++;
        }
    }

    private ValueAnimator createIndicatorAnimator(float fromX, float toX) {
        final View indicator = mIndicator;

        // Moves translationX from the current offset to the target with ease-in-out timing over
        // mSlideDurationInMillis.
        ValueAnimator animator = ValueAnimator.ofFloat(fromX, toX);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(mSlideDurationInMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                indicator.setTranslationX(value);
            }
        });

        return animator;
    }

    private void resetIndicatorPosition(float totalWidth, float size) {
        getIndicator().setTranslationX(0);
    }

    protected View createTabItemView(String text, int index) {
        return createTabItemView(text, null, index);
    }

    protected View createTabItemView(String text, String iconIdInt, int index) {
        // Zero width with weight 1 gives each item an equal share of the container width; for
        // example, 3 items in 360 px get 120 px each, since the margins are vertical only.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        int margin = getResources().getDimensionPixelOffset(
                UiResource.dimen.ui_common_navigate_tab_item_padding_vertical);
        params.topMargin = params.bottomMargin = margin;

        TextStyler2 tabItem;
        // enableIcon picks the text-only view or the icon-plus-text view. Both implement
        // TextStyler2 and are Views, so the rest of the method treats them alike.
        if (!enableIcon()) {
            tabItem = new TabItemTextView(getContext());
        } else {
            tabItem = new TabItemWithIconView(getContext());
        }
        View view = (View) tabItem;
        view.setLayoutParams(params);
        // The tag carries the position to the click listener below, which reads it back and passes
        // it to clickItem.
        view.setTag(index);
        tabItem.setText2(text);
        tabItem.setLabel(iconIdInt);
        // setPadding2 takes the text and icon sizes, and setTextColor2 takes a drawable id that
        // the item views apply as a background.
        tabItem.setPadding2(getTabTextSize(), getTabIconSize());
        tabItem.setTypeface2(isTabTextBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tabItem.setTextColor2(UiResource.drawable._ui_private_tab_text_bg);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem((int) v.getTag());
            }
        });
        return view;
    }

    @Override
    protected void moveTo(int index) {
        View indicatorView = getIndicator();
        // Centres the indicator under the child: left + half its width - half the indicator width.
        // For example, left 240, width 120 and indicator 40 give 240 + 60 - 20 = 280. index must
        // be a valid child position and layout must have run, because getChildAt returns null out
        // of range and sizes are 0 before layout.
        View view = getContainer().getChildAt(index);
        indicatorView.setTranslationX(view.getLeft() + (view.getWidth() / 2f) - (indicatorView.getWidth() / 2f));
    }

    @Override
    protected void animateTo(int index) {
        // Captured once, so callbacks go to the listener that was set when this slide began.
        final OnTabAnimatingListener listener = mOnTabAnimatingListener;

        if (indicatorAnimator != null) {
            // Cancelling fires the old animator's onAnimationCancel and then its onAnimationEnd,
            // so the listener sees both for an interrupted slide.
            indicatorAnimator.cancel();
        }

        View indicator = getIndicator();
        // Starting from the current translation lets a slide that was interrupted midway continue
        // from where the indicator stopped, instead of jumping.
        float fromX = indicator.getTranslationX();

        View view = getContainer().getChildAt(index);
        float toX = view.getLeft() + (view.getWidth() / 2f) - (indicator.getWidth() / 2f);

        indicatorAnimator = createIndicatorAnimator(fromX, toX);
        indicatorAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        indicatorAnimator.start();
    }

    @Override
    protected void setTabSize(TabStyle tabStyle) {
        int indicatorHeight = getResources()
                .getDimensionPixelSize(UiResource.dimen.ui_common_tab_indicator_height);
        int indicatorBottomMargin = getResources()
                .getDimensionPixelSize(UiResource.dimen.ui_common_tab_indicator_bottom_margin);
        int dividerHeight = getResources()
                .getDimensionPixelSize(UiResource.dimen.ui_common_tab_divider_height);

        int height = tabStyle.getTabHeight();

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
                // Places the indicator's bottom indicatorBottomMargin above the container's
                // bottom; for example, height 48, indicator 2 and margin 4 give topMargin 42. Only
                // FrameLayout params are changed; other kinds are left as they are.
                lp.topMargin = (height - indicatorHeight - indicatorBottomMargin);
                mIndicator.setLayoutParams(lp);
            }
        }
        if (mDividerEnd != null) {
            ViewGroup.LayoutParams indicatorLayoutParams = mDividerEnd.getLayoutParams();
            if (indicatorLayoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayoutParams;
                // Pins the divider to the bottom edge by placing its top dividerHeight above the
                // tab height.
                lp.topMargin = (height - dividerHeight);
                mDividerEnd.setLayoutParams(lp);
            }
        }
    }
}

/*
 * Turns a ViewPager's adapter into a row of equal-width tabs inside a horizontal scroll view, and
 * listens to the pager to move an underline and recolour titles. Nothing shows until setViewPager
 * registers the private PageListener and builds the tabs from the adapter. PageListener writes
 * mCurrentPosition and mCurrentOffset on every scroll step, which onDraw reads to place the
 * underline, and mSelectedPosition on each selection, which updateTabStyles reads; each event is
 * then passed on to the optional delegate listener. Tab clicks go back through the pager, so apart
 * from setViewPager only the pager's callbacks change these positions.
 */
package com.alibaba.android.dingtalkbase.widgets.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for the pages of a ViewPager: one title per page, an underline under the current one that
 * follows the swipe, and a notice dot beside a title whose page asks for one.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** An adapter that marks pages with a notice dot; 0 for no dot, else the dot's colour. */
    public interface NoticeColorProvider {
        /**
         * Asked once per page while tabs are built; the value is a colour resource id handed to
         * getColor, not a colour value.
         */
        int getNoticeColorResId(int position);
    }

    /** Same as NoticeColorProvider. */
    public interface NoticeColorAdapter extends NoticeColorProvider {
    }

    /**
     * Title colour for unselected tabs until setTextColorResource replaces it; the selected colour
     * below stays fixed.
     */
    private static final int TEXT_COLOR = Color.parseColor("#FF747677");
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#FF171A1D");
    /**
     * Starting underline colour; setIndicatorColorResource can change it.
     */
    private static final int INDICATOR_COLOR = Color.parseColor("#FF0089FF");

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single listener instance, so setViewPager can remove it from the previous pager before
     * adding it to the next.
     */
    private final PageListener mPageListener = new PageListener();
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegateListener;
    /**
     * Page at the left of the current scroll as reported by onPageScrolled; together with
     * mCurrentOffset it places the underline.
     */
    private int mCurrentPosition;
    /**
     * Fraction, from 0 up to 1, of the way from mCurrentPosition to the next page.
     */
    private float mCurrentOffset;
    /**
     * Tab whose title gets the selected colour; during a swipe it can differ from
     * mCurrentPosition.
     */
    private int mSelectedPosition;
    private int mTextColor = TEXT_COLOR;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab row to at least the scroll view's width, so the weights share out the
        // full width when the tabs fit.
        setFillViewport(true);
        // A ViewGroup skips its own drawing by default; this lets onDraw run so the underline is
        // painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(INDICATOR_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        // Without an adapter the strip is emptied and no listener is added, yet mPager keeps the
        // pager, so setCurrentItem still reaches it.
        if (pager == null || pager.getAdapter() == null) {
            mTabsContainer.removeAllViews();
            return;
        }
        pager.addOnPageChangeListener(mPageListener);
        // Both positions start at the pager's page, so the underline and the coloured title agree
        // before any scroll.
        mCurrentPosition = pager.getCurrentItem();
        mSelectedPosition = mCurrentPosition;
        // Tabs are built only here; a later change in the adapter's pages shows only after
        // setViewPager is called again.
        notifyDataSetChanged();
    }

    /** The listener also told of the pager's page changes. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegateListener = listener;
    }

    /** The colour of the titles of the pages not selected, from a colour resource. */
    public void setTextColorResource(int resId) {
        // The resource is read once, now; titles are recoloured at once, while the selected title
        // keeps its fixed colour.
        mTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    /** The colour of the underline under the current page's title, from a colour resource. */
    public void setIndicatorColorResource(int resId) {
        mIndicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    public void setCurrentItem(int position) {
        if (mPager != null) {
            mPager.setCurrentItem(position);
        }
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        // Reached only from setViewPager, after it has checked that the pager and its adapter are
        // not null.
        PagerAdapter adapter = mPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Adapters that do not implement NoticeColorProvider get 0, meaning no dot.
            addTab(i, adapter.getPageTitle(i), adapter instanceof NoticeColorProvider
                    ? ((NoticeColorProvider) adapter).getNoticeColorResId(i) : 0);
        }
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title, int noticeColorRes) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setOrientation(LinearLayout.HORIZONTAL);
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setSingleLine(true);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.addView(text);
        // The dot is a 6 dp oval after the title, 4 dp to its right and aligned to the top of the
        // tab.
        if (noticeColorRes != 0) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(getResources().getColor(noticeColorRes));
            dot.setBackgroundDrawable(shape);
            int size = dp(6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = dp(4);
            params.gravity = Gravity.TOP;
            tab.addView(dot, params);
        }
        int padding = dp(12);
        tab.setPadding(padding, 0, padding, 0);
        // A click only asks the pager to change page; the strip itself updates when the pager
        // reports back through PageListener.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager != null) {
                    mPager.setCurrentItem(position);
                }
            }
        });
        // Width 0 with weight 1 gives each tab an equal share of the container's width.
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            // The title is child 0 of each tab; the check skips any child that addTab did not
            // build.
            if (tab instanceof LinearLayout && ((LinearLayout) tab).getChildAt(0) instanceof TextView) {
                ((TextView) ((LinearLayout) tab).getChildAt(0)).setTextColor(i == mSelectedPosition ? SELECTED_TEXT_COLOR : mTextColor);
            }
        }
    }

    /**
     * Scrolls so the tab, shifted by offset pixels, sits in the middle. Example: tab left 300, tab
     * width 100, strip width 400 and offset 0 give 300 - (400 - 100) / 2 = 150; a result below 0
     * is clamped to 0.
     */
    private void scrollToChild(int position, int offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(Math.max(0, tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setViewPager, or when there are no tabs, there is no child here and nothing is
        // drawn.
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // Blends the edges of the two tabs by the scroll fraction. Example: current spans 0 to
        // 100, next 100 to 250, offset 0.4 gives left 0.4 * 100 + 0.6 * 0 = 40 and right 0.4 * 250
        // + 0.6 * 100 = 160.
        if (mCurrentOffset > 0f && next != null) {
            left = mCurrentOffset * next.getLeft() + (1f - mCurrentOffset) * left;
            right = mCurrentOffset * next.getRight() + (1f - mCurrentOffset) * right;
        }
        int height = getHeight();
        // A bar 2 dp tall along the strip's bottom edge, spanning the blended left and right.
        canvas.drawRect(left, height - dp(2), right, height, mIndicatorPaint);
    }

    private int dp(float value) {
        // Converts dp to pixels with the display density; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentOffset = positionOffset;
            // The centring target moves by the same fraction of the tab's width that the pager has
            // scrolled, so the strip scrolls along with the swipe.
            View tab = mTabsContainer.getChildAt(position);
            if (tab != null) {
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            // Redraws so onDraw picks up the new position and offset.
            invalidate();
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only a selection recolours titles; scroll events move the underline but leave the
            // colours alone.
            mSelectedPosition = position;
            updateTabStyles();
            if (mDelegateListener != null) {
                mDelegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}

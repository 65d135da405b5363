/*
 * Shows one image view per page in a horizontal LinearLayout, with the selected drawable on the
 * current page and the unselected one on the rest. Drawables come from styled attributes. A plain
 * colour becomes a 6 dp round dot, any other drawable is used as given, and a missing one falls
 * back to a 16x8 dp rounded bar for selected and an 8 dp oval for unselected. createIndicators
 * rebuilds the children when the page count changes, attachToRecyclerView reruns it on adapter
 * change notifications, and switchIndicator moves the highlight.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import taurus.AppResources4;

/**
 * 指示器页面
 */
public class PagerIndicator extends LinearLayout {

    private int selectedColor = 0xffffd72d;
    private int selectedWidth = dpToPx(16);
    private int selectedHeight = dpToPx(8);

    /**
     * Page count last passed to createIndicators; an unchanged count skips the rebuild.
     */
    int bannerSize = 0;

    private int unselectedColor = 0xffffffff;
    private int unselectedHeight = dpToPx(8);
    private int unselectedWidth = dpToPx(8);

    private int indicatorSpace;
    private int indicatorSize;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    /**
     * Counts below this value show no indicators at all; the default of 1 hides them only for zero
     * pages.
     */
    int minVisibleSize;

    public PagerIndicator(Context context) {
        this(context, (AttributeSet) null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, AppResources4.styleable.PagerIndicator);
        selectedColor = array.getColor(AppResources4.styleable.PagerIndicator_selectedIndicatorColor, selectedColor);
        unselectedColor = array.getColor(AppResources4.styleable.PagerIndicator_unSelectedIndicatorColor, unselectedColor);
        Drawable indicatorSelectedSrc = array.getDrawable(AppResources4.styleable.PagerIndicator_indicatorSelectedSrc);
        Drawable indicatorUnselectedSrc = array.getDrawable(AppResources4.styleable.PagerIndicator_indicatorUnselectedSrc);
        minVisibleSize = array.getInt(AppResources4.styleable.PagerIndicator_minVisibleSize, 1);
        // 0 by default, which leaves each child at wrap_content with a 2 dp minimum.
        indicatorSize = array.getDimensionPixelSize(AppResources4.styleable.PagerIndicator_indicatorSize, 0);
        indicatorSpace = array.getDimensionPixelSize(AppResources4.styleable.PagerIndicator_indicatorSpace, dpToPx(4));

        if (indicatorSelectedSrc != null) {
            // A ColorDrawable has no intrinsic size, so its colour is turned into a sized dot that
            // a wrap_content image view can show.
            if (indicatorSelectedSrc instanceof ColorDrawable) {
                selectedDrawable = createDot(((ColorDrawable) indicatorSelectedSrc).getColor());
            } else {
                selectedDrawable = indicatorSelectedSrc;
            }
        } else {
            GradientDrawable colorDrawable = new GradientDrawable();
            colorDrawable.setShape(GradientDrawable.RECTANGLE);
            colorDrawable.setColor(selectedColor);
            colorDrawable.setSize(selectedWidth, selectedHeight);
            // Half the height as corner radius gives fully rounded ends: 8 dp height, 4 dp radius
            // on a 16x8 dp bar.
            colorDrawable.setCornerRadius(unselectedHeight / 2);
            selectedDrawable = new LayerDrawable(new Drawable[]{colorDrawable});
        }

        if (indicatorUnselectedSrc != null) {
            if (indicatorUnselectedSrc instanceof ColorDrawable) {
                unselectedDrawable = createDot(((ColorDrawable) indicatorUnselectedSrc).getColor());
            } else {
                unselectedDrawable = indicatorUnselectedSrc;
            }
        } else {
            GradientDrawable unSelectColorDrawable = new GradientDrawable();
            unSelectColorDrawable.setShape(GradientDrawable.OVAL);
            unSelectColorDrawable.setColor(unselectedColor);
            unSelectColorDrawable.setSize(unselectedWidth, unselectedHeight);
            unSelectColorDrawable.setCornerRadius(unselectedHeight / 2);
            unselectedDrawable = new LayerDrawable(new Drawable[]{unSelectColorDrawable});
        }
        array.recycle();

    }


    /**
     * Builds nothing now; indicators appear on the adapter's next onChanged. Other range
     * notifications are not handled. Throws NullPointerException when the adapter or layout
     * manager is missing, and the cast fails for any manager that is not a LinearLayoutManager.
     */
    public void attachToRecyclerView(RecyclerView view) throws Exception {
        RecyclerView.Adapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new NullPointerException("adapter is null");
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        if (layoutManager == null) {
            throw new NullPointerException("adapter is null");
        }
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                createIndicators(adapter.getItemCount());
            }
        });
    }

    public void createIndicators(int size) {
        // Because bannerSize starts at 0, a first call with 0 does nothing; an unchanged count
        // keeps the current highlight.
        if (size != bannerSize) {
            this.bannerSize = size;
            removeAllViews();
            // bannerSize is updated before this check, so a repeat call with the same small count
            // also leaves the layout empty.
            if (bannerSize < minVisibleSize) {
                return;
            }
            for (int i = 0; i < this.bannerSize; i++) {
                AppCompatImageView imageView = new AppCompatImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Both sides get the space, so neighbours sit 2 * indicatorSpace apart: 8 dp with
                // the 4 dp default.
                layoutParams.leftMargin = layoutParams.rightMargin = indicatorSpace;
                // An explicit size of at least 4 dp fixes width and height. Smaller values keep
                // the drawable's own size with a 2 dp floor.
                if (indicatorSize >= dpToPx(4)) {
                    layoutParams.width = layoutParams.height = this.indicatorSize;
                } else {
                    imageView.setMinimumWidth(dpToPx(2));
                    imageView.setMinimumHeight(dpToPx(2));
                }
                // After a rebuild the first page is highlighted.
                imageView.setImageDrawable(i == 0 ? selectedDrawable : unselectedDrawable);
                addView(imageView, layoutParams);
            }
        }
    }

    public synchronized void switchIndicator(int position) {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                AppCompatImageView view = (AppCompatImageView) getChildAt(i);
                // A position outside 0..childCount-1 leaves every indicator unselected. The cast
                // relies on createIndicators being the only source of children.
                view.setImageDrawable(i == position ? selectedDrawable : unselectedDrawable);
            }
        }
    }

    private GradientDrawable createDot(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(dpToPx(6), dpToPx(6));
        drawable.setCornerRadius(dpToPx(6));
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Uses the system display metrics rather than the view's context, and truncates: 4 dp at
     * density 2.625 is 10.5, giving 10 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}

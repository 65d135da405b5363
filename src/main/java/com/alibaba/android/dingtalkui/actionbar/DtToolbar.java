/*
 * Toolbar subclass that adds theme-driven foreground coloring, icon-font action icons and an
 * optional centered title. The constructor reads the foreground color and the centering flag from
 * the theme. Private title, subtitle and navigation views of the base Toolbar are reached by
 * reflection and cached. When centering is on, onLayout first lets Toolbar place everything, then
 * measures and places the title and subtitle again inside the space left between the other
 * children.
 */
package com.alibaba.android.dingtalkui.actionbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.appcompat.R;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.reflect.Field;

import taurus.IconFontDrawable2;
import taurus.ResourceUtils;
import taurus.UiResource;

public class DtToolbar extends Toolbar {

    private TextView titleTextView;
    private TextView subtitleTextView;
    private ImageButton navButtonView;
    /**
     * Explicit color from setForegroundSkinColor; when null, themeForegroundColor is used.
     */
    private ColorStateList foregroundColor;
    private ColorStateList themeForegroundColor;
    /**
     * Only read in onLayout, and only when titleCentered is true.
     */
    private boolean titleFullDisplay;
    private boolean titleCentered;

    public DtToolbar(Context context) {
        this(context, null);
    }

    public DtToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public DtToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context == null) {
            return;
        }
        // Attributes are read from the theme, not from attrs; index 0 is the color and index 1 is
        // the flag, matching the array order.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{
                UiResource.Attr.ui_common_base_ui_attr_toolbarForegroundColor,
                UiResource.Attr.ui_common_base_ui_attr_toolbarTitleCenter
        });
        if (a == null) {
            return;
        }
        // Null when the theme does not define the attribute, which makes getForgroundColor return
        // null unless an explicit color is set.
        themeForegroundColor = a.getColorStateList(0);
        titleCentered = a.getBoolean(1, false);
        a.recycle();
    }

    /**
     * 生成 ActionBar 图标类型的 Drawable
     */
    public Drawable createActionIcon(String iconName) {
        return createActionIcon(iconName, getForgroundColor());
    }

    public ColorStateList getForgroundColor() {
        return foregroundColor == null ? themeForegroundColor : foregroundColor;
    }

    /**
     * Only the navigation icon is recolored; icons already made by createActionIcon keep the color
     * they were built with.
     */
    public void setForegroundSkinColor(ColorStateList color) {
        foregroundColor = color;
        setBackIconColor(getForgroundColor());
    }

    public void setBackIconColor(ColorStateList color) {
        Drawable drawable = getNavigationIcon();
        if (drawable instanceof IconFontDrawable2) {
            ((IconFontDrawable2) drawable).setColorStateList(color);
            drawable.invalidateSelf();
        }
    }

    /**
     * Each call builds a new drawable with an intrinsic size of 24dp square.
     */
    public Drawable createActionIcon(String iconName, ColorStateList color) {
        IconFontDrawable2 drawable = new IconFontDrawable2(iconName, color);
        drawable.setIntrinsicWidth(ResourceUtils.getDimensionPixelSize(UiResource.Dimen.dp24));
        drawable.setIntrinsicHeight(ResourceUtils.getDimensionPixelSize(UiResource.Dimen.dp24));
        return drawable;
    }

    public TextView getTitleTextView() {
        // 因 Toolbar 中，mTitleTextView 对外不可见，只能通过反射得到。
        if (titleTextView == null) {
            try {
                Field f = Toolbar.class.getDeclaredField("mTitleTextView");
                f.setAccessible(true);
                titleTextView = (TextView) f.get(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return titleTextView;
    }

    public TextView getSubtitleTextView() {
        if (subtitleTextView == null) {
            try {
                Field f = Toolbar.class.getDeclaredField("mSubtitleTextView");
                f.setAccessible(true);
                subtitleTextView = (TextView) f.get(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subtitleTextView;
    }

    public ImageButton getNavButtonView() {
        if(navButtonView==null){
            try {
                Field f = Toolbar.class.getDeclaredField("mNavButtonView");
                f.setAccessible(true);
                navButtonView = (ImageButton)f.get(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return navButtonView;
    }

    /**
     * 在 Title 居中时，使用左右按钮间的空间，让 Title 可以尽量全部显示。
     */
    public void setTitleFullDisplay(boolean titleFullDisplay) {
        this.titleFullDisplay = titleFullDisplay;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!titleCentered) {
            return;
        }
        int w = getMeasuredWidth();
        int centerX = w / 2;
        int leftPadding = getContext().getResources().getDimensionPixelOffset(UiResource.Dimen.ui_common_page_padding_left);
        int rightPadding = getContext().getResources().getDimensionPixelOffset(UiResource.Dimen.ui_common_page_padding_right);

        TextView titleTextView = getTitleTextView();
        TextView subtitleTextView = getSubtitleTextView();

        // With neither text view visible there is nothing to re-center.
        if ((titleTextView == null || titleTextView.getVisibility() == GONE)
                && (subtitleTextView == null || subtitleTextView.getVisibility() == GONE)) {
            return;
        }

        int count = getChildCount();
        int right = w  - rightPadding;
        int left = leftPadding;

        // 遍历Toolbar的所有子View（除了Title、SubTitle之外的View）
        // 得到Toolbar的有效显示区域
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view == null || view == titleTextView || view == subtitleTextView) {
                continue;
            }
            // Keeps the rightmost right edge among children that end left of center, and below the
            // leftmost left edge among children that start right of center; a child that spans the
            // center changes neither bound.
            if (view.getRight() < centerX && view.getRight() > left) {
                 left = view.getRight();
            }
            if (view.getLeft() > centerX && view.getLeft() < right) {
                right = view.getLeft();
            }
        }

        // 中心到左右边界的距离，用于限制居中时Title的最大宽度，避免和其他子View重叠
        int titleTextViewMemaxWidth1 = right - centerX;
        int titleTextViewMemaxWidth2 = centerX - left;

        // Example: width 360, paddings 16, nav button right edge 56, action view left edge 300
        // give left 56, right 300, distances 120 and 124, so the centered limit is 2*120=240; with
        // full display it is min(measured width, 244) instead.
        int titleTextViewMemaxWidth = titleFullDisplay && titleTextView != null ? Math.min(titleTextView.getMeasuredWidth(), right - left)
                : titleTextViewMemaxWidth1 > titleTextViewMemaxWidth2 ? 2* titleTextViewMemaxWidth2 : 2*titleTextViewMemaxWidth1;
        int subtitleTextViewMemaxWidth = titleTextViewMemaxWidth1 > titleTextViewMemaxWidth2 ? 2* titleTextViewMemaxWidth2 : 2*titleTextViewMemaxWidth1;

        if (titleTextView != null && titleTextView.getVisibility() != GONE) {
            // Height is kept exactly as Toolbar measured it, so only the width can shrink.
            titleTextView.measure(
                    MeasureSpec.makeMeasureSpec(titleTextViewMemaxWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(titleTextView.getMeasuredHeight(), MeasureSpec.EXACTLY));

            // Full display right-aligns the title at the computed right bound, for example a 200px
            // title with right 300 spans 100 to 300.
            if (titleFullDisplay) {
                // 尽可能都显示，靠右边界对齐
                left = right - titleTextView.getMeasuredWidth();
            } else {
                // 居中显示
                left = (w - titleTextView.getMeasuredWidth())/2;
                right = left + titleTextView.getMeasuredWidth();
            }
            // Top and bottom are reused from Toolbar's own layout, so only the horizontal position
            // changes.
            titleTextView.layout(left, titleTextView.getTop(), right, titleTextView.getBottom());
        }
        if (subtitleTextView != null && subtitleTextView.getVisibility() != GONE) {
            // The subtitle always uses the symmetric limit and is centered, even when full display
            // is on.
            subtitleTextView.measure(
                    MeasureSpec.makeMeasureSpec(subtitleTextViewMemaxWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(subtitleTextView.getMeasuredHeight(), MeasureSpec.EXACTLY));

            // 居中显示
            left = (w - subtitleTextView.getMeasuredWidth())/2;
            right = left + subtitleTextView.getMeasuredWidth();
            subtitleTextView.layout(left, subtitleTextView.getTop(), right, subtitleTextView.getBottom());
        }
    }
}

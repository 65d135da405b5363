package com.alibaba.taurus.im.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import taurus.ActivityUtils;

/**
 * One slot of the home header's toolbar: an icon (icon font or image) with a red badge at its top
 * right corner, a plain dot or a count.
 */
public class HeaderMenuItemView extends FrameLayout {
    private final IconFontTextView iconView;
    private final ImageView imageView;
    private final TextView badgeView;
    private int type;
    private boolean remind;
    private boolean numRedDot;
    private String redDotNum;

    public HeaderMenuItemView(Context context) {
        this(context, null);
    }

    public HeaderMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int iconSize = ActivityUtils.dp2px(context, 24.0F);
        iconView = new IconFontTextView(context);
        iconView.setGravity(Gravity.CENTER);
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        addView(iconView, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setVisibility(View.GONE);
        addView(imageView, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0F);
        badgeView.setGravity(Gravity.CENTER);
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(Color.RED);
        dot.setCornerRadius(ActivityUtils.dp2px(context, 8.0F));
        badgeView.setBackground(dot);
        badgeView.setVisibility(View.GONE);
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** The slot's kind; 0 is a toolbar icon. */
    public void setType(int type) {
        this.type = type;
    }

    /** Shows a drawable resource in place of the icon font. */
    public void setImageView(int imageRes) {
        iconView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(imageRes);
    }

    public void setIconfont(String iconFont) {
        imageView.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        iconView.setText(iconFont);
    }

    /** Whether the badge shows at all. */
    public void showRemind(boolean remind) {
        this.remind = remind;
        updateBadge();
    }

    /** Whether the badge shows the count (set by setRedDotNum) rather than a plain dot. */
    public void showHaveNumRedDot(boolean numRedDot) {
        this.numRedDot = numRedDot;
        updateBadge();
    }

    public void setRedDotNum(String num) {
        redDotNum = num;
        updateBadge();
    }

    private void updateBadge() {
        boolean withNum = numRedDot && !TextUtils.isEmpty(redDotNum);
        badgeView.setText(withNum ? redDotNum : "");
        int dotSize = ActivityUtils.dp2px(getContext(), withNum ? 14.0F : 8.0F);
        badgeView.setMinWidth(dotSize);
        badgeView.setMinHeight(dotSize);
        badgeView.setVisibility(remind ? View.VISIBLE : View.GONE);
    }
}

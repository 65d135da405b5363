/*
 * Drop-menu entry built from the drop_menu_item layout: a text label with an optional leading icon
 * and an unread badge. The constructors all lead to initViews, which inflates the layout into this
 * view and caches its child views; the setters then only change text, drawables and visibility.
 * setRedCount decides whether the badge is shown and which count it shows, and
 * setRedCountNumberShow chooses between that number and a plain dot inside the badge.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import taurus.AppResources;

public class DropMenuButton extends FrameLayout {
    public DropMenuButton(Context context) {
        this(context, null);
    }

    public DropMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * These fields are declared after the constructors but are set in initViews, which the
     * three-argument constructor calls.
     */
    private TextView textView;
    private View rightPadding;
    private View redDotContainer;
    private TextView redDotText;
    private View redDot;

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(AppResources.layout.drop_menu_item, this);

        textView = (TextView) findViewById(AppResources.id.item_text);
        rightPadding = findViewById(AppResources.id.item_text_right_padding);
        redDotContainer = findViewById(AppResources.id.item_red_dot_container);
        redDotText = (TextView) findViewById(AppResources.id.item_red_dot_text);
        redDot = findViewById(AppResources.id.item_red_dot);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setIcon(int iconResId) {
        // Any id above 0 is loaded and placed on the left; 0 or a negative id clears all compound
        // drawables.
        if (iconResId > 0) {
            Drawable drawable = getResources().getDrawable(iconResId);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void setRedCount(int unreadCount) {
        // Zero hides the badge and shows the right-side spacer in its place.
        if (unreadCount == 0) {
            rightPadding.setVisibility(VISIBLE);
            redDotContainer.setVisibility(GONE);
        } else {
            rightPadding.setVisibility(GONE);
            redDotContainer.setVisibility(VISIBLE);
            // Counts are capped for display: 150 shows "99+" and 42 shows "42". Negative counts
            // also reach this branch and show as written, for example "-3".
            if (unreadCount > 99) {
                redDotText.setText("99+");
            } else {
                redDotText.setText(String.valueOf(unreadCount));
            }
        }
    }

    public void setRedCountNumberShow(boolean isShow) {
        // This switches only what is inside the badge container; whether the badge is visible at
        // all is still set by setRedCount.
        if (isShow) {
            redDotText.setVisibility(VISIBLE);
            redDot.setVisibility(GONE);
        } else {
            redDotText.setVisibility(GONE);
            redDot.setVisibility(VISIBLE);
        }
    }
}

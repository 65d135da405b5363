/*
 * Action item with an icon-font glyph and a title, inflated into the view itself. Every
 * constructor chains to the four-argument one, whose LinearLayout super constructor exists from
 * API 21. setEnable switches the enabled state of the icon, the title and the item together, and
 * sets the title color explicitly for each state.
 */
package com.alibaba.taurus.user.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

import taurus.AppResources4;

public class ProfileActionItemView extends LinearLayout {

    private TextView titleView;

    private IconFontImageView iconView;

    public ProfileActionItemView(Context context) {
        this(context, null, 0, 0);
    }

    public ProfileActionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public ProfileActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ProfileActionItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the layout's children directly, so the lookups below
        // find them in this view.
        LayoutInflater.from(context).inflate(AppResources4.layout.common_profile_action_item, this);
        titleView = findViewById(AppResources4.id.text);
        iconView = findViewById(AppResources4.id.icon);
    }

    public void setEnable(boolean enable) {
        // The blue color is applied when enabled and the grey one when disabled; the color is set
        // here in code for each state.
        iconView.setEnabled(enable);
        titleView.setEnabled(enable);
        setEnabled(enable);
        if (enable) {
            titleView.setTextColor(getContext().getResources().getColor(AppResources4.color.color_profile_btn_blue));
        } else {
            titleView.setTextColor(getContext().getResources().getColor(AppResources4.color.color_C6C7C7));
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIconFont(String symbol) {
        iconView.setIconFont(symbol);
    }
}

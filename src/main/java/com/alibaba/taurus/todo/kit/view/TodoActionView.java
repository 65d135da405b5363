/*
 * Shows an action as a label beside either an image icon or an icon-font glyph, inflated from a
 * layout and set up from XML attributes. Construction inflates the children before applying
 * attributes, because the attribute step writes into those views. setIconFont later chooses which
 * of the two icons is visible.
 */
package com.alibaba.taurus.todo.kit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

import taurus.AppResources11;
import taurus.DensityUtil;
import taurus.TaurusManager;

public class TodoActionView extends LinearLayout {
    private TextView titleText;
    private IconFontImageView iconFont;
    private ImageView actionIcon;

    public TodoActionView(Context context) {
        this(context, null);
    }

    public TodoActionView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TodoActionView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initView(context);
        applyAttributes(context, attrs);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(AppResources11.LayoutRes.todo_view_action, this, true);
        actionIcon = findViewById(AppResources11.IdRes.iv_action);
        titleText = findViewById(AppResources11.IdRes.tv_action);
        iconFont = findViewById(AppResources11.IdRes.iv_iconfont);

        // Centers the inflated children within this LinearLayout.
        setGravity(Gravity.CENTER);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources11.StyleableRes.TodoActionView);

        int iconSrcId = typedArray.getResourceId(AppResources11.StyleableRes.TodoActionView_todo_icon, -1);
        String text = typedArray.getString(AppResources11.StyleableRes.TodoActionView_todo_text);
        typedArray.recycle();

        titleText.setText(text);
        // Only a given icon changes visibility, showing the image and hiding the glyph. Without
        // one, visibility stays as the inflated layout declares it.
        if (iconSrcId != -1) {
            actionIcon.setVisibility(VISIBLE);
            actionIcon.setImageResource(iconSrcId);
            iconFont.setVisibility(View.GONE);
        }

    }

    public void setIconFont(String fontCode) {
        if (TextUtils.isEmpty(fontCode)) {
            actionIcon.setVisibility(VISIBLE);
            iconFont.setVisibility(View.GONE);
        } else {
            actionIcon.setVisibility(View.GONE);
            iconFont.setVisibility(View.VISIBLE);
            iconFont.setIconFont(fontCode);
            iconFont.setIconFontSize(DensityUtil.dpToPx(TaurusManager.getApplication(), 24));
            iconFont.setIconFontColor(TaurusManager.getApplication().getResources().getColor(AppResources11.ColorRes.todo_color_black));
        }

    }
}

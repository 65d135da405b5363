/*
 * Tab item that shows an optional icon-font glyph to the left of a single-line text, both centred
 * in a horizontal LinearLayout. It implements TextStyler2 like the text-only item but spreads the
 * calls over two children. setLabel shows or hides the icon, setPadding2 sizes the text and the
 * icon separately, and setTextColor2 and setTypeface2 affect only the text. Colors move between
 * the single level-2 color that refresh sets during construction and the pressed-state list that
 * clearStyle applies.
 */
package com.alibaba.android.dingtalkui.navigate.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;

import taurus.ResourceUtils;
import taurus.TextStyler2;
import taurus.UiResource;

class TabItemWithIconView extends LinearLayout implements TextStyler2 {
    private DtIconFontTextView iconView;
    private TextView textView;
    /**
     * Caps the width of the text child only, so the icon and the padding add to the item's width.
     */
    private final int maxWidth;

    private ColorStateList defaultColors;
    private ColorStateList customColors;
    private Context context;

    public TabItemWithIconView(Context context) {
        super(context);
        maxWidth = getResources().getDimensionPixelOffset(UiResource.dimen.ui_common_navigate_tab_item_max_width);
        this.context=context;
        init();
    }

    public TabItemWithIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxWidth = getResources().getDimensionPixelOffset(UiResource.dimen.ui_common_navigate_tab_item_max_width);
        this.context=context;
        init();
    }

    public TabItemWithIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxWidth = getResources().getDimensionPixelOffset(UiResource.dimen.ui_common_navigate_tab_item_max_width);
        this.context=context;
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);

        int[] colorList = new int[] {
                getResources().getColor(UiResource.color.ui_common_level3_base_color),
                getResources().getColor(UiResource.color.ui_common_level1_base_color),
        };
        // The same order rule as in the text-only item applies: the pressed entry must come before
        // the plain enabled one, because the first matching state set is used.
        int[][] stateList = new int[][] {
                new int[] {
                        android.R.attr.state_pressed, android.R.attr.state_enabled
                },
                new int[] {
                        android.R.attr.state_enabled
                }
        };

        defaultColors = new ColorStateList(stateList, colorList);

        iconView = new DtIconFontTextView(getContext());
        iconView.setTextColor(getResources().getColor(UiResource.color.ui_common_level1_base_color));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        addView(iconView, iconParams);
        // Hidden until setLabel receives a non-empty label, so a text-only tab reserves no space
        // for the icon.
        iconView.setVisibility(GONE);

        // Added after the icon, so in the horizontal row the icon sits to the left of the text.
        textView = new TextView(getContext());
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        addView(textView, textParams);

        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxWidth(maxWidth);
        textView.setMinEms(2);

        this.refresh();

        int itemPadding = getContext().getResources().getDimensionPixelOffset(UiResource.dimen.ui_common_navigate_tab_item_padding_horizontal);
        setPadding(itemPadding, 0, itemPadding, 0);
    }

    @Override
    public void clearStyle() {
        if (customColors == null) {
            textView.setTextColor(defaultColors);
            iconView.setTextColor(defaultColors);
        } else {
            // With custom colors only the text changes; the icon keeps whatever color it had.
            textView.setTextColor(customColors);
        }
    }

    @Override
    public void refresh() {
        textView.setTextColor(ResourceUtils.getColor(UiResource.color.ui_common_level2_base_color));
        // The icon gets the same level-2 color as the text, and both lose any pressed-state list
        // until clearStyle runs.
        iconView.setTextColor(getResources().getColor(UiResource.color.ui_common_level2_base_color));
    }

    @Override
    public void setText2(CharSequence text) {
        textView.setText(text);
    }

    @Override
    public void setLabel(String label) {
        // Null and empty labels both hide the icon; its previous text is kept but not shown.
        if (TextUtils.isEmpty(label)) {
            iconView.setVisibility(GONE);
        }else{
            iconView.setText(label);
            iconView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setPadding2(int textSize, int iconSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Both sizes are in pixels; for example, setPadding2(42, 48) gives 42 px text and a 48 px
        // glyph.
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
    }

    @Override
    public void setTextColor2(int backgroundId) {
        // The drawable goes on the text child only, so the background spans the text and not the
        // icon or the item's padding.
        ViewCompat.setBackground(textView, ContextCompat.getDrawable(context, backgroundId));
    }

    @Override
    public void setTypeface2(Typeface typeface) {
        textView.setTypeface(typeface);
    }

}

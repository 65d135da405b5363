/*
 * Single-line, centred text item for the tab rows, truncated with an ellipsis past a maximum width
 * taken from resources. It implements TextStyler2 by mapping each call onto TextView methods.
 * setText2 sets the text, setPadding2 sets the text size in pixels, setTextColor2 applies a
 * drawable as the background, and setLabel does nothing, so icons are ignored. The color switches
 * between a single fixed color from refresh, which construction applies, and a pressed-state list
 * from clearStyle, which prefers colors given to setCustomColors.
 */
package com.alibaba.android.dingtalkui.navigate.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import taurus.ResourceUtils;
import taurus.TextStyler2;
import taurus.UiResource;

class TabItemTextView extends AppCompatTextView implements TextStyler2 {
    private final static int subheadTextSize = ResourceUtils.getDimen(UiResource.dimen.ui_common_subhead_text_size);
    private final static int footnoteTextSize = ResourceUtils.getDimen(UiResource.dimen.ui_common_footnote_text_size);

    private Paint paint;
    /**
     * Read from resources in each constructor before init runs, because init passes it to
     * setMaxWidth.
     */
    private final int maxWidth;
  
    /**
     * Built once in init; clearStyle falls back to it when no custom colors are set.
     */
    private ColorStateList defaultColors;
    private ColorStateList customColors;
    /**
     * Kept for setTextColor2, which loads the background drawable through it.
     */
    private Context context;

    public TabItemTextView(Context context) {
        super(context);
        maxWidth = getResources().getDimensionPixelOffset(UiResource.dimen.ui_common_navigate_tab_item_max_width);
        this.context=context;
        init();
    }

    public TabItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxWidth = getResources().getDimensionPixelOffset(UiResource.dimen.ui_common_navigate_tab_item_max_width);
        this.context=context;
        init();
    }

    public TabItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxWidth = getResources().getDimensionPixelOffset(UiResource.dimen.ui_common_navigate_tab_item_max_width);
        this.context=context;
        init();
    }

    private void init() {
        int[] colorList = new int[] {
                getResources().getColor(UiResource.color.ui_common_level3_base_color),
                getResources().getColor(UiResource.color.ui_common_level1_base_color),
        };
        // Pressed-and-enabled maps to level 3 and enabled alone to level 1. The first matching
        // state set wins, so the pressed entry must stay first.
        int[][] stateList = new int[][] {
                new int[] {
                        android.R.attr.state_pressed, android.R.attr.state_enabled
                },
                new int[] {
                        android.R.attr.state_enabled
                }
        };

        defaultColors = new ColorStateList(stateList, colorList);

        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setMinEms(2);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxWidth(maxWidth);
        // Starts the item in the single level-2 color; the pressed-state list applies only after
        // clearStyle.
        this.refresh();
        int itemPadding = getContext().getResources().getDimensionPixelOffset(UiResource.dimen.ui_common_navigate_tab_item_padding_horizontal);
        setPadding(itemPadding, 0, itemPadding, 0);

        paint = new Paint();
        // Copies the view's paint as configured at this point, so later changes to text size or
        // typeface are not reflected in the copy.
        paint.set(getPaint());
    }


    public void setCustomColors(ColorStateList colors) {
        // Takes effect only at the next clearStyle call; the current color is not changed here.
        customColors = colors;
    }


    @Override
    public void clearStyle() {
        if (customColors == null) {
            setTextColor(defaultColors);
        } else {
            setTextColor(customColors);
        }
    }

    @Override
    public void refresh() {
        this.setTextColor(ResourceUtils.getColor(UiResource.color.ui_common_level2_base_color));
    }

    @Override
    public void setLabel(String label) {

    }

    @Override
    public void setText2(CharSequence text) {
        this.setText(text);
    }

    @Override
    public void setPadding2(int textSize, int iconSize) {
        // Only textSize is used; iconSize has no effect because this item has no icon.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void setTextColor2(int backgroundId) {
        ViewCompat.setBackground(this, ContextCompat.getDrawable(context, backgroundId));
    }

    @Override
    public void setTypeface2(Typeface typeface) {
        this.setTypeface(typeface);
    }

}

package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import taurus.ActivityUtils;
import taurus.EmotionLongPressListener;

/**
 * One row of the emotion list: `columns` equal cells, each an EmotionView. The first row of the
 * recent emotions gets a gap above it and the last one a gap below it, which parts them from the
 * rest of the list.
 */
public class EmotionListItemView extends LinearLayout {

    private EmotionGridView.EmotionItemClickListener listener;
    private EmotionLongPressListener longPressListener;

    public EmotionListItemView(Context context) {
        this(context, null);
    }

    public EmotionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setListener(EmotionGridView.EmotionItemClickListener listener) {
        this.listener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            ((EmotionView) getChildAt(i)).setListener(listener);
        }
    }

    public void setLongPressListener(EmotionLongPressListener longPressListener) {
        this.longPressListener = longPressListener;
        for (int i = 0; i < getChildCount(); i++) {
            ((EmotionView) getChildAt(i)).setLongPressListener(longPressListener);
        }
    }

    /**
     * Makes the row hold `columns` cells of itemSize by itemHeight. isFirst and isLast mark the
     * first and the last row of the recent emotions.
     */
    public void setConfig(boolean isFirst, int columns, int itemSize, int itemHeight, boolean isLast) {
        while (getChildCount() > columns) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < columns) {
            EmotionView cell = new EmotionView(getContext());
            cell.setListener(listener);
            cell.setLongPressListener(longPressListener);
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        for (int i = 0; i < getChildCount(); i++) {
            ((EmotionView) getChildAt(i)).refreshConfig(itemSize, itemHeight);
        }
        int gap = ActivityUtils.dp2px(getContext(), 8f);
        setPadding(getPaddingLeft(), isFirst ? gap : 0, getPaddingRight(), isLast ? gap : 0);
    }

    /** Shows items[i] in cell i; cells without an item are hidden but keep their place. */
    public void refreshData(List<EmotionGridView.EmotionGridItemModel> items) {
        for (int i = 0; i < getChildCount(); i++) {
            EmotionView cell = (EmotionView) getChildAt(i);
            if (items != null && i < items.size() && items.get(i) != null) {
                cell.setVisibility(View.VISIBLE);
                cell.refreshData(items.get(i));
            } else {
                cell.setVisibility(View.INVISIBLE);
            }
        }
    }
}

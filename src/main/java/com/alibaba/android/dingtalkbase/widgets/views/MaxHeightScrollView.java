/*
 * A ScrollView whose height can be capped through the scrollMaxHeight attribute or setMaxHeight.
 * Beyond the cap, content scrolls; a value of 0 or less leaves normal measuring in place.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import taurus.AppResources;

/**
 * 可设置固定最大高度，超出最大高度后可滚动的ScrollView
 * 
 */
public class MaxHeightScrollView extends ScrollView {

    /**
     * Pixel cap on the view's height; 0 or negative means no cap.
     */
    private int maxHeight = 0;


    /**
     * No attributes are read here, so the cap stays 0 unless setMaxHeight is called.
     */
    public MaxHeightScrollView(Context context) {
        super(context);
    }


    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }


    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }


    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(attrs);
    }


    private void loadAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppResources.styleable.MaxHeightScrollView);
        // The attribute is a dimension converted to whole pixels; when it is missing the default
        // is 0, meaning no cap.
        maxHeight = (int) typedArray.getDimension(AppResources.styleable.MaxHeightScrollView_scrollMaxHeight, 0);
    }


    @Override
    protected void onMeasure(int ws, int hs) {
        if (maxHeight <= 0) {// 未设置最大高度
            super.onMeasure(ws, hs);
        } else {
            // Replaces the parent's height spec with AT_MOST maxHeight. Example: cap 500 px with
            // 800 px of content measures 500 and scrolls; 300 px of content measures 300.
            super.onMeasure(ws, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        }
    }


    /**
     * 自定义设置
     * 
     * @param maxHeight
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        invalidate();
    }


    public int getMaxHeight() {
        return maxHeight;
    }
}

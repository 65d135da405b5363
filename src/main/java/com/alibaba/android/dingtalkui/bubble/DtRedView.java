package com.alibaba.android.dingtalkui.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import taurus.UiResource;

/**
 * Red mark of an item, in one of four text types: 0 a plain red dot with no text, 1 a count, 2 a
 * short text, 3 the "new" mark. The count and text are set with setText.
 */
public class DtRedView extends DtRedBubble {

    public static final int TYPE_DOT = 0;
    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_NEW = 3;

    private int textType = TYPE_DOT;

    public DtRedView(Context context) {
        super(context);
    }

    public DtRedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtRedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextType(int textType) {
        this.textType = textType;
        if (textType == TYPE_NEW) {
            setText(UiResource.string.dt_red_view_new);
        }
        requestLayout();
        invalidate();
    }

    public int getTextType() {
        return textType;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (textType == TYPE_DOT) {
            // A dot is an 8dp circle whatever the text.
            int size = Math.round(8 * getResources().getDisplayMetrics().density);
            setMeasuredDimension(size, size);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background draws the dot; its text is left out.
        if (textType != TYPE_DOT) {
            super.onDraw(canvas);
        }
    }
}

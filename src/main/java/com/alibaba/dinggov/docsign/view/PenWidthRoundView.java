/*
 * Draws one filled circle, centered in the view, whose radius is the stroke width PenWidthConfig
 * gives for its level. The circle uses a highlight color when selected and a muted color
 * otherwise. DocSignActionView creates one per level and changes the selection on clicks.
 */
package com.alibaba.dinggov.docsign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import taurus.AppResources2;
import taurus.PenWidthConfig;

class PenWidthRoundView extends View {

    private int selectedColor;
    private int unselectedColor;
    private Paint paint;

    /**
     * Radius in pixels, recomputed whenever setPenWidth assigns a level.
     */
    private int radius;
    int penWidth;
    private boolean selected = false;

    public PenWidthRoundView(Context context) {
        super(context);
        initPaint(context);
    }

    public PenWidthRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public PenWidthRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }


    private void initPaint(Context context) {
        selectedColor = context.getResources().getColor(AppResources2.Color2.taurus_doc_sign_blue);
        unselectedColor = context.getResources().getColor(AppResources2.Color2.taurus_doc_sign_pen_width_unselected);

        paint = new Paint();
        paint.setColor(unselectedColor);
    }

    int getPenWidth() {
        return penWidth;
    }

    void setPenWidth(int penWidth) {
        this.penWidth = penWidth;
        // The radius equals the drawing stroke width, so the circle previews the actual line
        // thickness.
        radius = PenWidthConfig.getPenWidth(penWidth);
    }


    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        // paint is null until initPaint runs, so an earlier call only stores the flag.
        if (paint != null) {
            paint.setColor(this.selected ? selectedColor : unselectedColor);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // The center is half the measured width and height.
        canvas.drawCircle(w / 2, h / 2, radius, paint);
    }
}

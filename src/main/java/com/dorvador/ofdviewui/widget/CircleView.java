/*
 * Draws a round swatch: a one-dp outline ring whose color shows the selection state, with a filled
 * disc of a settable color inside it. Both setters store their value and call invalidate, and draw
 * reads them on the next pass.
 */
package com.dorvador.ofdviewui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import taurus.OfdUnitConverter;

public class CircleView extends View {
    int strokeWidth ;
    private boolean selected;
    private Paint paint;
    private int fillColor = Color.WHITE;
    public CircleView(Context context) {
        this(context,null);
    }
    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    private void initPaint() {
        setWillNotDraw(false);
        // The stroke is one dp in pixels, truncated to an int, and it sets both the ring width and
        // the fill inset.
        strokeWidth = (int) OfdUnitConverter.dpToPx(getContext(),1);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * 设置是否选中
     */
    public void setSelect(boolean select){
        this.selected = select;
        invalidate();
    }

    /**
     * 设置填充色
     */
    public void setFillColor(int fillColor){
        this.fillColor = fillColor;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        if(selected){
            paint.setColor(Color.parseColor("#429EFA"));
        }else {
            paint.setColor(Color.parseColor("#CBCBCB"));
        }
        // The radius comes from the width alone, and the height only sets the center. Insetting by
        // half the stroke keeps the ring inside the bounds: width 40 and stroke 2 give radius 19.
        canvas.drawCircle(getWidth()/2.f,getHeight()/2.f,getWidth()/2.f-strokeWidth/2.f,paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        // The fill is inset by the full stroke, giving 18 in that example, so it sits inside the
        // ring.
        canvas.drawCircle(getWidth()/2.f,getHeight()/2.f,getWidth()/2.f-strokeWidth,paint);
    }
}

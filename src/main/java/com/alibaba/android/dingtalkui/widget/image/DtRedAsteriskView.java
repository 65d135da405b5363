/*
 * Draws the required-field asterisk. A drawable set on the view is shown instead of the text. With
 * no drawable, a red "*" is painted, centred and sized to the view's smaller side.
 */
package com.alibaba.android.dingtalkui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;

/**
 * The red asterisk a form row shows beside its label when the field must be filled.
 */
public class DtRedAsteriskView extends AbstractImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DtRedAsteriskView(Context context) {
        super(context);
        initPaint();
    }

    public DtRedAsteriskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DtRedAsteriskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint.setColor(Color.RED);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A drawable, if present, takes over, and no asterisk is painted.
        if (getDrawable() != null) {
            return;
        }
        // The text size is the smaller side, but at least 1 px; a 24 × 30 view uses 24 px.
        paint.setTextSize(Math.max(1, Math.min(getWidth(), getHeight())));
        // Ascent is negative and descent positive, so this puts the glyph's middle at the view's
        // middle. With height 30, ascent −20 and descent 6, y = 15 + 7 = 22.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText("*", getWidth() / 2f, y, paint);
    }
}

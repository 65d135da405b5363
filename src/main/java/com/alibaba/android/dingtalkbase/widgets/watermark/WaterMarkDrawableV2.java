/*
 * A drawable that tiles its text across its bounds, each copy rotated about its own cell's centre.
 * Text colour, size, alpha and colour filter all live on one shared paint.
 */
package com.alibaba.android.dingtalkbase.widgets.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * Repeats one text over the bounds in a grid, each copy turned by the rotate degree around its
 * cell centre. Nothing is drawn while the text is empty.
 */
public class WaterMarkDrawableV2 extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String text;
    private float rotateDegree;

    public WaterMarkDrawableV2(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // 14dp, scaled by the screen density read in the constructor.
        paint.setTextSize(14 * density);
    }

    public void setText(String text) {
        this.text = text;
        invalidateSelf();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setTextSize(float size) {
        // A size of zero or less keeps the current size, though a redraw is still asked for.
        if (size > 0) {
            paint.setTextSize(size);
        }
        invalidateSelf();
    }

    public void setRotateDegree(float degree) {
        this.rotateDegree = degree;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Rect b = getBounds();
        // A cell is the text width plus 40dp wide and four text heights tall.
        float cellW = paint.measureText(text) + 40 * density;
        float cellH = paint.getTextSize() * 4;
        // The loops run one cell past the bottom and right edges so rotated copies still cover the
        // corners: a width of 300 with 100-wide cells draws columns at 0, 100, 200 and 300.
        for (float y = b.top; y < b.bottom + cellH; y += cellH) {
            for (float x = b.left; x < b.right + cellW; x += cellW) {
                canvas.save();
                // save and restore keep each cell's rotation from adding up across the grid.
                canvas.rotate(rotateDegree, x + cellW / 2, y + cellH / 2);
                canvas.drawText(text, x, y + cellH / 2, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The text covers only part of the bounds, so whatever lies underneath shows through.
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * An ImageView that remembers the drawable resource it shows, so callers can read it back with
 * getResId, or draws its own text tag. setImageTag builds a TextTagDrawable sized from the text
 * measured at 10sp and resets the remembered id. The drawable reports that size as its intrinsic
 * size and paints the frame and text within whatever bounds the view gives it.
 */
package com.alibaba.android.dingtalkim.grouptag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * The group tag of a conversation row: either an image (a drawable resource) or a short text in a
 * rounded frame of the given colour.
 */
public class GroupTagView extends ImageView {

    /** The drawable resource shown, 0 when a text tag or nothing is shown. */
    private int resId;

    public GroupTagView(Context context) {
        super(context);
    }

    public GroupTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        // Stored before the super call; because setImageTag resets it to 0, getResId returns 0
        // while a text tag is shown.
        this.resId = resId;
        super.setImageResource(resId);
    }

    public int getResId() {
        return resId;
    }

    /** Shows the text as the tag, text and frame in the given colour. */
    public void setImageTag(String text, int color) {
        resId = 0;
        // 10sp in pixels, following the screen density and the user's font scale; at a scaled
        // density of 3 it is 30px.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        setImageDrawable(new TextTagDrawable(text == null ? "" : text, color, textSize));
    }

    private static class TextTagDrawable extends Drawable {
        private final String text;
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int padding;
        private final int width;
        private final int height;

        TextTagDrawable(String text, int color, float textSize) {
            this.text = text;
            textPaint.setColor(color);
            textPaint.setTextSize(textSize);
            framePaint.setColor(color);
            framePaint.setStyle(Paint.Style.STROKE);
            // The stroke is one twelfth of the text size, at least 1px: 30px text gives 2.5px, and
            // the padding below comes to 10px.
            framePaint.setStrokeWidth(Math.max(1f, textSize / 12));
            padding = (int) (textSize / 3);
            width = (int) Math.ceil(textPaint.measureText(text)) + padding * 2;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Height adds the padding once and width adds it twice, so a 30px tag is its text
            // width plus 20px wide and its text height plus 10px tall.
            height = (int) Math.ceil(fm.descent - fm.ascent) + padding;
        }

        @Override
        public void draw(Canvas canvas) {
            android.graphics.Rect b = getBounds();
            // A stroke straddles its path, so insetting by half the stroke width keeps the frame
            // inside the bounds.
            float half = framePaint.getStrokeWidth() / 2;
            canvas.drawRoundRect(new RectF(b.left + half, b.top + half, b.right - half, b.bottom - half),
                    padding, padding, framePaint);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
            // vertically on the bounds.
            float baseline = b.centerY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, b.left + padding, baseline, textPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
            textPaint.setAlpha(alpha);
            framePaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            textPaint.setColorFilter(colorFilter);
            framePaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

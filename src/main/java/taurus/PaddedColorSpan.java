/*
 * Replacement span that draws its text in a fixed color and reserves padding space around it,
 * without painting a background.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

public class PaddedColorSpan extends ReplacementSpan {
    private Rect padding;
    private int color;

    public PaddedColorSpan(Rect padding, int color) {
        this.padding = padding;
        this.color = color;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int wid = (int) paint.measureText(text, start, end);
        // Example: text 40 pixels wide with left padding 4 and right padding 6 reports 50. fm can
        // be null, so top and bottom are changed only when it is given.
        if (this.padding != null) {
            if (fm != null) {
                fm.top -= this.padding.top;
                fm.bottom += this.padding.bottom;
            }
            wid += (this.padding.left + this.padding.right);
        }

        return wid;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The color is set on the Paint passed in, and the text is shifted right by the left
        // padding.
        paint.setColor(this.color);

        float left = x;
        if (this.padding != null) {
            left += this.padding.left;
        }

        canvas.drawText(text, start, end, left, y, paint);
    }
}

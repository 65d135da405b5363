/*
 * Draws a replacement span that keeps the measured width of the text it covers but paints only one
 * space at the baseline, so the covered characters are hidden. No font metrics are changed, so
 * line height stays the same as for the covered text.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class AtPlaceholderSpan extends ReplacementSpan {

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(" ", 0, 1, x, y, paint);
    }
}

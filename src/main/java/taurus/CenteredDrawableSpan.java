/*
 * Draws a drawable inline in text, vertically centred on the midpoint of the font's ascent and
 * descent, and reports line metrics sized around the drawable; with no drawable it defers drawing
 * to the parent span and takes no width.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CenteredDrawableSpan extends HiddenImageSpan implements InlineSpan {

    public CenteredDrawableSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int baseY, int bottom, Paint paint) {
        Drawable d = getDrawable();
        if (d == null) {
            super.draw(canvas, text, start, end, x, top, baseY, bottom, paint);
            return;
        }
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        if (fm != null) {
            // Midpoint of ascent and descent minus half the drawable's bottom: baseY 100, ascent
            // -30, descent 10 and bottom 40 give 90 - 20 = 70.
            int transY = (baseY + fm.descent + baseY + fm.ascent) / 2 - d.getBounds().bottom / 2;
            canvas.translate(x, transY);
        }
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
            int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d == null) {
            return 0;
        }
        Rect rect = d.getBounds();

        Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();

        if (fm != null) {
            if (paintFm != null) {
                // Font top -36 and bottom 10 give centerHeight 23, and a drawable height of 40
                // then gives above 20 + 11 = 31 and below 20 - 11 = 9, lifting the box above the
                // baseline.
                int centerHeight = ((paintFm.bottom - paintFm.top) / 2);
                int height = rect.bottom - rect.top;

                int above = (height / 2) + centerHeight / 2;
                int below = (height / 2) - centerHeight / 2;

                fm.ascent = -above;
                fm.top = fm.ascent;
                fm.descent = below;
                fm.bottom = below;
            }
        }

        return rect.right;
    }
}

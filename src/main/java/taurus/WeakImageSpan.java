/*
 * An image span that holds its drawable only weakly, fetching it again from ImageSpan.getDrawable
 * when the reference has been cleared. It draws the drawable shifted right by offsetX and reports
 * line metrics that offset it by a quarter of the font height.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class WeakImageSpan extends ImageSpan {
    private int offsetX;
    private WeakReference<Drawable> drawableRef;

    /**
     * Caches the drawable in a weak reference; once it is collected, the next draw or getSize call
     * fetches it again and caches the new one.
     */
    private Drawable loadDrawable() {
        Drawable drawable = null;
        final WeakReference<Drawable> ref = this.drawableRef;

        if (ref != null) {
            drawable = ref.get();
        }

        if (drawable == null) {
            drawable = this.getDrawable();
            this.drawableRef = new WeakReference<Drawable>(drawable);
        }

        return drawable;
    }

    public WeakImageSpan(final Drawable drawable, final int verticalAlignment, final int offsetX) {
        super(drawable, verticalAlignment);
        this.offsetX = offsetX;
    }

    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
        Drawable drawable = this.loadDrawable();
        canvas.save();
        int transY = 0;
        float transX;
        // Alignment 0 puts the drawable's bottom on the line bottom, 1 also lifts it by the font
        // descent, and 3 centres it between top and bottom; any other value leaves no vertical
        // shift.
        if (this.mVerticalAlignment == 0) {
            transY = bottom - drawable.getBounds().bottom;
        } else if (this.mVerticalAlignment == 1) {
            transY = bottom - drawable.getBounds().bottom - paint.getFontMetricsInt().descent;
        } else if (this.mVerticalAlignment == 3) {
            transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        }

        transX = this.offsetX;
        transX += x;
        canvas.translate(transX, (float) transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    public int getSize(final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt fm) {
        Rect bounds = this.loadDrawable().getBounds();

        if (fm != null) {
            Paint.FontMetrics paintFm = paint.getFontMetrics();
            // Font height 48 gives a quarter of 12, and a 40-pixel drawable gives a half of 20, so
            // ascent becomes -32 and descent 8, placing more of the image above the baseline.
            int fontHeight = (int) (paintFm.bottom - paintFm.top);
            int halfHeight = (bounds.bottom - bounds.top) / 2;
            int quarterFont = fontHeight / 4;
            int ascent = -(halfHeight + quarterFont);
            fm.bottom = halfHeight - quarterFont;
            fm.top = ascent;
            fm.ascent = ascent;
            fm.descent = halfHeight - quarterFont;
        }

        return bounds.right;
    }
}

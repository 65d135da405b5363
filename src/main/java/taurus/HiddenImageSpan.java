/*
 * Image span that takes zero width and draws nothing on API 28 and later when it is measured or
 * drawn for a range that begins after its own start offset. In every other case it behaves as a
 * plain ImageSpan.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class HiddenImageSpan extends ImageSpan {
    public HiddenImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (shouldHide(text, start)) {
            return 0;
        }

        return super.getSize(paint, text, start, end, fm);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (shouldHide(text, start)) {
            return;
        }

        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }

    // On API 28+ the span may be measured again for a range that begins after its own start; that part is hidden.
    private boolean shouldHide(CharSequence text, int currentStart) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        if (!(text instanceof Spanned)) {
            return false;
        }

        Spanned spanned = (Spanned) text;
        int start = spanned.getSpanStart(this);

        // Example: a span attached at 4 is shown for a call starting at 4 and hidden for a call
        // starting at 6. A span that is not attached gives -1 and is shown.
        return 0 <= start && start < currentStart;
    }
}

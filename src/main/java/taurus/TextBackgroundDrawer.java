package taurus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

/**
 * Draws a rounded rectangle in the span's colour behind each BackgroundColorSpan of laid-out text,
 * one rectangle per line the span covers. Coordinates are the layout's own, so the caller moves the
 * canvas past the view's padding first.
 */
public class TextBackgroundDrawer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public void draw(Canvas canvas, Spanned text, Layout layout, float textSize) {
        BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        // The corner radius follows the text size, so larger text gets rounder corners.
        float radius = textSize / 4f;
        for (BackgroundColorSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            if (start < 0 || end <= start) {
                continue;
            }
            paint.setColor(span.getBackgroundColor());
            int startLine = layout.getLineForOffset(start);
            int endLine = layout.getLineForOffset(end);
            for (int line = startLine; line <= endLine; line++) {
                float left = line == startLine ? layout.getPrimaryHorizontal(start) : layout.getLineLeft(line);
                float right = line == endLine ? layout.getPrimaryHorizontal(end) : layout.getLineRight(line);
                rect.set(Math.min(left, right), layout.getLineTop(line), Math.max(left, right), layout.getLineBottom(line));
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        }
    }
}

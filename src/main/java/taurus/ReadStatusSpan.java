/*
 * A text span that replaces its characters with one string drawn in its own size and colour,
 * shifted by offsets and widened by horizontal padding. getSize and draw both borrow the shared
 * Paint and put back its size, and in draw its colour, so the surrounding text is unaffected.
 * Instances are filled through Builder, which writes the protected fields directly.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

/**
 * Draws a read/unread mark (an icon font glyph) in place of the character it spans, in its own
 * size, colour and padding.
 */
public class ReadStatusSpan extends ReplacementSpan {

    /**
     * Zero or less keeps the paint's own text size.
     */
    protected int textSize;
    protected String text;
    protected int offsetX;
    protected int offsetY;
    protected final Rect padding = new Rect();
    protected int accentColor;
    protected int textColor;

    public ReadStatusSpan() {
    }

    @Override
    public int getSize(Paint paint, CharSequence source, int start, int end, Paint.FontMetricsInt fm) {
        // No text means the span takes no width and draws nothing.
        if (text == null) {
            return 0;
        }
        float oldSize = paint.getTextSize();
        if (textSize > 0) {
            paint.setTextSize(textSize);
        }
        // The width is rounded up and fm is left untouched, so the line keeps the height of the
        // host text; e.g. a glyph measuring 12.3 px with padding left 2 and right 4 reserves 19
        // px.
        int width = (int) Math.ceil(paint.measureText(text));
        paint.setTextSize(oldSize);
        return width + padding.left + padding.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence source, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (text == null) {
            return;
        }
        float oldSize = paint.getTextSize();
        int oldColor = paint.getColor();
        if (textSize > 0) {
            paint.setTextSize(textSize);
        }
        // Without a text colour the mark takes the accent colour.
        paint.setColor(textColor != 0 ? textColor : accentColor);
        // y is the baseline and offsetY moves the glyph from it; the left padding plus offsetX
        // moves it right within the reserved width.
        canvas.drawText(text, x + padding.left + offsetX, y + offsetY, paint);
        paint.setTextSize(oldSize);
        paint.setColor(oldColor);
    }

    /** Builds a span of the given class (ReadStatusSpan or a subclass with a no-argument constructor). */
    public static class Builder<T extends ReadStatusSpan> {
        private final Class<T> type;
        private int textSize;
        private String text;
        private int offsetX;
        private int offsetY;
        private Rect padding;
        private int accentColor;
        private int textColor;

        public Builder(Class<T> type) {
            this.type = type;
        }

        public Builder<T> textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder<T> text(String text) {
            this.text = text;
            return this;
        }

        public Builder<T> offsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder<T> offsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder<T> padding(Rect padding) {
            this.padding = padding;
            return this;
        }

        public Builder<T> accentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder<T> textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public T build() {
            T span;
            try {
                // The class needs an accessible no-argument constructor; any failure is wrapped in
                // IllegalArgumentException.
                span = type.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create " + type, e);
            }
            span.textSize = textSize;
            span.text = text;
            span.offsetX = offsetX;
            span.offsetY = offsetY;
            if (padding != null) {
                // The given Rect is copied into the span's own padding, so later changes to it do
                // not reach the span; without one, the padding stays zero.
                span.padding.set(padding);
            }
            span.accentColor = accentColor;
            span.textColor = textColor;
            return span;
        }
    }
}

package taurus;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * How one day cell is decorated: disabled or not, a drawable over and one behind the day, and
 * spans over the day's text.
 */
public class DayDecoration {

    private boolean disabled;
    private Drawable overlayDrawable;
    private Drawable backgroundDrawable;
    private final List<Span> spans = new ArrayList<>();

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public Drawable getOverlayDrawable() {
        return overlayDrawable;
    }

    public void setOverlayDrawable(Drawable overlayDrawable) {
        this.overlayDrawable = overlayDrawable;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    /** The spans in the order they were added; empty when there are none. */
    public List<Span> getSpans() {
        return spans;
    }

    public void addSpan(Object span) {
        spans.add(new Span(span));
    }

    /** One text span (a style or a replacement) laid over the whole day text. */
    public static class Span {

        private final Object span;

        public Span(Object span) {
            this.span = span;
        }

        public Object getSpan() {
            return span;
        }
    }
}

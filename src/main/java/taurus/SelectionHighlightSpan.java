package taurus;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Marks the selected part of a message text with a background colour. Mode 1 shows the
 * highlight, mode 0 leaves the text as it is; a text colour of 0 keeps the text's own colour.
 * Padding and corner radius are
 * kept with the span; the plain background drawn here uses neither.
 */
public class SelectionHighlightSpan extends CharacterStyle implements UpdateAppearance {

    private final int backgroundColor;
    private final int textColor;
    private final int padding;
    private final int cornerRadius;
    private int mode;

    public SelectionHighlightSpan(int backgroundColor, int textColor, int padding, int cornerRadius) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.padding = padding;
        this.cornerRadius = cornerRadius;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        if (mode != 1) {
            return;
        }
        tp.bgColor = backgroundColor;
        if (textColor != 0) {
            tp.setColor(textColor);
        }
    }
}

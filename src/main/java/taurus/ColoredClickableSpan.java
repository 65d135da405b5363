/*
 * Clickable text span that draws its text in one fixed color with no underline; subclasses supply
 * the click action.
 */
package taurus;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class ColoredClickableSpan extends ClickableSpan {
    private int color;

    public ColoredClickableSpan(int color) {
        super();
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}

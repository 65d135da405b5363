package taurus;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable span of the @ mentions. Drawn in color without underline; once filled, color becomes
 * the background of the text instead. A positive size sets the text size; type is kept as given.
 */
public abstract class TouchableSpan extends ClickableSpan {
    private final int color;
    private final int backgroundColor;
    private final int size;
    private final int type;
    private boolean filled;

    public TouchableSpan(int color, int backgroundColor, int size, int type) {
        this.color = color;
        this.backgroundColor = backgroundColor;
        this.size = size;
        this.type = type;
    }

    public void setFilled() {
        this.filled = true;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        if (filled) {
            ds.bgColor = color;
        } else {
            ds.setColor(color);
            if (backgroundColor != 0) {
                ds.bgColor = backgroundColor;
            }
        }
        if (size > 0) {
            ds.setTextSize(size);
        }
    }
}

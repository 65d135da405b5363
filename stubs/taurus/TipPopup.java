// Stand-in for the tip-popup library class under its readable name (not served); it is the same
// popup as ioi (that class under its obfuscated name), so the readable setters drive ioi's.
package taurus;

import android.content.Context;
import android.view.View;

public class TipPopup extends ioi {

    private int arrowWidth;
    private int arrowHeight;
    private boolean showArrow = true;

    public TipPopup(Context context, int width, int height) {
        super(context, width, height);
    }

    public TipPopup setContentView(View contentView) {
        a(contentView);
        return this;
    }

    public TipPopup setCornerRadius(int radius) {
        b(radius);
        return this;
    }

    public TipPopup setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        b(dismissOnTouchOutside);
        return this;
    }

    public TipPopup setBackgroundColor(int color) {
        h(color);
        return this;
    }

    /**
     * The vertical gap between the anchor and the popup. The popup is centred on the anchor (kept
     * within the margin from the screen edges), so the horizontal offset is not applied.
     */
    public TipPopup setOffset(int offsetX, int offsetY) {
        e(offsetY);
        f(offsetY);
        return this;
    }

    /** The side of the anchor the popup shows on, as ioi's gravity (0: above). */
    public TipPopup setArrowPosition(int position) {
        g(position);
        return this;
    }

    public TipPopup setArrowWidth(int width) {
        this.arrowWidth = width;
        return this;
    }

    public TipPopup setArrowHeight(int height) {
        this.arrowHeight = height;
        return this;
    }

    public TipPopup setMargin(int margin) {
        c(margin);
        return this;
    }

    public TipPopup setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        return this;
    }

    public TipPopup showAt(View anchor) {
        if (showArrow) {
            a(arrowWidth, arrowHeight);
        } else {
            a(0, 0);
        }
        c(anchor);
        return this;
    }

    public void dismiss() {
        c();
    }
}

// Stand-in for the tip-popup library class under its readable name (not served); it is the same
// popup as BaseTipPopup, so the readable setters drive BaseTipPopup's.
package taurus;

import android.content.Context;
import android.view.View;

public class TipPopup extends BaseTipPopup {

    private int arrowWidth;
    private int arrowHeight;
    private boolean showArrow = true;

    public TipPopup(Context context, int width, int height) {
        super(context, width, height);
    }

    public TipPopup setContentView(View contentView) {
        content(contentView);
        return this;
    }

    public TipPopup setCornerRadius(int radius) {
        cornerRadius(radius);
        return this;
    }

    public TipPopup setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        outsideDismiss(dismissOnTouchOutside);
        return this;
    }

    public TipPopup setBackgroundColor(int color) {
        color(color);
        return this;
    }

    /**
     * The vertical gap between the anchor and the popup. The popup is centred on the anchor (kept
     * within the margin from the screen edges), so the horizontal offset is not applied.
     */
    public TipPopup setOffset(int offsetX, int offsetY) {
        topOffset(offsetY);
        bottomOffset(offsetY);
        return this;
    }

    /** The side of the anchor the popup shows on, as BaseTipPopup's gravity (0: above). */
    public TipPopup setArrowPosition(int position) {
        gravity(position);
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
        edgeMargin(margin);
        return this;
    }

    public TipPopup setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        return this;
    }

    public TipPopup showAt(View anchor) {
        if (showArrow) {
            arrowSize(arrowWidth, arrowHeight);
        } else {
            arrowSize(0, 0);
        }
        show(anchor);
        return this;
    }

    public void dismiss() {
        hide();
    }
}

package taurus;

import com.alibaba.android.dingtalkui.widget.DtCardView;

/**
 * Gives chat bubble cards their look.
 */
public class ViewStyler {

    /** Rounds the card's corners by radiusPx pixels (as read from a dimension resource). */
    public static void applyStyle(DtCardView cardView, int radiusPx) {
        if (cardView == null) {
            return;
        }
        cardView.setRadius((float) radiusPx);
    }
}

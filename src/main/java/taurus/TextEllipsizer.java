package taurus;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Shortens a text to what fits on one line of a laid-out TextView.
 */
public class TextEllipsizer {

    private TextEllipsizer() {
    }

    /**
     * The text cut in the middle ("report_2024…final.pdf") so that it fits the view's text width,
     * or the whole text when it fits. Empty when the view has no width yet.
     */
    public static String ellipsizeMiddle(TextView view, String text) {
        if (view == null || TextUtils.isEmpty(text)) {
            return text;
        }
        int available = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (available <= 0) {
            return "";
        }
        return TextUtils.ellipsize(text, view.getPaint(), available, TextUtils.TruncateAt.MIDDLE).toString();
    }
}

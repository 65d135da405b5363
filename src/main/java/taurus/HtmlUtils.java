package taurus;

import android.text.Html;
import android.text.Spanned;

/**
 * HTML conversion of styled text.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    /** The text as HTML; images become img tags whose src is the span's source. */
    @SuppressWarnings("deprecation")
    public static String toHtml(Spanned text) {
        return Html.toHtml(text);
    }
}

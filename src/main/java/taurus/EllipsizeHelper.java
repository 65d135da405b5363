package taurus;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Cuts a text to a number of lines of a text view: the kept start, the ellipsis and an optional
 * "more" link, which together fit in maxLines at the given width.
 */
public final class EllipsizeHelper {

    private EllipsizeHelper() {
    }

    /**
     * The text itself when it fits in maxLines (or the width is unknown); otherwise the longest
     * start of it followed by ellipsis and moreText (with moreSpan over it) that fits.
     */
    public static CharSequence ellipsize(TextView view, int width, CharSequence text, float spacingMult,
                                         float spacingAdd, int maxLines, String ellipsis, String moreText,
                                         ColoredClickableSpan moreSpan) {
        if (TextUtils.isEmpty(text) || width <= 0 || maxLines <= 0) {
            return text;
        }
        TextPaint paint = view.getPaint();
        if (lineCount(text, paint, width, spacingMult, spacingAdd) <= maxLines) {
            return text;
        }
        SpannableStringBuilder tail = new SpannableStringBuilder(ellipsis == null ? "" : ellipsis);
        if (!TextUtils.isEmpty(moreText)) {
            int start = tail.length();
            tail.append(moreText);
            if (moreSpan != null) {
                tail.setSpan(moreSpan, start, tail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        StaticLayout full = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false);
        int end = full.getLineEnd(maxLines - 1);
        while (end > 0) {
            SpannableStringBuilder candidate = new SpannableStringBuilder(text, 0, end).append(tail);
            if (lineCount(candidate, paint, width, spacingMult, spacingAdd) <= maxLines) {
                return candidate;
            }
            end--;
        }
        return tail;
    }

    private static int lineCount(CharSequence text, TextPaint paint, int width, float spacingMult, float spacingAdd) {
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false).getLineCount();
    }
}

package taurus;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Shows search results with their matched parts marked: the parts a search wraps in
 * &lt;em&gt;...&lt;/em&gt; are coloured and the marks are dropped. Text without marks comes back
 * as it is.
 */
public final class HighlightTextUtil {

    private static final String START = "<em>";
    private static final String END = "</em>";

    private HighlightTextUtil() {
    }

    /** Marks the matched parts in the app's blue. */
    public static CharSequence highlight(String text) {
        return highlight(text, new HighlightConfig(
                TaurusManager.getApplication().getResources().getColor(R.color.taurusColorBlue)));
    }

    public static CharSequence highlight(String text, HighlightConfig config) {
        if (TextUtils.isEmpty(text) || !text.contains(START)) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int from = 0;
        while (from < text.length()) {
            int start = text.indexOf(START, from);
            if (start < 0) {
                builder.append(text.substring(from));
                break;
            }
            builder.append(text.substring(from, start));
            int end = text.indexOf(END, start + START.length());
            String matched = end < 0 ? text.substring(start + START.length())
                    : text.substring(start + START.length(), end);
            int spanStart = builder.length();
            builder.append(matched);
            if (config != null && matched.length() > 0) {
                builder.setSpan(new ForegroundColorSpan(config.color), spanStart, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            from = end < 0 ? text.length() : end + END.length();
        }
        return builder;
    }
}

package taurus;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Marks a search keyword in a result text the way HighlightTextUtil shows it: each match wrapped
 * in &lt;em&gt;...&lt;/em&gt;.
 */
public final class SearchTextUtils {

    private SearchTextUtils() {
    }

    /**
     * The text with every match of the keyword (any case) marked. A text longer than maxLength is
     * cut to maxLength characters around the first match, with "..." where it was cut. Null or
     * empty text comes back as it is; without a keyword or a match only the cut applies.
     */
    public static String highlight(String text, String keyword, int maxLength) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKey = TextUtils.isEmpty(keyword) ? null : keyword.toLowerCase(Locale.ROOT);
        int first = lowerKey == null ? -1 : lowerText.indexOf(lowerKey);
        int start = 0;
        int end = text.length();
        if (maxLength > 0 && text.length() > maxLength) {
            start = first <= 0 ? 0 : Math.max(0, Math.min(first - maxLength / 3, text.length() - maxLength));
            end = start + maxLength;
        }
        StringBuilder out = new StringBuilder();
        if (start > 0) {
            out.append("...");
        }
        int from = start;
        while (lowerKey != null && from < end) {
            int match = lowerText.indexOf(lowerKey, from);
            if (match < 0 || match + lowerKey.length() > end) {
                break;
            }
            out.append(text, from, match).append("<em>")
                    .append(text, match, match + lowerKey.length()).append("</em>");
            from = match + lowerKey.length();
        }
        out.append(text, from, end);
        if (end < text.length()) {
            out.append("...");
        }
        return out.toString();
    }
}

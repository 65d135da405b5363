package taurus;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Search results mark the words that matched the query with {@code <red>...</red>}. Names kept or
 * drawn in an avatar drop the marks; names shown in a list show the marked words in the
 * highlight colour.
 */
public final class NameFormatter {

    private static final Pattern RED_TAG = Pattern.compile("<red>(.*?)</red>", Pattern.DOTALL);

    private NameFormatter() {
    }

    /** The text without highlight marks; null stays null. */
    public static String format(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return RED_TAG.matcher(text).replaceAll("$1");
    }

    public static String formatName(String text) {
        return format(text);
    }

    public static String forAvatar(String text) {
        return format(text);
    }

    public static String toAvatarText(String text) {
        return format(text);
    }

    /** The text without marks, its marked words in the highlight colour; "" for null. */
    public static CharSequence formatText(String text) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableStringBuilder();
        }
        return formatText(text, AppContext2.getInstance().getApplication().getResources()
                .getColor(AppResources9.ColorIds.text_color_blue));
    }

    /** The text without marks, its marked words in the given colour; "" for null. */
    public static CharSequence formatText(String text, int color) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        if (TextUtils.isEmpty(text)) {
            return span;
        }
        Matcher matcher = RED_TAG.matcher(text);
        int last = 0;
        while (matcher.find()) {
            span.append(text, last, matcher.start());
            int start = span.length();
            span.append(matcher.group(1));
            span.setSpan(new ForegroundColorSpan(color), start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        span.append(text, last, text.length());
        return span;
    }

    public static CharSequence forDisplay(String text) {
        return formatText(text);
    }

    public static CharSequence toDisplayText(String text) {
        return formatText(text);
    }
}

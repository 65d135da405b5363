/*
 * Puts image spans over the built-in emotion keys found in a text. A single regex over every
 * Chinese and English key in EmotionParser's two identifier lists is built lazily and rebuilt when
 * their combined size changes. span walks the matches, looks each one up with
 * EmotionParser.getIdentifier, and sets a square drawable of the requested pixel size: a
 * HiddenImageSpan, or a CenteredDrawableSpan when centred. init stores the application context,
 * which is used whenever a caller passes no context.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.dingtalkbase.widgets.EmotionParser.EmotionIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Covers the built-in emotion names in a text ("[微笑]", "[Smile]") with their images, as
 * EmotionParser lists them; used while the downloaded default set is not ready.
 */
public final class EmotionSpanBuilder {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile EmotionSpanBuilder instance;

    private Context context;
    private Pattern pattern;
    /**
     * Combined size of both identifier lists when pattern was last built; -1 until the first
     * build.
     */
    private int patternSize = -1;

    private EmotionSpanBuilder() {
    }

    public static EmotionSpanBuilder getInstance() {
        if (instance == null) {
            synchronized (EmotionSpanBuilder.class) {
                if (instance == null) {
                    instance = new EmotionSpanBuilder();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.context = application;
        pattern();
    }

    /** Rebuilt when the picker's emotion list changes. */
    private synchronized Pattern pattern() {
        List<EmotionIdentifier> identifiers = EmotionParser.emotionIdentifiers;
        int size = identifiers.size() + EmotionParser.emotions.size();
        // Rebuilding depends only on the combined size: with 100 identifiers and 20 emotions the
        // sum is 120, and the compiled pattern is reused until that sum changes.
        if (pattern == null || size != patternSize) {
            List<String> keys = new ArrayList<String>();
            for (List<EmotionIdentifier> list : java.util.Arrays.asList(identifiers, EmotionParser.emotions)) {
                for (EmotionIdentifier identifier : list) {
                    if (identifier == null) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(identifier.key)) {
                        keys.add(identifier.key);
                    }
                    if (!TextUtils.isEmpty(identifier.enKey)) {
                        keys.add(identifier.enKey);
                    }
                }
            }
            String regex = EmotionFileHelper.buildEmotionRegex(keys);
            // When buildEmotionRegex gives an empty regex, pattern stays null and span returns the
            // text without spans.
            pattern = TextUtils.isEmpty(regex) ? null : Pattern.compile(regex);
            patternSize = size;
        }
        return pattern;
    }

    public boolean isEmotion(String key) {
        return !TextUtils.isEmpty(key) && EmotionParser.getIdentifier(key) != null;
    }

    /** The text with its emotions as images of pixelSize, aligned like the text's baseline. */
    public SpannableString build(Context context, CharSequence source, float pixelSize) {
        // pixelSize is truncated to int, so 20.7f becomes 20 px. Anything below 1 px leaves the
        // text plain.
        return span(context, source, (int) pixelSize, false);
    }

    /**
     * The text with its emotions as images of emotionSize dp; centered on the line when
     * centerAlign.
     */
    public SpannableString buildSpannable(Context context, CharSequence source, float emotionSize, boolean centerAlign) {
        Context ctx = context != null ? context : this.context;
        // emotionSize is in dp; it is converted with the caller's context, or with the stored
        // application context when the caller passes null.
        return span(ctx, source, ActivityUtils.dp2px(ctx, emotionSize), centerAlign);
    }

    private SpannableString span(Context context, CharSequence source, int size, boolean centerAlign) {
        // A null source becomes empty text, so callers always get a SpannableString back.
        SpannableString result = new SpannableString(source == null ? "" : source);
        Context ctx = context != null ? context : this.context;
        Pattern current = pattern();
        // Without a context, a pattern or a positive size, the copy is returned with no spans.
        if (ctx == null || current == null || size <= 0) {
            return result;
        }
        Matcher matcher = current.matcher(result);
        while (matcher.find()) {
            EmotionIdentifier identifier = EmotionParser.getIdentifier(matcher.group());
            // A match with no identifier, or with no drawable resource, stays as plain text.
            if (identifier == null || identifier.getResId() == 0) {
                continue;
            }
            Drawable drawable = ctx.getResources().getDrawable(identifier.getResId());
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right at either edge of an emotion out of
            // its span.
            result.setSpan(centerAlign ? new CenteredDrawableSpan(drawable) : new HiddenImageSpan(drawable),
                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}

package taurus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

/**
 * Finds the drawable of an emoji and draws the emojis of a text with them.
 * An emoji's drawable is named "emoji_" followed by its code points in lower-case hex, joined by
 * "_" (e.g. "emoji_1f4ac").
 */
public final class ResourceLookup {

    private static final String PREFIX = "emoji_";

    private ResourceLookup() {
    }

    /** The drawable id of the emoji text name, 0 when the app has none. */
    public static int getResIdByName(String name) {
        Context context = AppContext2.getInstance().getApplication();
        return context == null ? 0 : getResIdByName(context, name);
    }

    private static int getResIdByName(Context context, String name) {
        if (name == null || name.length() == 0) {
            return 0;
        }
        StringBuilder resName = new StringBuilder(PREFIX);
        int i = 0;
        while (i < name.length()) {
            int codePoint = name.codePointAt(i);
            if (i > 0) {
                resName.append('_');
            }
            resName.append(Integer.toHexString(codePoint));
            i += Character.charCount(codePoint);
        }
        return context.getResources().getIdentifier(resName.toString(), "drawable", context.getPackageName());
    }

    /**
     * Puts an image span of size pixels over each emoji of text that has a drawable, replacing the
     * spans this method set before.
     */
    public static void addEmojis(Context context, Spannable text, int size) {
        if (context == null || text == null) {
            return;
        }
        for (EmojiSpan old : text.getSpans(0, text.length(), EmojiSpan.class)) {
            text.removeSpan(old);
        }
        int i = 0;
        while (i < text.length()) {
            int codePoint = Character.codePointAt(text, i);
            int count = Character.charCount(codePoint);
            if (codePoint > 0xff) {
                int resId = getResIdByName(context, new String(Character.toChars(codePoint)));
                if (resId > 0) {
                    Drawable drawable = context.getResources().getDrawable(resId);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, size, size);
                        text.setSpan(new EmojiSpan(drawable), i, i + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            i += count;
        }
    }

    private static final class EmojiSpan extends ImageSpan {
        EmojiSpan(Drawable drawable) {
            super(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
        }
    }
}

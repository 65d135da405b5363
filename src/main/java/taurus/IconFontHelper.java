/*
 * Splits icon texts of the form "<font>_<glyph>" and loads the matching typefaces from app assets.
 * Text without an underscore is used as the glyph unchanged and takes the default "iconfont.ttf";
 * text with one takes "iconfont_<font>.ttf". Loaded typefaces are kept for the process: the
 * default in one field, the others in a map keyed by font key.
 */
package taurus;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class IconFontHelper {
    private static final Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    private static Typeface defaultTypeface;

    public static Typeface getTypeface(CharSequence iconText) {
        String fontKey = extractFontKey(iconText);
        // An empty key covers both text with no underscore and a leading underscore ("_x" splits
        // into "" and "x").
        if (TextUtils.isEmpty(fontKey)) {
            if (defaultTypeface == null) {
                try {
                    defaultTypeface = Typeface.createFromAsset(AppContext2.getInstance().getApplication().getAssets(), "iconfont.ttf");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return defaultTypeface;
        }

        if (typefaceCache.containsKey(fontKey)) {
            return typefaceCache.get(fontKey);
        }
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(AppContext2.getInstance().getApplication().getAssets(),
                    "iconfont_" + fontKey + ".ttf");
            // Only successful loads are cached; a failing key is retried on every call and returns
            // null.
            typefaceCache.put(fontKey, typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeface;
    }

    private static String extractFontKey(CharSequence iconText) {
        if (iconText == null) {
            return null;
        }
        String stringValue = iconText.toString();
        if (TextUtils.isEmpty(stringValue)) {
            return null;
        }
        // The key is the text before the first underscore: "set1_star" gives "set1".
        if (stringValue.contains("_")) {
            String[] parts = stringValue.split("_");
            if (parts.length >= 1) {
                return parts[0];
            }
        }

        return null;
    }

    public static CharSequence extractGlyphName(CharSequence iconText) {
        if (iconText == null) {
            return null;
        }
        String stringValue = iconText.toString();
        if (TextUtils.isEmpty(stringValue)) {
            return iconText;
        }
        // The glyph is the second part: "set1_star" gives "star" and "a_b_c" gives "b". For "a_",
        // split drops the trailing empty part, so the whole "a_" is kept.
        if (stringValue.contains("_")) {
            String[] parts = stringValue.split("_");
            if (parts.length >= 2) {
                return parts[1];
            }
        }
        return iconText;
    }

    /**
     * Order matters because a ColorStateList returns the first matching entry: disabled first,
     * then pressed while enabled, then the empty set that matches any state.
     */
    public static ColorStateList createColorStateList(int colorNormal, int colorPressed, int colorDisabled) {
        int[] colors = new int[] { colorDisabled, colorPressed, colorNormal };
        int[][] states = new int[3][];
        states[0] = new int[] { -android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[2] = new int[] {};
        return new ColorStateList(states, colors);
    }
}

/*
 * Deprecated. Picks a string for a locale from a JSON object whose keys are locale tags such as
 * "en" or "zh_CN". Each key is split once into language and country parts, which are cached
 * process-wide, and then scored against the locale. An exact language-and-country hit returns at
 * once, while a language-only hit is kept but may be replaced by a later one. Unparsable JSON, a
 * null object and no match all give an empty string.
 */
package taurus;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class LocaleJsonResolver {
    /**
     * Key text to its parsed {language, country} pair; it grows with every distinct key seen and
     * is never cleared.
     */
    private static final Map<String, String[]> localeTagCache = new ConcurrentHashMap<>();

    public static String resolveDefaultLocale(String json) {
        return resolveJsonString(json, Locale.getDefault());
    }

    public static String resolveJsonString(String json, Locale locale) {
        try {
            return resolveFromObject(new JSONObject(json), locale);
        } catch (JSONException ignored) {
            return "";
        }
    }

    public static String resolveFromObject(JSONObject localizedValues, Locale locale) {
        if (localizedValues == null) {
            return "";
        }
        // A null locale falls back to the device default.
        Locale localeOrFallback = locale != null ? locale : Locale.getDefault();
        Iterator<String> keys = localizedValues.keys();
        if (keys == null) {
            return "";
        }
        String result = "";
        while (keys.hasNext()) {
            String nextKey = keys.next();
            if (!TextUtils.isEmpty(nextKey)) {
                String[] tagParts = localeTagCache.get(nextKey);
                if (tagParts == null) {
                    tagParts = parseLocaleTag(nextKey);
                    localeTagCache.put(nextKey, tagParts);
                }
                // Example for locale zh_CN with keys "zh", "zh-TW", "zh_CN": "zh" scores 1 and is
                // kept, "zh-TW" scores 0, and "zh_CN" scores 2 and ends the loop.
                if (matchLocaleScore(tagParts, localeOrFallback) == 1) {
                    result = localizedValues.optString(nextKey);
                } else if (matchLocaleScore(tagParts, localeOrFallback) == 2) {
                    result = localizedValues.optString(nextKey);
                    break;
                }
            }
        }
        return result != null ? result : "";
    }


    /**
     * Example: " EN_us " becomes {"en", "us"}, and "en" becomes {"en", null}.
     */
    private static String[] parseLocaleTag(String localeTag) {
        String[] tagParts = new String[2];
        if (TextUtils.isEmpty(localeTag)) {
            return tagParts;
        }
        String[] segments = localeTag.trim().toLowerCase().replace('_', '-').split("-");
        tagParts[0] = segments.length > 0 ? segments[0] : null;
        tagParts[1] = segments.length > 1 ? segments[1] : null;
        return tagParts;
    }

    // 0: no match, 1: language matches, 2: language and country match
    private static int matchLocaleScore(String[] tagParts, Locale locale) {
        if (!equalsLocalePart(tagParts[0], locale.getLanguage())) {
            return 0;
        }
        // A tag without a country, or a locale without one, counts as language-only, so "en"
        // scores 1 for en_US.
        if (!TextUtils.isEmpty(tagParts[1]) && !TextUtils.isEmpty(locale.getCountry())) {
            return equalsLocalePart(tagParts[1], locale.getCountry()) ? 2 : 0;
        }
        return 1;
    }

    private static boolean equalsLocalePart(String tagPart, String localePart) {
        // A null tag part equals only a null locale part; otherwise the parts are compared
        // case-insensitively.
        if (tagPart == null) {
            return localePart == null;
        }
        return tagPart.equalsIgnoreCase(localePart);
    }
}

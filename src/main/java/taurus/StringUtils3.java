package taurus;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * String helpers shared across the app: joining log parts, at-mention text, pinyin index letters,
 * avatar text and small map/JSON conversions.
 */
public class StringUtils3 {
    private static final String TAG = "StringUtils3";

    /**
     * Longest nick, in characters, that avatar text is taken from; longer nicks are cut first.
     */
    public static int maxLength = 80;

    /**
     * The first web link in text, as Patterns.WEB_URL finds it: the url it opens ("http://" put
     * before a link typed without a scheme), the link as typed, and where it stands; null if the
     * text holds none.
     */
    public static LinkSpec findLinkSpec(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        if (!matcher.find()) {
            return null;
        }
        String linkText = matcher.group();
        String url = linkText.contains("://") ? linkText : "http://" + linkText;
        return new LinkSpec(url, linkText, matcher.start(), matcher.end());
    }

    /**
     * Joins every part in order; a null part is written as "null", as StringBuilder does.
     */
    public static String concat(Object... parts) {
        if (parts == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String join(Object... parts) {
        return concat(parts);
    }

    public static String concatStrings(String... parts) {
        return concat((Object[]) parts);
    }

    public static String joinStrings(String... parts) {
        return concat((Object[]) parts);
    }

    public static String concatObjects(Object... parts) {
        return concat(parts);
    }

    public static String concatValues(Object... parts) {
        return concat(parts);
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null, empty and whitespace-only strings.
     */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether actual holds the configured text, or matches it read as a regular expression.
     */
    public static boolean matches(String actual, String configured) {
        if (actual == null || configured == null) {
            return false;
        }
        if (actual.contains(configured)) {
            return true;
        }
        try {
            return Pattern.compile(configured).matcher(actual).find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    public static String getStackTraceString(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * A detached copy of the text, spans included; null stays null.
     */
    public static CharSequence copy(CharSequence text) {
        if (text == null) {
            return null;
        }
        return new SpannableStringBuilder(text);
    }

    /**
     * The upper-case first letter of a sort key or pinyin, or defaultChar when it does not start
     * with a Latin letter.
     */
    public static char getFirstLetter(String s, char defaultChar) {
        if (TextUtils.isEmpty(s)) {
            return defaultChar;
        }
        char c = Character.toUpperCase(s.charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return c;
        }
        return defaultChar;
    }

    public static char firstLetter(String s, char defaultChar) {
        return getFirstLetter(s, defaultChar);
    }

    /**
     * {"12":"Bob"} style JSON from an id-to-name map.
     */
    public static String mapToString(Map<Long, String> map) {
        if (map == null) {
            return null;
        }
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<Long, String> e : map.entrySet()) {
            out.put(String.valueOf(e.getKey()), e.getValue());
        }
        return JSON.toJSONString(out);
    }

    /**
     * Reads what mapToString wrote; empty or unreadable JSON gives an empty map, and entries whose
     * key is not a number are skipped.
     */
    public static Map<Long, String> parseLongMap(String json) {
        Map<Long, String> result = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JSONObject object = JSON.parseObject(json);
            if (object == null) {
                return result;
            }
            for (Map.Entry<String, Object> e : object.entrySet()) {
                try {
                    result.put(Long.parseLong(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
                } catch (NumberFormatException ignored) {
                    Log.w(TAG, concat("parseLongMap skips key ", e.getKey()));
                }
            }
        } catch (Exception e) {
            Log.w(TAG, concat("parseLongMap failed: ", e.getMessage()));
        }
        return result;
    }

    public static Map<Long, String> parseMap(String json) {
        return parseLongMap(json);
    }

    public static <T> T fromJson(Gson gson, Class<T> clazz, String json) {
        return gson.fromJson(json, clazz);
    }

    /**
     * Text drawn in place of a missing avatar: the last two characters of a Chinese name, else
     * the upper-case initials of the first two words.
     */
    public static String formatNick(String nick) {
        if (nick == null) {
            return "";
        }
        String s = nick.trim();
        if (s.length() > maxLength) {
            s = s.substring(0, maxLength);
        }
        if (s.isEmpty()) {
            return s;
        }
        if (hasCjk(s)) {
            return s.length() > 2 ? s.substring(s.length() - 2) : s;
        }
        String[] words = s.split("\\s+");
        StringBuilder builder = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                builder.appendCodePoint(Character.toUpperCase(word.codePointAt(0)));
            }
            if (builder.length() >= 2) {
                break;
            }
        }
        return builder.toString();
    }

    public static String getAvatarText(String name) {
        return formatNick(name);
    }

    /**
     * A Chinese nick longer than two characters is drawn shortened on the avatar.
     */
    public static boolean shouldShortenNick(String nick) {
        return nick != null && nick.length() > 2 && hasCjk(nick);
    }

    private static boolean hasCjk(String s) {
        for (int i = 0; i < s.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(s.charAt(i));
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces each "@id " in the text with "@name " from the map (MentionFormatter does the work).
     */
    public static String formatAtText(String text, Map<Long, String> atOpenIds) {
        return MentionFormatter.INSTANCE.replaceMentions(text, atOpenIds);
    }

    public static String replaceAtOpenIds(String text, Map<Long, String> atOpenIds) {
        return formatAtText(text, atOpenIds);
    }

    public static String resolveAtText(String text, Map<Long, String> atOpenIds) {
        return formatAtText(text, atOpenIds);
    }

    public static String buildTextWithAt(String text, Map<Long, String> atOpenIds) {
        return formatAtText(text, atOpenIds);
    }

    public static String buildAtText(String text, Map<Long, String> atOpenIds) {
        return formatAtText(text, atOpenIds);
    }

    public static String appendAtOpenIds(String text, Map<Long, String> atOpenIds) {
        return formatAtText(text, atOpenIds);
    }

    public static String formatWithAtMentions(String text, Map<Long, String> atOpenIds) {
        return formatAtText(text, atOpenIds);
    }

    public static String formatAtContent(String text, Map<Long, String> atOpenIds) {
        return formatAtText(text, atOpenIds);
    }

    public static String fillAtNames(String text, Map<Long, String> atToName) {
        return formatAtText(text, atToName);
    }

    /**
     * As formatAtText, also adding where each "@name" lands to mentions; with hasAtInfo each
     * name ends in U+0007 rather than a space.
     */
    public static String collectAtMentions(String text, Map<Long, String> atOpenIds, List<AtMention> mentions, boolean hasAtInfo) {
        return MentionFormatter.INSTANCE.replaceMentions(text, atOpenIds, mentions, hasAtInfo);
    }

    public static CharSequence parseAtText(String text, Map<Long, String> atOpenIds, List<AtMention> mentions, boolean hasAtInfo) {
        return collectAtMentions(text, atOpenIds, mentions, hasAtInfo);
    }
}

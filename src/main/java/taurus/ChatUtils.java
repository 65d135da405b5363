/*
 * Static string helpers for the chat code, layered on BaseStringUtils: MD5 hashing, file-path
 * checks, lenient number parsing, main-thread detection and reading the numeric id of a
 * conversation.
 */
package taurus;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatUtils extends BaseStringUtils {
    public static Map<String, String> parseMap(String s) {
        return BaseStringUtils.parseMap(s);
    }

    public static <K, V> String encodeMap(Map<K, V> map) {
        return BaseStringUtils.encodeMap(map);
    }

    /**
     * Hashes the UTF-8 bytes with BaseStringUtils.digest; null text gives null, and null is also
     * returned if the encoding is rejected.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }

        String md5 = null;
        try {
            md5 = BaseStringUtils.digest(text.getBytes("utf-8"), "MD5");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }

        return md5;
    }
    public static boolean isFilePath(String path) {
        return path != null && (path.startsWith("/") || path.toLowerCase().startsWith("file:"));
    }

    /**
     * Only paths starting with "/" or, ignoring case, "file:" are accepted. "/sdcard/a.png" gives
     * "a.png", "/sdcard/" gives null because nothing follows the last slash, and "file:a.png" has
     * no slash so it is returned whole.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path) || !isFilePath(path)) {
            return null;
        }
        int pos = path.lastIndexOf('/');
        if (pos >= 0 && pos + 1 < path.length()) {
            return path.substring(pos + 1);
        } else if (pos >= 0) {
            return null;
        }
        return path;
    }

    public static boolean isMainThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    /**
     * Empty, null or unparsable text, such as "12a" or a value beyond the long range, returns
     * defaultValue instead of throwing; parseIntOrDefault below follows the same rule for int.
     */
    public static long parseLongOrDefault(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean hasColon(String text) {
        return !TextUtils.isEmpty(text) && text.contains(":");
    }

    public static long getConversationId(Conversation conversation) {
        if (conversation == null) {
            return 0;
        }

        // Falls back to "orgId" only when "id" is null, not when it is empty.
        String cid = conversation.extension("id");
        if (cid == null) {
            cid = conversation.extension("orgId");
        }

        return parseLong(cid);
    }

    /**
     * Empty input yields null rather than an empty list. String.split drops trailing empty
     * entries, so "1,2," gives two entries.
     */
    public static List<Integer> parseIntList(String csv) {
        if (TextUtils.isEmpty(csv)) {
            return null;
        }

        List<Integer> subViewTypes = new ArrayList<>();
        String[] strings = csv.split(",");
        for (String s : strings) {
            subViewTypes.add(parseInt(s));
        }

        return subViewTypes;
    }
}

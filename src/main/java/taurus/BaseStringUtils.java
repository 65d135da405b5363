package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Text conversions shared by the IM model classes: the null-safe number parsing of NumberUtils,
 * plus maps kept as JSON text and digests as hex text.
 */
public class BaseStringUtils extends NumberUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Reads a JSON object of string values. Empty or malformed text gives null.
     */
    public static Map<String, String> parseMap(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            return JSON.parseObject(s, new TypeReference<Map<String, String>>() {});
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes the map as a JSON object; a null map gives null.
     */
    public static <K, V> String encodeMap(Map<K, V> map) {
        if (map == null) {
            return null;
        }
        return JSON.toJSONString(map);
    }

    /**
     * Lower-case hex of the data's digest by the named algorithm ("MD5", "SHA-1", ...); null for
     * null data or an unknown algorithm.
     */
    public static String digest(byte[] data, String algorithm) {
        if (data == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(data);
            char[] out = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                out[i * 2] = HEX[(hash[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[hash[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * The boxed value; null gives 0.
     */
    public static long parseLong(Long value) {
        return value == null ? 0L : value;
    }

    public static double toDouble(String text) {
        return parseDouble(text);
    }

    /**
     * A switch stored as text: "0" is off; any other number is itself, and text that is not a
     * number counts as on (1).
     */
    public static int parseFlag(String text) {
        return parseInt(text, 1);
    }

    /** The sync receiver type of a sync item's object type: the object type itself. */
    public static int toType(int objectType) {
        return objectType;
    }
}

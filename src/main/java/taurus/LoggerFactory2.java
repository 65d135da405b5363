package taurus;

import android.util.Log;

/**
 * The trackers' logger: makes tags of one prefix, within the length that android.util.Log takes,
 * and writes through android.util.Log.
 */
public class LoggerFactory2 {
    private static final String TAG_PREFIX = "Taurus-";
    private static final int MAX_TAG_LENGTH = 23;
    private static final LoggerFactory2 INSTANCE = new LoggerFactory2();

    private LoggerFactory2() {
    }

    public static LoggerFactory2 get() {
        return INSTANCE;
    }

    public static String makeTag(String name) {
        String tag = TAG_PREFIX + name;
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}

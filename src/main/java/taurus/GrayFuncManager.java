/*
 * Wraps the native GrayFuncJni engine as a singleton and memoizes its answers in a byte-bounded
 * LRU cache keyed by group and field. Reads made before init return the caller's default without
 * touching the engine; init creates the cache once. Booleans are cached as the text "true" or
 * "false" and parsed back on a hit. shutdown forwards to the engine and leaves the initialized
 * flag and cache as they are.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.alibaba.taurus.grayfunc.jni.GrayFuncJni;

import java.nio.charset.Charset;

public class GrayFuncManager {
    private GrayFuncJni grayFunc = null;
    private boolean initialized = false;
    public static String logTag = "GrayFuncManager";
    /**
     * Null until init runs; the readers reach it only after the initialized check.
     */
    public LruCache<String, String> cache;

    private GrayFuncManager() {
        grayFunc = new GrayFuncJni();
    }

    public static final GrayFuncManager getInstance() {
        return GrayFuncHolder.INSTANCE;
    }

    /**
     * Starts answering reads from the engine, through a fresh cache; a second call does nothing.
     */
    public synchronized void init() {
        // The method is synchronized, so concurrent first calls cannot create two caches.
        if (initialized) {
            return;
        }
        cache = new ValueCache();
        initialized = true;
    }

    public void shutdown() {
        if (!initialized) {
            logInfo("grayfunc not init");
            return;
        }
        try {
            grayFunc.shutdown();
        } catch (Exception e) {
            logError("grayfunc shutdown exception", e);
        }
    }

    public String getString(String groupName, String fieldName, String defaultValue) {
        if (!initialized) {
            logInfo("grayfunc not init");
            return defaultValue;
        }
        try {
            String fullFieldName = buildCacheKey(groupName, fieldName);
            String value = cache.get(fullFieldName);
            // A missing entry and a cached empty string both go to the engine, so empty values are
            // fetched again on every read. Null results are not cached because LruCache rejects
            // null values.
            if (TextUtils.isEmpty(value)) {
                value = grayFunc.getString(groupName, fieldName, defaultValue);
                if (value != null) {
                    cache.put(fullFieldName, value);
                }
            }
            return value;
        } catch (Exception e) {
            logError("grayfunc getString exception", e);
            return defaultValue;
        }
    }

    public boolean getBoolean(String groupName, String fieldName, boolean defaultValue) {
        if (!initialized) {
            logInfo("grayfunc not init");
            return defaultValue;
        }
        try {
            String fullFieldName = buildCacheKey(groupName, fieldName);
            String value = cache.get(fullFieldName);
            if (TextUtils.isEmpty(value)) {
                boolean bool = grayFunc.getBoolean(groupName, fieldName, defaultValue);
                // Stored as text so a later hit can use Boolean.parseBoolean, which reads anything
                // except a case-insensitive "true" as false.
                cache.put(fullFieldName, bool + "");
                return bool;
            } else {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
            logError("grayfunc getString exception", e);
            return defaultValue;
        }
    }

    private void logError(String msg, Throwable throwable) {
        Log.e(logTag, "******" + msg, throwable);
    }

    private void logInfo(String msg) {
        Log.i(logTag, "******" + msg);
    }

    private String buildCacheKey(String groupName, String fieldName) {
        // A null or empty group maps to "general", so (null, "x") and ("general", "x") share the
        // key "general_x". Underscores inside names can also collide: ("a_b", "c") and ("a",
        // "b_c") both give "a_b_c".
        return (TextUtils.isEmpty(groupName) ? "general" : groupName) + "_" + fieldName;
    }

    static class GrayFuncHolder {
        private static final GrayFuncManager INSTANCE = new GrayFuncManager();

        private GrayFuncHolder() {}
    }

    private static class ValueCache extends LruCache<String, String> {
        @Override
        protected int sizeOf(String key, String value) {
            // Only the value's bytes count against the 1 MB budget; key length is ignored.
            return byteSize(key, value);
        }

        protected int byteSize(String key, String value) {
            return value.getBytes(Charset.defaultCharset()).length;
        }

        /** Holds at most 1 MB of values. */
        protected ValueCache() {
            super(1024 * 1024);
        }
    }
}

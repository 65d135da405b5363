/*
 * Caches menu strings per cid code and version in a size-bounded LRU map, with the
 * SharedPreferences file "MiniProfile" as a second level. saveMenuData reduces the input with
 * extractTag and writes the result to both levels. getMenuData checks memory first, then
 * preferences, and copies a preferences hit back into memory. All public methods synchronize on
 * the instance.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.doraemon.performance.DDStringBuilderProxy;

// In-memory LRU cache backed by SharedPreferences.
public class MenuCache {
    private final LruCache<String, String> cache;
    private final SharedPreferences prefs;
    /**
     * Entry limit is fixed once at class load: 100 when the memory gray switch is on, otherwise
     * 500.
     */
    private static final int maxCacheSize = ImGrayConfig.isMemoryOpt0106Enabled() ? 100 : 500;

    /**
     * Builds the one key used at both levels; for example, cid 123 and version 4 give "123_4".
     */
    private static String makeKey(long cidCode, long version) {
        return DDStringBuilderProxy.getDDStringBuilder()
                .append(cidCode)
                .append("_")
                .append(version)
                .toString();
    }

    public MenuCache() {
        cache = new LruCache<>(maxCacheSize);
        prefs = AppContext2.getInstance()
                .getApplication()
                .getSharedPreferences("MiniProfile", Context.MODE_PRIVATE);
    }

    public synchronized void saveMenuData(long cidCode, long version, String menuJson) {
        // A non-positive cid or version, or empty input, stores nothing.
        if (cidCode > 0L && version > 0L && !TextUtils.isEmpty(menuJson)) {
            String key = makeKey(cidCode, version);
            String parsedMenuJson = extractTag(menuJson);
            if (!TextUtils.isEmpty(parsedMenuJson)) {
                cache.put(key, parsedMenuJson);
            }

            // The preferences write is asynchronous through apply(), and clearCache does not
            // remove it.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, parsedMenuJson);
            editor.apply();
        }
    }

    // Keeps the last '-'-separated part of the text between the first '(' and the last ')'.
    private static String extractTag(String tagString) {
        String result = tagString;
        if (!TextUtils.isEmpty(tagString)) {
            int openParenIndex = tagString.indexOf('(');
            int closeParenIndex = tagString.lastIndexOf(')');
            if (openParenIndex != -1 && closeParenIndex != -1 && closeParenIndex > openParenIndex) {
                String inner = tagString.substring(openParenIndex + 1, closeParenIndex);
                if (!TextUtils.isEmpty(inner)) {
                    // Example: "x(a-b-c)" yields "c". "(a-)" yields "a" because split drops
                    // trailing empty parts. "(-)" splits to an empty array, so the whole input is
                    // returned.
                    String[] parts = inner.split("-");
                    if (parts.length > 0) {
                        result = parts[parts.length - 1];
                    }
                }
            }
        }

        return result;
    }

    public synchronized String getMenuData(long cidCode, long version) {
        if (cidCode > 0L && version > 0L) {
            String key = makeKey(cidCode, version);
            String memResult = cache.get(key);
            if (memResult != null) {
                return memResult;
            }

            String diskResult = prefs.getString(key, null);
            // An empty stored value is returned as is but is not put into memory.
            if (!TextUtils.isEmpty(diskResult)) {
                cache.put(key, diskResult);
            }

            return diskResult;
        }

        return null;
    }

    public synchronized void clearCache() {
        cache.evictAll();
    }
}

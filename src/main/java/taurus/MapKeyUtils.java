/*
 * Converts maps between Long keys and their decimal String form, for example {12L: v} to {"12": v}
 * and back, skipping null or empty keys. A null input gives an empty map, and either conversion
 * logs and returns null if an exception occurs. firstKey returns the first non-null key in the
 * map's iteration order, or null.
 */
package taurus;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MapKeyUtils {
    private static final String TAG = "MapUtils";

    public static <T> Map<String, Object> convertLongKeysToString(Map<Long, T> originalMap) {
        Map<String, Object> transferredMap;
        try {
            transferredMap = new HashMap<>();
            if (originalMap != null) {
                for (Map.Entry<Long, T> entry : originalMap.entrySet()) {
                    Long key = entry.getKey();
                    if (key != null) {
                        transferredMap.put(String.valueOf(key), entry.getValue());
                    }
                }
            }
            return transferredMap;
        } catch (Exception e) {
            TaurusLogger.info(TAG, TAG, StringUtils3.concat(new String[]{"convertKeyToString exp: ", e.getMessage()}));
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> Map<Long, T> convertStringKeysToLong(Map<String, Object> originalMap) {
        Map<Long, T> transferredMap;
        try {
            transferredMap = new HashMap<>();
            if (originalMap != null) {
                for (Map.Entry<String, Object> entry : originalMap.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key)) {
                        // Long.valueOf throws NumberFormatException for a key such as "abc", and
                        // the catch turns that into a null result for the whole map rather than
                        // skipping the entry. The value cast is unchecked, so a wrong T only fails
                        // later where the caller uses the value.
                        transferredMap.put(Long.valueOf(key), (T) value);
                    }
                }
            }
            return transferredMap;
        } catch (Exception e) {
            TaurusLogger.info(TAG, TAG, StringUtils3.concat(new String[]{"convertKeyToLong exp: ", e.getMessage()}));
            return null;
        }
    }

    public static <T, K> T firstKey(Map<T, K> map) {
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<T, K> entry : map.entrySet()) {
                T key = entry.getKey();
                if (key != null) {
                    return key;
                }
            }
            return null;
        }
        return null;
    }
}

/*
 * Process-wide key/value settings filled through putAll and read through typed getters that fall
 * back to a default. Each getter accepts the boxed type itself or a String it parses; a missing
 * key, another type or a parse failure gives the default.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局配置项
 */
public class OlympicConfig {
    /**
     * Static and shared; a later putAll overwrites earlier values for the same key, and nothing
     * removes entries.
     */
    private static Map<String, Object> values = new HashMap<>();

    public static void putAll(Map<String, Object> value) {
        if (value == null) {
            return;
        }

        values.putAll(value);
    }

    public static int getInt(String key, int defaultValue) {
        Object val = values.get(key);

        if (val == null) {
            return defaultValue;
        }

        try {
            if (val instanceof Integer) {
                // A Long such as 5L is neither Integer nor String, so it yields the default.
                return  (int) val;
            }

            if (val instanceof String) {
                // "12" gives 12; "12.5" throws NumberFormatException, which is caught, printed
                // when logging is enabled, and turns into the default.
                return Integer.valueOf((String) val);
            }
        } catch (Exception ex) {
            OlympicLogger.printIfEnabled(ex);
        }

        return defaultValue;
    }

    public static float getFloat(String key, float defaultValue) {
        Object val = values.get(key);

        if (val == null) {
            return defaultValue;
        }

        try {
            if (val instanceof Float) {
                // A Double such as 1.5 is not a Float and gives the default, while the string
                // "1.5" parses to 1.5f.
                return  (float) val;
            }

            if (val instanceof String) {
                return Float.valueOf((String) val);
            }
        } catch (Exception ex) {
            OlympicLogger.printIfEnabled(ex);
        }

        return defaultValue;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Object val = values.get(key);
        if (val == null) {
            return defaultValue;
        }

        try {
            if (val instanceof Boolean) {
                return  (boolean) val;
            }

            if (val instanceof String) {
                // Boolean.valueOf never throws: "TRUE" gives true, but "yes" gives false, not the
                // default.
                return Boolean.valueOf((String) val);
            }
        } catch (Exception ex) {
            OlympicLogger.printIfEnabled(ex);
        }

        return defaultValue;
    }
}

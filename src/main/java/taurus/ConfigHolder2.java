package taurus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The performance monitor's (Olympic's) settings for this launch: sample rates and switches by
 * key, as the persisted "olympic" preferences and the launch parameters give them. A value may be
 * a number, a boolean or its text.
 */
public final class ConfigHolder2 {

    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private ConfigHolder2() {
    }

    /** Adds the values, replacing those of the same keys; null keys and values are skipped. */
    public static void putAll(Map<String, ?> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                VALUES.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** The value as a float; the default when it is missing or not a number. */
    public static float getFloat(String key, float defaultValue) {
        Object value = VALUES.get(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /** The value as a boolean ("true"/"false" text counts); the default when it is missing or neither. */
    public static boolean getBoolean(String key, boolean defaultValue) {
        Object value = VALUES.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return defaultValue;
    }
}

// Stand-in for the mini-app engine's (Ariver) null-safe Bundle reads.
package com.alibaba.ariver.kernel.common.utils;

import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

public class BundleUtils {
    /** The bundle's entries as a JSON object (a nested Bundle as a nested object); empty for null. */
    public static JSONObject toJSONObject(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            json.put(key, value instanceof Bundle ? toJSONObject((Bundle) value) : value);
        }
        return json;
    }

    public static String getString(Bundle bundle, String key) {
        return getString(bundle, key, null);
    }

    public static String getString(Bundle bundle, String key, String defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        try {
            Object value = bundle.get(key);
            return value == null ? defaultValue : String.valueOf(value);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static long getLong(Bundle bundle, String key, long defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        try {
            Object value = bundle.get(key);
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            if (value instanceof String) {
                return Long.parseLong((String) value);
            }
        } catch (Throwable ignored) {
            // falls back to the default
        }
        return defaultValue;
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        try {
            Object value = bundle.get(key);
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            if (value instanceof String) {
                return "true".equalsIgnoreCase((String) value) || "YES".equalsIgnoreCase((String) value);
            }
        } catch (Throwable ignored) {
            // falls back to the default
        }
        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T getParcelable(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }
        try {
            return (T) bundle.getParcelable(key);
        } catch (Throwable t) {
            RVLogger.e("BundleUtils", "getParcelable error", t);
            return null;
        }
    }
}

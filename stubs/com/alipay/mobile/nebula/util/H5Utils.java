// Stand-in for the H5 container's (Nebula) registry of providers (customisation points set by the
// app) and services (by interface name). The H5 service is there from the start.
package com.alipay.mobile.nebula.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.h5container.service.H5ServiceImpl;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5Utils {
    private static final Map<String, Object> sProviders = new ConcurrentHashMap<>();
    private static final Map<String, Object> sServices = new ConcurrentHashMap<>();

    static {
        sServices.put(H5Service.class.getName(), new H5ServiceImpl());
    }

    public static void setProvider(String name, Object provider) {
        if (name == null) {
            return;
        }
        if (provider == null) {
            sProviders.remove(name);
        } else {
            sProviders.put(name, provider);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getProvider(String name) {
        return name == null ? null : (T) sProviders.get(name);
    }

    public static void registerService(String interfaceName, Object service) {
        if (interfaceName != null && service != null) {
            sServices.put(interfaceName, service);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T findServiceByInterface(String interfaceName) {
        return interfaceName == null ? null : (T) sServices.get(interfaceName);
    }

    /** The int under key in params; fallback when params is null, the key is absent or no number. */
    public static int getInt(JSONObject params, String key, int fallback) {
        if (params == null || key == null || !params.containsKey(key)) {
            return fallback;
        }
        try {
            Integer value = params.getInteger(key);
            return value == null ? fallback : value;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The int under key in params; 0 when absent or no number. */
    public static int getInt(JSONObject params, String key) {
        return getInt(params, key, 0);
    }

    /** The text under key in params; "" when params is null or the key absent. */
    public static String getString(JSONObject params, String key) {
        return getString(params, key, "");
    }

    /** The text under key in params; fallback when params is null or the key absent. */
    public static String getString(JSONObject params, String key, String fallback) {
        if (params == null || key == null || !params.containsKey(key)) {
            return fallback;
        }
        String value = params.getString(key);
        return value == null ? fallback : value;
    }

    /** The text under key in the bundle; "" when absent. */
    public static String getString(Bundle params, String key) {
        String value = params == null || key == null ? null : params.getString(key);
        return value == null ? "" : value;
    }

    /** The object under key in params; fallback when absent or no object. */
    public static JSONObject getJSONObject(JSONObject params, String key, JSONObject fallback) {
        if (params == null || key == null || !params.containsKey(key)) {
            return fallback;
        }
        try {
            JSONObject value = params.getJSONObject(key);
            return value == null ? fallback : value;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** All bytes of the stream; the caller closes it. */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** url resolved against the page address base (an absolute url stays as it is); null without a base or for a malformed one. */
    public static String getAbsoluteUrlV2(String base, String url, Bundle params) {
        if (base == null || url == null) {
            return null;
        }
        try {
            return java.net.URI.create(base).resolve(url).toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The application the container runs in. */
    public static Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public static boolean contains(JSONObject param, String key) {
        return param != null && key != null && param.containsKey(key);
    }

    /** The param's key as a boolean ("true"/"false" text too); defaultValue when absent or not one. */
    public static boolean getBoolean(JSONObject param, String key, boolean defaultValue) {
        if (!contains(param, key)) {
            return defaultValue;
        }
        Object value = param.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            if ("true".equalsIgnoreCase((String) value)) {
                return true;
            }
            if ("false".equalsIgnoreCase((String) value)) {
                return false;
            }
        }
        return defaultValue;
    }
}

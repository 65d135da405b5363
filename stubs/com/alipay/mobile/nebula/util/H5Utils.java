// Stand-in for the H5 container's (Nebula) registry of providers (customisation points set by the
// app) and services (by interface name). The H5 service is there from the start.
package com.alipay.mobile.nebula.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.h5container.service.H5ServiceImpl;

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

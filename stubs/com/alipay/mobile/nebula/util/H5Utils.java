// Stand-in for the H5 container's (Nebula) registry of providers (customisation points set by the
// app) and services (by interface name). The H5 service is there from the start.
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.h5container.service.H5ServiceImpl;

import com.alibaba.fastjson.JSONObject;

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
}

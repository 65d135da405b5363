// Stand-in for the native gray-release (feature switch) engine, whose library is not here: it keeps
// its switches in memory, answers the caller's default for a switch it doesn't hold, and holds
// none once shut down.
package com.alibaba.taurus.grayfunc.jni;

import java.util.HashMap;
import java.util.Map;

public class GrayFuncJni {

    private final Map<String, String> values = new HashMap<>();

    private static String key(String groupName, String fieldName) {
        return groupName + "_" + fieldName;
    }

    public synchronized String getString(String groupName, String fieldName, String defaultValue) {
        String value = values.get(key(groupName, fieldName));
        return value != null ? value : defaultValue;
    }

    public synchronized boolean getBoolean(String groupName, String fieldName, boolean defaultValue) {
        String value = values.get(key(groupName, fieldName));
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public synchronized void shutdown() {
        values.clear();
    }
}

/*
 * Stand-in for the UTDID SDK's SystemProperties helper (com.ta.utdid2.android.utils): reads a
 * system property through the hidden android.os.SystemProperties, "" when it is unset or cannot be
 * read.
 */
package com.ta.utdid2.android.utils;

import java.lang.reflect.Method;

public class SystemProperties {

    public static String get(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : (String) value;
        } catch (Throwable e) {
            return "";
        }
    }
}

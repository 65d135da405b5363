/*
 * Converts between string-keyed maps and objects by reflecting over public fields that carry
 * SerializedName. getSerializedFields collects a class's annotated public fields with their key
 * names and keeps them in a shared LRU cache of 32 classes. StringMap2Do and Do2StringMap both use
 * that list. They convert primitives, their wrappers and String directly, and send any other field
 * type through JSON. Failures on a single field are swallowed, so a bad value leaves that field
 * unset or that key absent instead of ending the whole conversion.
 */
package com.alibaba.android.dingtalkbase.models.dos;

import android.util.Pair;

import com.alibaba.doraemon.utils.LruCache;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.JsonUtils2;

/**
 * 支持序列化和反序列化的工具
 *          1, DO对象的属性必须要使用SerializedName序列化时使用
 *          2, 字段必须为public
 *          3, 基本类型和String类型直接转换, 其他类型使用JSON
 */
public class DoUtils {

    /**
     * Every read and write of this cache happens in getSerializedFields, inside a lock on the
     * cache object.
     */
    private static LruCache<Class, List<Pair<Field, String>>> sFieldsCacheMap = new LruCache<Class, List<Pair<Field, String>>>(32);

    private static List<Pair<Field, String>> getSerializedFields(Class classz) {

        List<Pair<Field, String>> result = null;
        synchronized (sFieldsCacheMap) {
            result = sFieldsCacheMap.get(classz);
            if (result != null) {
                return result;
            }
            // getFields returns public fields, inherited ones included, so annotated non-public
            // fields are never converted.
            Field[] fields = classz.getFields();
            if (fields != null) {
                result = new ArrayList<>(fields.length);
                for (int i = 0; i < fields.length; i++) {
                    Field field = fields[i];
                    SerializedName serializedName = field.getAnnotation(SerializedName.class);
                    // Fields without the annotation are skipped, and the map key is the
                    // annotation's value.
                    if (serializedName != null && serializedName.value() != null) {
                        result.add(Pair.create(field, serializedName.value()));
                    }
                }
            }
            // A class with no annotated fields stores an empty list, which still counts as a cache
            // hit on the next call.
            sFieldsCacheMap.put(classz, result);
            return result;
        }
    }

    /**
     * 将基本类型的Map反序列化成DO对象
     */
    public static <T> T StringMap2Do(Map<String, String> stringMap, Class<T> classz) {
        T result = null;
        if (stringMap == null || classz == null) {
            return null;
        }

        try {
            // Needs an accessible no-argument constructor; if it fails, the stack trace is printed
            // and the method returns null.
            result = classz.newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (result == null) {
            return null;
        }

        List<Pair<Field, String>> fields = getSerializedFields(classz);
        if (fields != null) {
            for (Pair<Field, String> pair : fields) {
                Field field = pair.first;
                String key = pair.second;
                String value = stringMap.get(key);
                // A key missing from the map leaves the field at the value the constructor gave
                // it.
                if (value == null) {
                    continue;
                }
                try {
                    Class fieldType = field.getType();
                    if (fieldType == Integer.TYPE) {
                        // For example, map {"age":"42"} with an int field keyed "age" sets 42,
                        // while "abc" throws NumberFormatException, which the catch below
                        // swallows, leaving the field unchanged.
                        field.setInt(result, Integer.valueOf(value));
                    } else if (fieldType == Integer.class) {
                        field.set(result, Integer.valueOf(value));
                    } else if (fieldType == Long.TYPE) {
                        field.setLong(result, Long.valueOf(value));
                    } else if (fieldType == Long.class) {
                        field.set(result, Long.valueOf(value));
                    } else if (fieldType == Float.TYPE) {
                        field.setFloat(result, Float.valueOf(value));
                    } else if (fieldType == Float.class) {
                        field.set(result, Float.valueOf(value));
                    } else if (fieldType == Double.TYPE) {
                        field.setDouble(result, Double.valueOf(value));
                    } else if (fieldType == Double.class) {
                        field.set(result, Double.valueOf(value));
                    } else if (fieldType == Short.TYPE) {
                        field.setShort(result, Short.valueOf(value));
                    } else if (fieldType == Short.class) {
                        field.set(result, Short.valueOf(value));
                    } else if (fieldType == Boolean.TYPE) {
                        // Boolean.valueOf does not throw: any text other than "true", ignoring
                        // case, becomes false.
                        field.setBoolean(result, Boolean.valueOf(value));
                    } else if (fieldType == Boolean.class) {
                        field.set(result, Boolean.valueOf(value));
                    } else if (fieldType == String.class) {
                        field.set(result, value);
                    } else {
                        // Every other type, char and byte included, is parsed as JSON into the
                        // field's declared class.
                        field.set(result, JsonUtils2.fromJson(value, fieldType));
                    }
                } catch (Exception e) {

                }
            }
        }

        return result;
    }

    /**
     * 将DO对象中带SerializedName的字段转化成Map, 非基本类型和String的字段转为JSON
     */
    public static <T> Map<String, String> Do2StringMap(T t) {
        // Null input gives null, while an object with no annotated fields gives an empty map.
        if (t == null) {
            return null;
        }

        Map<String, String> result = new HashMap<>();
        List<Pair<Field, String>> fields = getSerializedFields(t.getClass());
        if (fields != null) {
            for (Pair<Field, String> pair : fields) {
                Field field = pair.first;
                String key = pair.second;

                Class fieldType = field.getType();
                if (fieldType == Integer.TYPE
                        || fieldType == Integer.class
                        || fieldType == Long.TYPE
                        || fieldType == Long.class
                        || fieldType == Float.TYPE
                        || fieldType == Float.class
                        || fieldType == Double.TYPE
                        || fieldType == Double.class
                        || fieldType == Short.TYPE
                        || fieldType == Short.class
                        || fieldType == Boolean.TYPE
                        || fieldType == Boolean.class
                        || fieldType == String.class) {
                    try {
                        // Null wrapper or String values are left out rather than written as
                        // "null", so a round trip through StringMap2Do leaves those fields at
                        // their defaults.
                        if (field.get(t) != null) {
                            // Uses String.valueOf, so 3.0f becomes "3.0" and true becomes "true",
                            // which the matching valueOf calls in StringMap2Do parse back.
                            result.put(key, String.valueOf(field.get(t)));
                        }
                    } catch (Exception ex) {

                    }
                } else {
                    String fieldJson = null;
                    try {
                        // If reading or serializing fails, fieldJson stays null and the key is
                        // left out of the map.
                        fieldJson = JsonUtils2.toJson(field.get(t));
                    } catch (Exception ex) {

                    }
                    if (fieldJson != null) {
                        result.put(key, fieldJson);
                    }
                }
            }
        }

        return result;
    }
}

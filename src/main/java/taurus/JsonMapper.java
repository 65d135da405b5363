/*
 * fromJson makes an instance with the no-argument constructor, walks the type's public fields
 * (inherited ones included), skips static fields and those whose name json lacks, and hands each
 * remaining field to setField. setField picks a conversion by the field's declared type; a field
 * of any other type keeps its initial value. Any exception, from construction or from a set, is
 * logged through StatLogger and gives null instead of a partly filled object.
 */
package taurus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Fills the public fields of a statistics config class from the JSON members of the same name:
 * numbers, booleans, strings and lists or sets of strings. Members without a field are ignored.
 */
public final class JsonMapper {

    private JsonMapper() {
    }

    /**
     * A new instance of type filled from json; null for null json or a type that can't be made.
     */
    public static Object fromJson(JSONObject json, Class<?> type) {
        if (json == null || type == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor; otherwise the exception reaches the
            // catch and the result is null.
            Object target = type.newInstance();
            for (Field field : type.getFields()) {
                // A field whose name is absent keeps the value the constructor gave it.
                if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                    continue;
                }
                setField(target, field, json);
            }
            return target;
        } catch (Exception e) {
            StatLogger.logErrorWithException(e.getMessage(), e);
            return null;
        }
    }

    private static void setField(Object target, Field field, JSONObject json) throws IllegalAccessException {
        String name = field.getName();
        Class<?> t = field.getType();
        if (t == int.class || t == Integer.class) {
            // The opt getters coerce: the string "12" gives 12, and a value that can't be
            // converted gives 0 (false or NaN for the other types).
            field.set(target, json.optInt(name));
        } else if (t == long.class || t == Long.class) {
            field.set(target, json.optLong(name));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(target, json.optBoolean(name));
        } else if (t == double.class || t == Double.class) {
            field.set(target, json.optDouble(name));
        } else if (t == String.class) {
            field.set(target, json.optString(name, null));
        } else if (Collection.class.isAssignableFrom(t) && isStringElements(field.getGenericType())) {
            JSONArray array = json.optJSONArray(name);
            // A member that is present but not an array leaves the field unchanged.
            if (array == null) {
                return;
            }
            // ArrayList when the declared type accepts one (List, Collection, ArrayList),
            // otherwise HashSet; a type accepting neither, such as LinkedList, makes set throw,
            // and fromJson then returns null.
            Collection<String> values = t.isAssignableFrom(ArrayList.class)
                    ? new ArrayList<String>() : new HashSet<String>();
            for (int i = 0; i < array.length(); i++) {
                // optString turns each element into text, so [1, 2] gives "1" and "2".
                values.add(array.optString(i));
            }
            field.set(target, values);
        }
    }

    private static boolean isStringElements(Type type) {
        if (!(type instanceof ParameterizedType)) {
            return false;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        return args.length == 1 && args[0] == String.class;
    }
}

/*
 * Reflection helpers that read or write a given Field on an object, first making the field
 * accessible so that private fields work too.
 */
package taurus;

import java.lang.reflect.Field;

public class ReflectionUtils {
    /**
     * 判断是否需要根据 NewValue 来设置 Field 值
     * @return true if field set, false otherwise.
     */
    public static boolean setFieldIfChanged(Object original, Field innerField,
                                                  Object oldValue, Object newValue) throws IllegalAccessException {
        // Compared by reference, so two equal but distinct objects, such as separately boxed
        // Integer 1000 values, still cause a write. The field's current value is never read here.
        if (oldValue == newValue) {
            return false;
        } else {
            innerField.setAccessible(true);
            innerField.set(original, newValue);
            return true;
        }
    }

    /**
     * The unchecked cast means a wrong T fails with ClassCastException at the caller.
     */
    public static <T> T getFieldValue(Object original, Field innerField) throws IllegalAccessException {
        innerField.setAccessible(true);
        return (T) (innerField.get(original));
    }
}

/*
 * Looks up a declared field or method from the instance's runtime class upward and returns the
 * first match, so a subclass's member hides a same-named one higher up. The member is made
 * accessible before it is returned. When no class in the chain declares it, the exception names
 * the runtime class. setField is findField followed by set on the same instance.
 */
package cn.norvavio.moffice.plugin.dex.inject.core.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Reflection on the platform's class loaders: fields and methods are looked up through the
 * instance's class and its superclasses, and made accessible.
 */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        // For a PathClassLoader, pathList is not declared on that class itself, so the loop goes
        // on to BaseDexClassLoader to find it.
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    public static Method findMethod(Object instance, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                // Parameter types must equal the declared ones exactly; a subtype such as
                // ArrayList for a List parameter does not match.
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }

    public static void setField(Object instance, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        findField(instance, name).set(instance, value);
    }
}

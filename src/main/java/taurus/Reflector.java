package taurus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Fluent reflection over one target: an object, or a class for its static members. field and call
 * step on to the field's value or the method's result; get gives the current target; set writes a
 * field of it. Hidden members are made accessible, and members are looked up through the
 * superclasses too. A reflective failure is thrown unchecked, for the caller's try to catch.
 */
public class Reflector {

    private final Class<?> type;
    private final Object target;

    private Reflector(Class<?> type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * The static members of type.
     */
    public static Reflector forClass(Class<?> type) {
        return new Reflector(type, null);
    }

    /**
     * The members of object, as declared by its runtime class.
     */
    public static Reflector forObject(Object object) {
        return new Reflector(object == null ? null : object.getClass(), object);
    }

    public static Reflector with(Object object) {
        return forObject(object);
    }

    /**
     * The static members of the class named className.
     */
    public static Reflector on(String className) {
        try {
            return forClass(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no class " + className, e);
        }
    }

    public static Reflector on(Object object) {
        return forObject(object);
    }

    /**
     * The value of the named field of the target.
     */
    public Reflector field(String name) {
        try {
            return forObject(findField(name).get(target));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot read field " + name, e);
        }
    }

    /**
     * Writes the named field of the target.
     */
    public Reflector set(String name, Object value) {
        try {
            findField(name).set(target, value);
            return this;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot write field " + name, e);
        }
    }

    /**
     * Calls the named method of the target with args; the result becomes the next target.
     */
    public Reflector call(String name, Object... args) {
        Object[] params = args == null ? new Object[0] : args;
        Method method = findMethod(name, params);
        try {
            return forObject(method.invoke(target, params));
        } catch (Exception e) {
            throw new IllegalStateException("cannot call method " + name, e);
        }
    }

    public Object get() {
        return target;
    }

    private Class<?> requireType() {
        if (type == null) {
            throw new IllegalStateException("no target");
        }
        return type;
    }

    private Field findField(String name) {
        for (Class<?> c = requireType(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalStateException("no field " + name + " in " + type.getName());
    }

    private Method findMethod(String name, Object[] args) {
        for (Class<?> c = requireType(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new IllegalStateException("no method " + name + " in " + type.getName());
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> t = box(types[i]);
            if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) {
            return Boolean.class;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == char.class) {
            return Character.class;
        }
        return Void.class;
    }
}

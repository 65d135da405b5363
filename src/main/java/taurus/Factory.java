package taurus;

import java.lang.reflect.InvocationTargetException;

/**
 * Simple interface for a factory that creates instances of {@code T}.
 */
public interface Factory<T> {
    /**
     * Creation goes through reflection, so callers must handle every listed exception.
     */
    T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}

/*
 * Type-keyed service registry over a TaskQueue2 container. register expands a class into itself
 * plus every interface it reaches and stores the instance under that set. get looks up a single
 * class, and unregister passes the same expanded set to the container's remove. All three public
 * methods synchronize on the manager, so calls on one instance never interleave.
 */
package taurus;

import java.util.HashSet;

public class ComponentManager {

    private TaskQueue2 container;

    public ComponentManager(TaskQueue2 container) {
        this.container = container;
    }

    public synchronized <T> T get(Class<T> clz) {
        if (clz == null) {
            return null;
        }
        return container.get(clz);
    }

    /**
     * Stores instance under clz and every interface clz reaches, superinterfaces included, but not its
     * superclasses. Null arguments are ignored.
     */
    public synchronized <T> void register(Class<T> clz, T instance) {
        if (clz == null || instance == null) {
            return;
        }
        Class[] allTypes = getAllTypes(clz);
        container.put(allTypes, instance);
    }

    public synchronized <T> void unregister(Class<T> clz) {
        if (clz == null) {
            return;
        }
        Class[] allTypes = getAllTypes(clz);
        container.remove(allTypes);
    }

    private Class[] getAllTypes(Class clz) {
        HashSet<Class> result = new HashSet<Class>();
        result.add(clz);
        collectInterfaces(clz, result);
        return result.toArray(new Class[0]);
    }

    /**
     * Depth-first walk over interfaces; the contains check skips any interface already met, which
     * stops repeat visits when two branches share a superinterface.
     */
    private void collectInterfaces(Class clz, HashSet<Class> result) {
        Class[] interfaces = clz.getInterfaces();
        for (Class item : interfaces) {
            if (!result.contains(item)) {
                result.add(item);
                collectInterfaces(item, result);
            }
        }
    }

}

/*
 * Base class for services with lazyInit, start and stop hooks; every instance's constructor
 * registers the subclass's class loader with ClassLoaderRegistry.
 */
package taurus;

import java.util.Map;

public abstract class ServiceLifecycle {

    public abstract void lazyInit();

    public abstract void start(final Map<String, Object> options);

    public abstract void stop();

    public ServiceLifecycle() {
        ClassLoaderRegistry.register(getClass().getClassLoader());
    }
}

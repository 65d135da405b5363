package taurus;

/**
 * The service registry under the name its callers use: the registry the framework registers with
 * TaurusSdk (ServiceRegistryImpl).
 */
public interface ServiceRegistry extends ServiceRegistry2 {

    /** The framework's registry; null until the framework has started. */
    static ServiceRegistry getInstance() {
        return (ServiceRegistry) TaurusSdk.getService(ServiceRegistry2.class);
    }
}

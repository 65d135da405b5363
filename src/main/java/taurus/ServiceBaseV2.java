package taurus;

/**
 * Marks an IDL service interface of the second protocol version; its calls go to the server
 * through ServiceFactory, as ServiceBase ones do.
 */
public interface ServiceBaseV2 {
}

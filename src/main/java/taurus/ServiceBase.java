package taurus;

/**
 * Marks an IDL service interface whose calls go to the server through ServiceFactory.
 */
public interface ServiceBase {
}

/*
 * Marker interface declaring no methods for implementers to provide.
 */
package taurus;

public interface ManagedService {
}

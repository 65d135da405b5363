/*
 * Marker type for cache stores held by the SDK dependency bundle; it declares no methods.
 */
package taurus;

public interface CacheStore {
}

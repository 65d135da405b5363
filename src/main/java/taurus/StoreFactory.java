/*
 * Creates a PrefStore configured by the given CacheConfig2, such as its module, isolation and
 * encryption settings.
 */
package taurus;

public interface StoreFactory {
    PrefStore create(CacheConfig2 cacheConfig);
}

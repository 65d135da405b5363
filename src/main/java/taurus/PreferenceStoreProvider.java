/*
 * Creates a preference store, using a default CacheConfig2 when the given config is null.
 */
package taurus;

public class PreferenceStoreProvider implements StoreFactory {
    @Override
    public PrefStore create(CacheConfig2 config) {
        if (config == null) {
            config = new CacheConfig2();
        }
        return new PreferenceStoreFactory(config).create();
    }
}

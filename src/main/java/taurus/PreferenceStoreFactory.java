/*
 * Builds a SharedPreferenceStore from a CacheConfig2's module name, isolation and encrypted
 * values.
 */
package taurus;

public class PreferenceStoreFactory {
    private final CacheConfig2 config;

    public PreferenceStoreFactory(CacheConfig2 config2) {
        this.config = config2;
    }

    public PrefStore create() {
        return new SharedPreferenceStore(this.config.moduleName, this.config.isolation, this.config.encrypted);
    }
}

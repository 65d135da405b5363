/*
 * Supplies raw configs by key once it is bound to a ConfigLookup.
 */
package taurus;

public interface ConfigProvider {

    RawConfig getConfig(String key);

    void bindLookup(ConfigLookup lookup);
}

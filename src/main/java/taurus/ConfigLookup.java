/*
 * Looks up a raw config by key; ConfigManager2 hands itself to providers as one.
 */
package taurus;

public interface ConfigLookup {
    RawConfig getConfig(String key);
}

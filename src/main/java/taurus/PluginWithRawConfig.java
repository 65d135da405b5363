/*
 * Adds a raw config holder to PluginProvider, which stays null until setRawConfig stores the given
 * value.
 */
package taurus;

public class PluginWithRawConfig extends PluginProvider implements RawConfigHolder {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(final RawConfig config) {
        this.rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}

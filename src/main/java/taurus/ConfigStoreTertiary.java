/*
 * Holds whatever RawConfig is passed to setRawConfig for the PluginMarkerSecondary plugin, and
 * always reports itself empty.
 */
package taurus;

public class ConfigStoreTertiary implements RawConfigHolder, EmptyCheckable, PluginMarkerSecondary {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}

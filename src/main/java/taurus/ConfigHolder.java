/*
 * Holds the single RawConfig passed to setRawConfig and returns it as is. It is null until that
 * call.
 */
package taurus;

public class ConfigHolder extends ExtensionPluginProvider implements RawConfigAware {
    private RawConfig rawConfig;
    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}

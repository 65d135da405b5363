/*
 * Adds a settable RawConfig to OpenApiRegistrar. getRawConfig returns null until setRawConfig is
 * called.
 */
package taurus;

public class RawConfigPluginC extends OpenApiRegistrar implements RawConfigHolder {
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

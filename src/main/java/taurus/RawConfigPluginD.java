/*
 * Adds a settable RawConfig to TaurusApiManagerInitializer. getRawConfig returns null until
 * setRawConfig is called.
 */
package taurus;

public class RawConfigPluginD extends TaurusApiManagerInitializer implements RawConfigHolder {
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

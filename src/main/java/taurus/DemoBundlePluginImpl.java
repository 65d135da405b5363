/*
 * Plugin subclass that stores the RawConfig handed to it; getRawConfig returns null until
 * setRawConfig runs.
 */
package taurus;

public class DemoBundlePluginImpl extends DemoBundlePlugin implements RawConfigHolder {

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

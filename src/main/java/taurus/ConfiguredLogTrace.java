/*
 * VipMonitorServiceImpl with a RawConfig slot: setRawConfig stores it, getRawConfig returns it,
 * null until set.
 */
package taurus;

public class ConfiguredLogTrace extends VipMonitorServiceImpl implements RawConfigHolder {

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

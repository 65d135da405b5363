/*
 * Adds a settable RawConfig to VipMonitorUTServiceImpl; getRawConfig returns the value last passed
 * to setRawConfig, null until then.
 */
package taurus;

public class RawConfigNode extends VipMonitorUTServiceImpl implements RawConfigAware {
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

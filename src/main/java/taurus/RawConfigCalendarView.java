/*
 * Native service factory that also stores a RawConfig, set through setRawConfig and returned
 * unchanged by getRawConfig.
 */
package taurus;

public class RawConfigCalendarView extends TaurusNativeServiceFactory implements RawConfigHolder {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig config) {
        rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}

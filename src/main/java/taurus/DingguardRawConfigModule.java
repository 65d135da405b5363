/*
 * Adds a RawConfig holder to DingguardModuleImpl; the value is null until setRawConfig runs, and
 * getRawConfig returns exactly what was last set.
 */
package taurus;

public class DingguardRawConfigModule extends DingguardModuleImpl implements RawConfigHolder {
    private RawConfig rawConfig;
    
    public DingguardRawConfigModule() {
    }
    
    @Override
    public void setRawConfig(RawConfig config) {
        rawConfig = config;
    }
    
    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}

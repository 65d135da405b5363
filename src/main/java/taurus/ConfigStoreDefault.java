/*
 * Holds whatever RawConfig is passed to setRawConfig and acts as a ConfigCarrier; isEmpty always
 * returns true.
 */
package taurus;

public class ConfigStoreDefault implements RawConfigHolder, ConfigCarrier, EmptyCheckable {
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

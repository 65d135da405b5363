/*
 * Adds to AzimuthBundle a RawConfig field that setRawConfig stores and getRawConfig returns as is.
 */
package taurus;

public class AzimuthBundleConfig extends AzimuthBundle implements RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }
}

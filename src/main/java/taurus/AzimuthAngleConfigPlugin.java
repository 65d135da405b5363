/*
 * Extends the azimuth plugin with a RawConfig field that setRawConfig stores and getRawConfig
 * returns unchanged.
 */
package taurus;

public class AzimuthAngleConfigPlugin extends AzimuthAnglePlugin implements RawConfigAware {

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

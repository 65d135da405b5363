/*
 * The photo watermark plugin, plus a RawConfig that setRawConfig stores and getRawConfig returns
 * as given.
 */
package taurus;

public class ConfigurablePhotoWaterMarkPlugin extends PhotoWaterMarkPlugin implements RawConfigHolder {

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

/*
 * Adds to the QR scan menu plugin a raw configuration that is stored and returned as a plain
 * field.
 */
package taurus;

public class ConfigurableQrScanMenuPlugin extends QrScanMenuPlugin implements RawConfigHolder {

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

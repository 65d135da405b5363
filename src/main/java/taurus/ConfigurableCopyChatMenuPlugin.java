/*
 * Extends SaveVideoToPhonePlugin only to hold a RawConfig, which setRawConfig stores and
 * getRawConfig returns unchanged.
 */
package taurus;

public class ConfigurableCopyChatMenuPlugin extends SaveVideoToPhonePlugin implements RawConfigHolder {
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

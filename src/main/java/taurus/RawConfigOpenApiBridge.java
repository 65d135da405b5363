/*
 * The open API JS bridge extended to store a RawConfig, set through setRawConfig and returned
 * unchanged by getRawConfig.
 */
package taurus;

public class RawConfigOpenApiBridge extends OpenApiJsBridge implements RawConfigHolder {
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

/*
 * Gives the native open API bridge a raw configuration that can be set and read back; the bridge
 * logic is inherited unchanged.
 */
package taurus;

public class ConfiguredNativeOpenApiBridge extends NativeOpenApiBridge
implements RawConfigHolder {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig c) {
        this.rawConfig = c;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}

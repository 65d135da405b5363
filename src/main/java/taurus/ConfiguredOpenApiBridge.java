/*
 * Plugin that carries a raw configuration which can be set and read back; everything else is
 * inherited.
 */
package taurus;

public class ConfiguredOpenApiBridge extends DynamicExtensionPointPlugin
    implements RawConfigHolder {

    private RawConfig rawConfig ;

    @Override
    public void setRawConfig(RawConfig c) {
        this.rawConfig = c;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}

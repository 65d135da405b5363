/*
 * Plugin built by PluginRegistry's ContactSimpleConfigFactory: it keeps whatever RawConfig is set
 * on it and reports itself empty every time.
 */
package taurus;

public class ContactSimpleConfigImpl implements ContactSimpleConfig, RawConfigHolder, EmptyCheckable {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

}

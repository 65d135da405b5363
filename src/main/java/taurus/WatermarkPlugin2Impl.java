package taurus;

/**
 * The plugin that PluginRegistry builds for WatermarkPlugin2: the plugin itself, holding the raw
 * config that the slot resolver hands it.
 */
public class WatermarkPlugin2Impl extends WatermarkPlugin2 implements RawConfigHolder {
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

package taurus;

/**
 * The ClearMenuPluginV2 that PluginRegistry builds: it holds the raw config that the slot resolver
 * hands it.
 */
public class ClearMenuPluginV2Impl implements ClearMenuPluginV2, RawConfigHolder {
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

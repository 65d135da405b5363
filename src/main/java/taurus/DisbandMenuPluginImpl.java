package taurus;

/**
 * The DisbandMenuPlugin that PluginRegistry builds: it holds the raw config that the slot resolver
 * hands it.
 */
public class DisbandMenuPluginImpl implements DisbandMenuPlugin, RawConfigHolder {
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

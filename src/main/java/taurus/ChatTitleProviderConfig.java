package taurus;

/**
 * The ChatTitlePlugin that PluginRegistry builds: it holds the raw config that the slot resolver
 * hands it.
 */
public class ChatTitleProviderConfig implements ChatTitlePlugin, RawConfigHolder {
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

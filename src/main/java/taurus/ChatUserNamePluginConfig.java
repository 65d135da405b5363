package taurus;

/**
 * The ChatUserNamePlugin that PluginRegistry builds: it holds the raw config that the slot
 * resolver hands it.
 */
public class ChatUserNamePluginConfig implements ChatUserNamePlugin, RawConfigHolder {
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

package taurus;

/**
 * The plugin that PluginRegistry builds for SessionTabListLoader: the plugin itself, holding the
 * raw config that the slot resolver hands it.
 */
public class SessionTabListLoaderImpl extends SessionTabListLoader implements RawConfigHolder {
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

package taurus;

/**
 * The plugin that PluginRegistry builds for NameCardMessageProcessor: the plugin itself, holding
 * the raw config that the slot resolver hands it.
 */
public class NameCardMessageProcessorImpl extends NameCardMessageProcessor implements RawConfigHolder {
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

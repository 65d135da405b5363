package taurus;

import java.util.List;

/**
 * The disk preview container that PluginRegistry builds: its handlers are the plugins that its
 * raw config's "handlers" slot names, none without a config, so previews fall back to the
 * document preview.
 */
public class DiskPreviewExtensionContainerImpl implements DiskPreviewExtensionContainer, RawConfigHolder {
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
    public List<DiskFileHandler> getHandlers() {
        return SlotResolver.resolveList(rawConfig, "handlers", this, "", DiskFileHandler.class);
    }
}

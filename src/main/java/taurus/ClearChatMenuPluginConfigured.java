/*
 * ClearChatMenuPlugin extended to hold a RawConfig; the config is stored and returned here, and
 * nothing in this class reads it.
 */
package taurus;

public class ClearChatMenuPluginConfigured extends ClearChatMenuPlugin implements RawConfigHolder {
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

/*
 * The text extraction menu plugin from its parent, plus a stored RawConfig returned as it was set.
 */
package taurus;

public class ImageTextExtractMenuPluginWithConfig extends ImageTextExtractMenuPlugin implements RawConfigHolder {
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

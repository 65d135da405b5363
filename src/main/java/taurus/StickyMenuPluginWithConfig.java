/*
 * Adds RawConfig storage to the sticky toggle plugin, holding whichever config was last set.
 */
package taurus;

public class StickyMenuPluginWithConfig extends StickyMenuPlugin implements RawConfigHolder {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(final RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }
}

/*
 * Adds to the space file menu plugin a raw configuration that is stored and returned as a plain
 * field.
 */
package taurus;

public class ConfigurableSpaceFileMenuPlugin extends SpaceFileMenuPlugin implements RawConfigHolder {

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

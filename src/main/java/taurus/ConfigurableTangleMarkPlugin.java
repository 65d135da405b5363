/*
 * Collaborative mark menu plugin that also holds a RawConfig through RawConfigHolder.
 */
package taurus;

public class ConfigurableTangleMarkPlugin extends TangleMarkPlugin implements RawConfigHolder {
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

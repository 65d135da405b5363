/*
 * Gives FileGroupPlugin a RawConfig field behind RawConfigHolder; it starts null and holds the
 * last value passed in.
 */
package taurus;

public class FileGroupPluginConfigured extends FileGroupPlugin implements RawConfigHolder {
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

/*
 * Holds whatever RawConfig is passed to setRawConfig for the actionView plugin type, and always
 * reports itself empty.
 */
package taurus;

public class ActionViewConfigStore<H> implements RawConfigHolder, EmptyCheckable, ActionViewPlugin<H> {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}

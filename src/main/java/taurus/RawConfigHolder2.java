/*
 * Keeps a single RawConfig that setRawConfig replaces and getRawConfig returns as is, null until
 * the first set.
 */
package taurus;

public class RawConfigHolder2 extends HolmesTraceForUTImpl implements RawConfigHolder {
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

/*
 * H5LoginStubPlugin plus a RawConfig field that setRawConfig stores and getRawConfig returns
 * unchanged.
 */
package taurus;

public class H5LoginStubPluginConfig extends H5LoginStubPlugin implements RawConfigHolder {


    private RawConfig config;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.config = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.config;
    }
}

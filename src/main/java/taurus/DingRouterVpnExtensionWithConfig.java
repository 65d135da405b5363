/*
 * Adds a settable RawConfig holder to the DingRouterVpnExtension plugin without changing any VPN
 * behaviour.
 */
package taurus;

public class DingRouterVpnExtensionWithConfig extends DingRouterVpnExtension implements RawConfigHolder {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }
}

/*
 * Extends the VPN settings menu with a RawConfig field, read and written only through setRawConfig
 * and getRawConfig.
 */
package taurus;

public class VpnSettingMenuWithConfig extends VpnSettingMenu
                    implements RawConfigHolder {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rc) {
        this.rawConfig = rc;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

}

package taurus;

/**
 * Switches of the vendor push (XPN) channels, read from the remote config on each call. The app
 * hands XpnConfigManager a subclass that answers isTarget30Enabled from the device.
 */
public class XpnConfig {

    public boolean isXpnEnabled() {
        return XpnConfigUtil.getBooleanConfig("xpn_enable", true);
    }

    public boolean isSmartPushEnabled() {
        return XpnConfigUtil.getBooleanConfig("xpn_smart_push_enable", false);
    }

    public boolean isPrimaryConfigEnabled() {
        return XpnConfigUtil.getBooleanConfig("xpn_primary_config_enable", false);
    }

    public boolean isTarget30Enabled() {
        return XpnConfigUtil.getBooleanConfig("xpn_target30_enable", false);
    }
}

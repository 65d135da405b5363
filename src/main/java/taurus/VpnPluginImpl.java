/*
 * Answers the "vpn_service" slot by resolving an EpVpn through SlotResolver from the raw config
 * stored by setRawConfig. Until setRawConfig is called, the resolver receives a null config.
 */
package taurus;

import com.alibaba.android.dingtalk.openapi.vpn.extensionpoint.EpVpn;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class VpnPluginImpl extends VpnPlugin implements RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "vpn_service")
    @Override
    public EpVpn vpnService() {
        // The resolver is asked for EpVpn.class with an empty default, and a null result passes
        // through the cast unchanged.
        final Object result = SlotResolver.resolve(this.rawConfig, "vpn_service", this, "", EpVpn.class, false);
        return (EpVpn)result;
    }
}

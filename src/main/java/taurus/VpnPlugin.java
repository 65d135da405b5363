/*
 * Plugin registered as "vpn" whose "vpn_service" slot returns null here; VpnPluginImpl overrides
 * that slot.
 */
package taurus;

import com.alibaba.android.dingtalk.openapi.vpn.extensionpoint.EpVpn;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

@RegisterPlugin("vpn")
public class VpnPlugin {

    @Slot("vpn_service")
    public EpVpn vpnService() {
        return null;
    }

}

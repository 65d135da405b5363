package com.obvivex.emmsdk.component.vpn.wrapper;

/** 
 * @description L2TP VPN配置。
 */
public class L2tpProfile extends VpnProfile {
}

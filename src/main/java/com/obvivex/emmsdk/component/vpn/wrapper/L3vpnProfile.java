package com.obvivex.emmsdk.component.vpn.wrapper;

/***
 * @description L3vpn配置。
 */
public class L3vpnProfile extends VpnProfile {
}

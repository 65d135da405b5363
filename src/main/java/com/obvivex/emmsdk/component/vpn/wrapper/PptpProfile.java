package com.obvivex.emmsdk.component.vpn.wrapper;

/***
 * @description PPTP VPN配置。
 */
public class PptpProfile extends VpnProfile {
}

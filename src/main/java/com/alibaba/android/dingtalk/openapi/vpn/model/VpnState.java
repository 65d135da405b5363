package com.alibaba.android.dingtalk.openapi.vpn.model;

/**
 * State of the open-API VPN as an EpVpn reports it.
 */
public enum VpnState {
    /** Available and switched on, but not connected. */
    ENABLE,
    /** Connected. */
    CONNECT,
    /** Not connected. */
    DISCONNECT
}

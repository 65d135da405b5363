package com.alibaba.laiwang.alive;

/**
 * Switches that the host hands to AliveManager.setSwitchProvider: whether smart push (profile id
 * binding) is allowed and whether an xpn message may make the long link reconnect.
 */
public interface SwitchProvider {

    boolean isSupportSmartPush();

    boolean isXpnReconnectLwp();
}

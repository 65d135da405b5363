package com.alibaba.laiwang.xpn;

/**
 * Registered with AliveManager.registerXpnMessageHandler; called with the channel type and the
 * parsed message of each pass-through push.
 */
public interface XpnMessageHandler {

    void onReceive(int xpnType, XpnMessage message);
}

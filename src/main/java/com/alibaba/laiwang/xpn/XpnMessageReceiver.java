package com.alibaba.laiwang.xpn;

/**
 * Takes the raw payload that a push channel delivers.
 */
public interface XpnMessageReceiver {

    void onReceive(byte[] data);
}

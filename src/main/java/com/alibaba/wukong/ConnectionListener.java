package com.alibaba.wukong;

/**
 * Hears of the IM connection: once connected (and authed), and when the connection is lost, with
 * its reason.
 */
public interface ConnectionListener extends WKListener {

    void onConnected();

    void onDisconnected(String reason);
}

package com.dingtalk.quic.longlink;

/**
 * The state of a QUIC long link, as the native link reports it.
 */
public enum QuicConnectionStatusOpen {
    kQuicDisconnected,
    kQuicConnecting,
    kQuicConnected
}

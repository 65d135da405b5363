package com.alibaba.laiwang.xpn.utils;

/**
 * Registration state of a push channel with the server.
 */
public enum RegState {
    DEFAULT,
    SUCCESS,
    FAILED,
    REJECT
}

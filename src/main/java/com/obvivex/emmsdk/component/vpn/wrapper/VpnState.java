package com.obvivex.emmsdk.component.vpn.wrapper;

/**
 * 该枚举描述VPN连接的各种状态。
 */
public enum VpnState {
    /** 连接中 */
    CONNECTING,
    /** 断开中 */
    DISCONNECTING,
    /** 连接被取消 */
    CANCELLED,
    /** 已连接 */
    CONNECTED,
    /** 空闲 */
    IDLE,
    /** 不可用 */
    UNUSABLE,
    /** 未知 */
    UNKNOWN;

    /**
     * 是否处于稳定状态。
     * @return 如果该状态稳定则返回true，否则返回false。
     */
    public boolean isStable() {
        // Only CONNECTED and IDLE are stable. CANCELLED, UNUSABLE and UNKNOWN are neither stable
        // nor transitive.
        return (this == CONNECTED) || (this == IDLE);
    }

    /**
     * 是否处于过渡状态。
     * @return 如果该状态处于连接或者断开过程中则返回true，否则返回false。
     */
    public boolean isTransitive() {
        return (this == CONNECTING) || (this == DISCONNECTING);
    }
}

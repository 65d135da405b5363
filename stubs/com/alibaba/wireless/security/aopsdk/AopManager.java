// Stand-in for the security AOP SDK's manager (the SDK is not served by a registry).
package com.alibaba.wireless.security.aopsdk;

/**
 * Holds the AOP config and the bridge that replaced calls go through; the app's delegate, once
 * set, is that bridge.
 */
public final class AopManager {

    private static final AopManager INSTANCE = new AopManager();

    private volatile AopInitConfig config;
    private volatile AopBridgeDelegate bridge = new AopBridgeDelegate();

    private AopManager() {
    }

    public static AopManager getInstance() {
        return INSTANCE;
    }

    void init(AopInitConfig config) {
        this.config = config;
    }

    public boolean isInitialized() {
        return config != null;
    }

    public void setDelegate(AopBridgeDelegate delegate) {
        bridge = delegate == null ? new AopBridgeDelegate() : delegate;
    }

    public AopBridgeDelegate getBridge() {
        return bridge;
    }
}

// Stand-in for the security AOP SDK's bridge hook (the SDK is not served by a registry).
package com.alibaba.wireless.security.aopsdk;

/**
 * Called before each replaced call with its invocation; the base hook lets every call through
 * (false: the call is not taken over).
 */
public class AopBridgeDelegate {

    public boolean callBeforeBridge(Invocation invocation) {
        return false;
    }
}

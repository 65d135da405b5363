// Stand-in for the mPaaS scan SDK's recognition engine (the SDK is not served by any registry).
package com.alipay.mobile.bqcscanservice;

/**
 * A recognition engine that a scan service runs on camera frames. This stand-in has no decoder,
 * so it recognizes nothing.
 */
public class BQCScanEngine {

    /**
     * Receives what an engine registered with a scan service recognizes.
     */
    public interface EngineCallback {
    }
}

// Stand-in for the mPaaS scan SDK's camera parameters (the SDK is not served by any registry).
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {

    /**
     * The kind of code an engine looks for.
     */
    public enum MaEngineType {
    }
}

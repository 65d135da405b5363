// Stand-in for the mPaaS camera scan service (the SDK is not served by any registry); there is no
// camera here, so it only keeps the engines, types and enabled state it is given.
package com.alipay.mobile.bqcscanservice;

import java.util.HashMap;
import java.util.Map;

public class MPaasScanService {
    private final Map<String, Class<? extends BQCScanEngine>> engines = new HashMap<>();
    private final Map<String, BQCScanEngine.EngineCallback> callbacks = new HashMap<>();
    private final Map<String, BQCCameraParam.MaEngineType> scanTypes = new HashMap<>();
    private volatile boolean scanEnable;

    public synchronized void regScanEngine(String name, Class<? extends BQCScanEngine> engineClazz,
                                           BQCScanEngine.EngineCallback callback) {
        engines.put(name, engineClazz);
        callbacks.put(name, callback);
    }

    public void setScanEnable(boolean enable) {
        this.scanEnable = enable;
    }

    public synchronized void setScanType(String name, BQCCameraParam.MaEngineType type) {
        scanTypes.put(name, type);
    }
}

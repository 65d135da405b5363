// Stand-in for the mPaaS code-recognition engine service (the SDK is not served by any registry).
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;

public class MaEngineService {

    /**
     * The engine class a scan service instantiates for "MA" recognition.
     */
    public Class<? extends BQCScanEngine> getEngineClazz() {
        return BQCScanEngine.class;
    }
}

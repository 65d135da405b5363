package com.mpaas.mriver.uc;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.nebula.api.uc.MRUCService;

/**
 * Sets the UC web core up through the registered MRUCSetupProxy (MRDefaultUCSetup when the host
 * registered none); once the core is up, the proxy's onCoreInited runs and the UC service is
 * marked ready.
 */
public class MRUCServiceSetup {
    private static final String TAG = "MRUCServiceSetup";

    public static MRUCSetupProxy getSetupProxy() {
        MRUCSetupProxy proxy = RVProxy.get(MRUCSetupProxy.class);
        return proxy != null ? proxy : RVProxy.get(MRDefaultUCSetup.class);
    }

    public static boolean setup(boolean enableHA, Bundle bundle) {
        final MRUCSetupProxy proxy = getSetupProxy();
        return proxy.init(enableHA, bundle, new MRUCSetupProxy.SetupCallback() {
            @Override
            public void onSuccess(String code, String message) {
                RVLogger.d(TAG, message);
                proxy.onCoreInited();
                MRUCService.ucReady = true;
            }

            @Override
            public void onFailed(Throwable exception, String message) {
                RVLogger.e(TAG, message, exception);
                MRUCService.ucReady = false;
            }
        });
    }
}

/*
 * Lazily creates one shared NocManagerImpl whose NocManager methods do no work: the enterprise id
 * is discarded, NOC is always reported disabled and no config info is returned.
 */
package com.obvivex.emmsdk.core.noc;

import android.content.Context;

import com.obvivex.emmsdk.api.NocManager;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.SdkConfig;
import com.obvivex.emmsdk.service.aidl.NocConfigInfo;

public class NocManagerImpl implements NocManager {
    private static NocManagerImpl instance;

    public static NocManagerImpl getInstance() {
        if (instance == null) {
            synchronized (NocManagerImpl.class) {
                if (instance == null) {
                    int mode = SdkConfig.DEFAULT_MODE;
                    Context appContext = EmmSdk.appContext;
                    instance = new NocManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void setEnterpriseId(String enterpriseId) {
    }

    @Override
    public boolean isNocEnable() {
        return false;
    }

    @Override
    public NocConfigInfo getNocInfo() {
        // Callers always get null here, never a NocConfigInfo, and must check for it.
        return null;
    }
}

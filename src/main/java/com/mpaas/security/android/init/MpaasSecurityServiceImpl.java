/*
 * Creates the static crypto and safe signature modules through the trusted terminal manager when
 * the service is created, keyed by a terminal key from security metadata or a fixed fallback;
 * destroy does nothing.
 */
package com.mpaas.security.android.init;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.blueshield.ISafeSignatureModule;
import com.alipay.blueshield.IStaticCryptoModule;
import com.alipay.blueshield.TrustedTerminalManager;

import taurus.SecurityMetaData;

public class MpaasSecurityServiceImpl extends MpaasSecurityService {
    @Override
    public void onDestroy(Bundle bundle) {
    }


    @Override
    public void onCreate(Bundle bundle) {
        // Both module lookups discard their return values, so each runs only for its effect; each
        // call re-reads the terminal key.
        TrustedTerminalManager.getInstance(getMicroApplicationContext().getApplicationContext(), getTerminalKey()).getModule(IStaticCryptoModule.class);
        TrustedTerminalManager.getInstance(getMicroApplicationContext().getApplicationContext(), getTerminalKey()).getModule(ISafeSignatureModule.class);
    }

    // Falls back to the default key when none is configured
    private String getTerminalKey() {
        String terminalKey = SecurityMetaData.getTerminalKey();
        // TextUtils.isEmpty counts both null and "" as empty, so either one selects the fallback.
        if (TextUtils.isEmpty(terminalKey)) {
            terminalKey = "abs_1222";
        }
        return terminalKey;
    }
}

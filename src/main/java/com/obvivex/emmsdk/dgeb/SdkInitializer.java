package com.obvivex.emmsdk.dgeb;

import android.content.Context;

import com.obvivex.emmsdk.core.EmmCore;

/**
 * Starts the SDK core once EmmSdk has set up its storage.
 */
final class SdkInitializer {

    private SdkInitializer() {
    }

    static void initialize(Context appContext) {
        EmmCore.init(appContext);
    }
}

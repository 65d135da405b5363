package com.obvivex.emmsdk.dgeb;

import android.content.Context;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.api.InternalUi;
import com.obvivex.emmsdk.api.UiManager;
import com.obvivex.emmsdk.core.EmmCore;

/**
 * Starts the SDK core once EmmSdk has set up its storage, and hands EmmInternal and UiManager the SDK's screens
 * and UiManager the app's icon, which the SDK's notifications show.
 */
final class SdkInitializer {

    private SdkInitializer() {
    }

    static void initialize(Context appContext) {
        EmmCore.init(appContext);
        InternalUi ui = new InternalUi(appContext);
        EmmInternal.setUiCallback(ui);
        UiManager.setUiCallback(ui);
        UiManager.setAppIconId(R.mipmap.ic_launcher);
    }
}

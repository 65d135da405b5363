package com.obvivex.emmsdk.dgeb;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.api.InternalUi;
import com.obvivex.emmsdk.api.UiManager;
import com.obvivex.emmsdk.core.EmmCore;
import com.obvivex.emmsdk.receiver.BluetoothBondReceiver;

/**
 * Starts the SDK core once EmmSdk has set up its storage, and hands EmmInternal and UiManager the SDK's screens
 * and UiManager the app's icon, which the SDK's notifications show. The system's Bluetooth bond
 * changes reach BluetoothBondReceiver from here (a manifest receiver no longer gets that broadcast).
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
        appContext.registerReceiver(new BluetoothBondReceiver(), new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }
}

package com.obvivex.emmsdk.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.service.BluetoothConfigService;

/**
 * Hands the system's Bluetooth bond changes to BluetoothConfigService, which checks the device
 * against the Bluetooth white list: a device being paired goes as its BINDING action, a device
 * whose pairing completed as BINDED.
 */
public class BluetoothBondReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
        String action;
        if (bondState == BluetoothDevice.BOND_BONDING) {
            action = "com.obvivex.emmsdk.service.action.BINDING";
        } else if (bondState == BluetoothDevice.BOND_BONDED) {
            action = "com.obvivex.emmsdk.service.action.BINDED";
        } else {
            return;
        }
        NsLog.d("BluetoothBondReceiver", "bond state " + bondState);
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        Intent check = new Intent(context, BluetoothConfigService.class);
        check.setAction(action);
        check.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        context.startService(check);
    }
}

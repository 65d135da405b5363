package com.obvivex.emmsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.consts.ProviderUris;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), the EMM server pushes
 * a Bluetooth white list (cmd 61). A device on the list pairs and stays paired; a device not on it
 * is unpaired as soon as its pairing completes (the system's bond change reaches the SDK's
 * Bluetooth check, which removes the bond on the device's Bluetooth stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedBluetoothWhiteListTest {

    @Test
    public void aDeviceOffThePushedWhiteListIsUnpaired() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);

            ManagedDevice.push(app, "61", "f-61-1",
                    "{\"bluetoothWhiteList\":" + JSONObject.quote("[\"AA:BB:CC:DD:EE:01\"]") + "}");
            AgreedStart.waitUntil(() -> whiteListStored(app));

            BluetoothDevice listed = pair(app, "AA:BB:CC:DD:EE:01");
            BluetoothDevice other = pair(app, "11:22:33:44:55:66");
            AgreedStart.waitUntil(() -> other.getBondState() == BluetoothDevice.BOND_NONE);
            assertEquals(BluetoothDevice.BOND_NONE, other.getBondState());
            assertEquals(BluetoothDevice.BOND_BONDED, listed.getBondState());
        } finally {
            emm.stop();
        }
    }

    private static boolean whiteListStored(Application app) {
        try (Cursor cursor = app.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"},
                "TYPE=?", new String[]{"" + PolicyTypeEnums.POLICY_BLUETOOTH_CONFIG.getCode()}, null)) {
            return cursor != null && cursor.moveToNext();
        }
    }

    /** The system's part: the device's pairing completes and is broadcast, and the service it starts runs. */
    private static BluetoothDevice pair(Application app, String address) {
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothDevice device = manager.getAdapter().getRemoteDevice(address);
        shadowOf(device).setCreatedBond(true);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        AgreedStart.idle();
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !BluetoothConfigService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(address, started);
        BluetoothConfigService service = Robolectric.buildService(BluetoothConfigService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        return device;
    }
}

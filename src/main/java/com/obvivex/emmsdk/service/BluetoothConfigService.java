/*
 * Handles Bluetooth pairing intents on the IntentService worker thread. It collects a MAC
 * whitelist from policy-history rows of two Bluetooth policy types. For a device not on that list
 * it cancels pairing or removes the bond, depending on the intent action. Nothing happens when the
 * user manager reports vacation, when the intent has no device or address, or when no whitelist is
 * configured.
 */
package com.obvivex.emmsdk.service;

import android.app.IntentService;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvivex.emm.support.util.CommonUtils;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.base.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class BluetoothConfigService extends IntentService {

    private final static String TAG = "BluetoothConfigService";

    public BluetoothConfigService() {
        super("BluetoothConfigService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A null user manager does not skip; only an explicit vacation state does.
        if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation()) {
            NsLog.d(TAG, "not in safe launcher ignoer");
            return;
        }
        final String action = intent.getAction();

        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (bluetoothDevice == null || TextUtils.isEmpty(bluetoothDevice.getAddress())) {
            return;
        }
        /**
         * Get all of the data
         */
        List<String> listAllWhiteMac = new ArrayList<>();
        // 获取所有的
        final Cursor cursor = getApplicationContext().getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"},
                "TYPE= ? or TYPE= ?",
                new String[]{"" + PolicyTypeEnums.POLICY_BLUETOOTH_CONFIG.getCode(),
                        "" + PolicyTypeEnums.POLICY_EMUI_CONFIG_BLUETOOTH_WHITE_LIST.getCode()}, null);
        // Each DATA row is parsed as a JSON list and merged, and rows that yield null add nothing.
        // A null cursor makes the list null, which the check below treats as no configuration.
        if (cursor == null) {
            listAllWhiteMac = null;
        } else {
            while (cursor.moveToNext()) {
                List<String> individualMacList = GsonUtil.fromJson2(cursor.getString(0), List.class);
                // 将信息加入到 集合中
                if (individualMacList != null) {
                    listAllWhiteMac.addAll(individualMacList);
                }
            }
            cursor.close();
        }

        NsLog.d(TAG, "bluebooth white list :" + listAllWhiteMac);
        // If there is no configuration for the Bluetooth white list, it will not be configured
        if (listAllWhiteMac == null || listAllWhiteMac.size() <= 0) {
            // An empty whitelist means no restriction: every device is left paired rather than
            // blocked.
            return;
        } else {
            // Matching ignores case, so one address written in upper or lower case still counts as
            // the same device.
            for (String whiteMac : listAllWhiteMac) {
                if (whiteMac.equalsIgnoreCase(bluetoothDevice.getAddress())) {
                    return;
                }
            }
        }
        // Devices whose Mac address is in the whitelist are left alone

        if ("com.obvivex.emmsdk.service.action.BINDING".equals(action)) {// Pairing
            // BINDING cancels the pairing, while both BINDED and SHAREFILE remove the bond. Any other action
            // does nothing.
            CommonUtils.cancelBond(bluetoothDevice);
        } else if ("com.obvivex.emmsdk.service.action.BINDED".equals(action)) {// Pairing completed
            CommonUtils.removeBond2(bluetoothDevice);
        } else if ("com.obvivex.emmsdk.service.action.SHAREFILE".equals(action)) {// Shared file
            CommonUtils.removeBond2(bluetoothDevice);
        }

    }
}

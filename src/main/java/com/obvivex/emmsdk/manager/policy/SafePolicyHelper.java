/*
 * Folds stored policy rows into a DisableStatus by scanning the policy history provider.
 * getDisablePolicy reads the five restriction policy types and getSafePolicy reads the Samsung
 * safe type. Each row's DATA JSON is read key by key through PushJsonUtil.getIntByTag. Disable
 * flags are OR-ed across rows and allow/enable flags are AND-ed, so one restricting row is enough.
 */
package com.obvivex.emmsdk.manager.policy;

import android.content.Context;
import android.database.Cursor;

import com.obvivex.emmsdk.business.push.PushJsonUtil;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.util.StrategyUtil.DisableStatus;

/**
 * Reads the restriction and Samsung safe policies stored in the policy history and merges them
 * into one {@link DisableStatus}. Across several stored rows an item counts as disabled as soon
 * as one row disallows it (value 0); a missing key (-1) never lifts a disable.
 */
public class SafePolicyHelper {

    private static final String TAG = "SafePolicyHelper";

    /**
     * Disable state of the device from every stored restriction policy (general, Huawei, dual
     * system, police and MIUI restrictions).
     */
    public static DisableStatus getDisablePolicy(Context context) {
        DisableStatus status = new DisableStatus();
        // The five type codes are passed as string selection arguments, one per "TYPE= ?"
        // placeholder, so the list and the placeholders must stay the same length.
        Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri,
                new String[]{"DATA"},
                "TYPE= ? OR TYPE= ? OR TYPE= ? OR TYPE= ? OR TYPE= ? ",
                new String[]{PolicyTypeEnums.POLICY_RESTRICTION.getCode() + "",
                        PolicyTypeEnums.POLICY_RESTRICTION_HUAWEI.getCode() + "",
                        PolicyTypeEnums.POLICY_TYPE_TD_DUAL_RESTRICTION.getCode() + "",
                        PolicyTypeEnums.POLICY_POLICE_RESTRICTION.getCode() + "",
                        PolicyTypeEnums.POLICY_RESTRICTION_MIUI.getCode() + ""}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String data = cursor.getString(0);
                    // Samsung safe rows only carry the "sam-s-" camera and SD card keys.
                    if (PushJsonUtil.isSdCardAllowed(data)) {
                        // Only here does a value of 0 set isSDCardDisabled; a general restriction
                        // row disables the SD card only through disableSDCard == 1 below. The
                        // continue means none of the general keys are read from such a row.
                        status.isCameraDisabled |= PushJsonUtil.getIntByTag(data, "sam-s-allowCamera") == 0;
                        status.isSDCardDisabled |= PushJsonUtil.getIntByTag(data, "sam-s-allowSDCard") == 0;
                        continue;
                    }
                    int disableCamera = PushJsonUtil.getIntByTag(data, "disableCamera");
                    // disableCamera 1 disables the camera, and a missing disableCamera (-1) falls
                    // back to allowCamera == 0. For example, {"allowCamera":0} disables it, while
                    // {"disableCamera":0,"allowCamera":0} does not.
                    status.isCameraDisabled |= disableCamera == 1
                            || (disableCamera == -1 && PushJsonUtil.getIntByTag(data, "allowCamera") == 0);
                    status.isSDCardDisabled |= PushJsonUtil.getIntByTag(data, "disableSDCard") == 1;
                    // Screenshots feed two fields that are opposite views of one key; the same
                    // holds below for factory reset, date and time, and unknown sources. A change
                    // to one of these fields must be mirrored in its pair.
                    status.isScreenshotDisabled |= disallowed(data, "allowScreenShot");
                    status.isAllowScreenCapture &= !disallowed(data, "allowScreenShot");
                    // Flags combine across rows: rows with allowWifi 1 and then 0 leave
                    // isWifiDisabled true. Once true, a later row cannot clear it, and once an &=
                    // field is false, it stays false.
                    status.isWifiDisabled |= disallowed(data, "allowWifi");
                    status.isCellularDisabled |= disallowed(data, "allowCellular");
                    status.isBluetoothDisabled |= disallowed(data, "allowBluetooth");
                    // A forcing key, so it is set on value 1 rather than on 0.
                    status.isGpsForceOpen |= PushJsonUtil.getIntByTag(data, "forceOpenGps") == 1;
                    status.isHotspot |= disallowed(data, "allowMobileHotspot");
                    status.isFactoryResetEnable &= !disallowed(data, "allowFactoryReset");
                    status.isAllowRestoreFactory &= !disallowed(data, "allowFactoryReset");
                    status.isAudioRecordEnable &= !disallowed(data, "allowAudioRecord");
                    status.isUsbFileTransferEnable &= !disallowed(data, "allowUsbFileTransfer");
                    status.isModifyDateAndTimeEnable &= !disallowed(data, "allowModifyDateAndTime");
                    status.isAllowTimeAndDate &= !disallowed(data, "allowModifyDateAndTime");
                    status.isInstallUnknowSourceEnable &= !disallowed(data, "allowInstallUnknowSource");
                    status.isAllowUnknownSourceAppInstall &= !disallowed(data, "allowInstallUnknowSource");
                    status.isUsbDebugModeEnable &= !disallowed(data, "allowUsbDebugMode");
                    status.isMobileSafeModeEnable &= !disallowed(data, "allowMobileSafeMode");
                    status.isNfcEnabled &= !disallowed(data, "allowNFC");
                    status.isVoiceEnabled &= !disallowed(data, "allowConversation");
                    status.isSmsEnabled &= !disallowed(data, "allowMessage");
                    status.isAdbPortDisabled |= disallowed(data, "allowAdb");
                    status.isSafeModeDisabled |= disallowed(data, "allowSafeMode");
                    status.isUsbOtgDisabled |= disallowed(data, "allowUSBOtg");
                    status.isAllowSystemUpdate &= !disallowed(data, "allowSystemUpdate");
                    status.isAllowFingerprintEnable &= !disallowed(data, "allowFingerprintForUnlock");
                    status.isAllowCall &= !disallowed(data, "allowCall");
                    status.isAllowDataRoaming &= !disallowed(data, "allowRoaming");
                    status.isInstallEnable &= !disallowed(data, "allowInstallApp");
                    status.isUninstallEnable &= !disallowed(data, "allowUninstallApp");
                    status.isAllowChgWallPaper &= !disallowed(data, "allowChangeWallpaper");
                    status.isAllowChgAvatar &= !disallowed(data, "allowChangeAvatar");
                    status.isAllowSlot2 &= !disallowed(data, "allowSlot2");
                    status.isAllowSlot2Data &= !disallowed(data, "allowSlot2Data");
                    if (disallowed(data, "allowAppBehaviorLog")) {
                        // Only ever lowered to 0 and never raised here, so the starting value
                        // stands unless some row disallows behavior logging.
                        status.allowUploadUserAction = 0;
                    }
                }
            } finally {
                // The close is in finally, so a parsing exception thrown inside the loop still
                // releases the cursor.
                cursor.close();
            }
        }
        NsLog.d(TAG, "restriction disable status:" + status);
        return status;
    }

    /**
     * Disable state from the stored Samsung safe policies.
     */
    public static DisableStatus getSafePolicy(Context context) {
        DisableStatus status = new DisableStatus();
        // Safe rows use unprefixed keys here, unlike the "sam-s-" keys read in getDisablePolicy,
        // and cellular is read from allow3G. Only eight flags are read; the rest keep their
        // DisableStatus defaults.
        Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri,
                new String[]{"DATA"}, "TYPE= ?",
                new String[]{PolicyTypeEnums.POLICY_SAFE.getCode() + ""}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String data = cursor.getString(0);
                    status.isCameraDisabled |= disallowed(data, "allowCamera");
                    status.isSDCardDisabled |= disallowed(data, "allowSDCard");
                    status.isWifiDisabled |= disallowed(data, "allowWifi");
                    status.isCellularDisabled |= disallowed(data, "allow3G");
                    status.isBluetoothDisabled |= disallowed(data, "allowBluetooth");
                    status.isAdbPortDisabled |= disallowed(data, "allowAdb");
                    status.isSafeModeDisabled |= disallowed(data, "allowSafeMode");
                    status.isUsbOtgDisabled |= disallowed(data, "allowUSBOtg");
                }
            } finally {
                cursor.close();
            }
        }
        NsLog.d(TAG, "safe disable status:" + status);
        return status;
    }

    private static boolean disallowed(String data, String key) {
        // True only for an exact 0; 1, a missing key or any other value counts as allowed.
        return PushJsonUtil.getIntByTag(data, key) == 0;
    }
}

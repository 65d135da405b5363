/*
 * Pushes device-restriction, app-list, uninstall-protection, SD-card-encryption and APN settings
 * to the Samsung Knox service reached through EmmCore, and registers its license. Every operation
 * first calls EmmCore.bindSamsungService() and returns false when that fails. applyRestrictions
 * reads a JSON policy item by item and checks each item against restriction policies already
 * stored in the policy-history provider, so a restriction set by another stored policy is not
 * lifted. One shared instance keeps the Context from the first getInstance call.
 */
package com.obvivex.emmsdk.component.knox.util;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.knox.EdmTypeEnums;
import com.obvivex.emmsdk.component.knox.model.ApnConfig;
import com.obvivex.emmsdk.component.knox.param.NAPNSettings;
import com.obvivex.emmsdk.component.knox.parser.SamsungJsonParser;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.core.EmmCore;

import java.util.List;

public class SafeUtil {

    private Context context;
    private static volatile SafeUtil instance = null;
    /**
     * Parallel to restrictionTypes: applyRestrictions reads the key at index i and applies the
     * type at the same index, so both arrays must keep the same length (43) and order; for example
     * index 8, "allow3G", maps to NET.
     */
    private static final String[] restrictionNames = {"allowSDCard", "allowBluetooth", "allowWifi", "allowUSB", "allowMicroPhone", "allowNFC", "allowGPS", "allowVPN", "allow3G", "allowOSUpdate", "allowSetting", "allowNativeBrowser", "allowCamera", "allowFactoryRest", "allowPowerOff", "allowDevelopmentMode", "allowUSBDebuggingMode", "allowMockLocationMode", "allowSVoice", "allowRecordingVideo", "allowRecordingAudio", "allowMTP", "allowUSBHostStorage", "allowInternalStorageEncryption", "allowLocation", "allowChangeDateTime", "allowBrowsercookies", "allowAutoFill", "allowJavascript", "allowPopups", "allowUnknownSources", "allowCCMode", "allowAuditLog", "allowCertRevocation", "allowIncomingSMS", "allowIncomingMMS", "allowOutgoingSMS", "allowOutgoingMMS", "allowSetEmergencyCallOnly", "allowGooglePlay", "allowFastEncryption", "allowScreenCapture", "allowFirmwareRecovery"};
    private static final EdmTypeEnums[] restrictionTypes = {EdmTypeEnums.SDCARD, EdmTypeEnums.BLUETOOTH, EdmTypeEnums.WIFI, EdmTypeEnums.USB, EdmTypeEnums.MICROPHONE, EdmTypeEnums.NFC, EdmTypeEnums.GPS, EdmTypeEnums.VPN, EdmTypeEnums.NET, EdmTypeEnums.OSUPDATE, EdmTypeEnums.SETTING, EdmTypeEnums.NATIVEBROWSER, EdmTypeEnums.CAMERA, EdmTypeEnums.FactoryRest, EdmTypeEnums.PowerOff, EdmTypeEnums.DevelopmentMode, EdmTypeEnums.USBDebuggingMode, EdmTypeEnums.MockLocation, EdmTypeEnums.SVoice, EdmTypeEnums.RecordingVideo, EdmTypeEnums.RecordingAudio, EdmTypeEnums.MTP, EdmTypeEnums.UsbHostStorage, EdmTypeEnums.InternalStorageEncryption, EdmTypeEnums.Location, EdmTypeEnums.ChangeDate, EdmTypeEnums.BrowserCookies, EdmTypeEnums.AutoFill, EdmTypeEnums.JavaScript, EdmTypeEnums.Popups, EdmTypeEnums.UnknownSources, EdmTypeEnums.CCMode, EdmTypeEnums.AuditLog, EdmTypeEnums.CertRevocation, EdmTypeEnums.IncomingSms, EdmTypeEnums.IncomingMms, EdmTypeEnums.OutgoingSms, EdmTypeEnums.OutgoingMms, EdmTypeEnums.EmergencyCall, EdmTypeEnums.GooglePlay, EdmTypeEnums.FastEncryption, EdmTypeEnums.ScreenCapture, EdmTypeEnums.FirmwareRecovery};
    private SafeUtil(Context context){
        this.context = context;
    }
    /**
     * Double-checked locking on the volatile field creates the instance once; the Context passed
     * on later calls is ignored.
     */
    public static SafeUtil getInstance(Context context){
        if(instance == null){
            synchronized (SafeUtil.class){
                if (instance == null) {
                    instance = new SafeUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns false only when the service cannot be bound or some item threw; items that are
     * absent or blocked by another policy are skipped without affecting the result.
     */
    public boolean applyRestrictions(String restrictionConf) {
        boolean result = true;
        NsLog.d("SafeUtil", "开始设置Safe限制..." + restrictionConf);

        if (EmmCore.bindSamsungService()) {
            for (int index = 0; index < restrictionNames.length; index++) {
                String fiterName = restrictionNames[index];
                int retValue = SamsungJsonParser.parseIntValue(restrictionConf, fiterName);
                // parseIntValue yields -1 when the key is absent, so only items present in the
                // incoming policy are touched.
                if (retValue == -1) {
                    NsLog.d("SafeUtil", "下发策略中不包含该策略项,忽略,策略标识" + fiterName);
                    continue;
                }
                //轮询数据库判断当前策略是否禁用
                Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"}, "TYPE= ?",
                        new String[]{"" + PolicyTypeEnums.POLICY_RESTRICTION.getCode()}, null);
                boolean isEnabled = false;
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String conf = cursor.getString(0);
                        NsLog.d("SafeUtil", "config from db:" + conf);
                        // A stored row counts only if it holds the first restriction key, which
                        // filters out rows that are not restriction configurations; a 0 for the
                        // current key in such a row marks the item as disabled elsewhere.
                        int restrictionState = SamsungJsonParser.parseIntValue(conf, restrictionNames[0]);//只看包含限制项的配置
                        if (restrictionState != -1 && SamsungJsonParser.parseIntValue(conf, fiterName) == 0) {//如果存在禁用项,保存标记
                            isEnabled = true;
                            break;
                        }
                    }
                    cursor.close();
                }
                NsLog.d("SafeUtil", "该设备类型是否禁用:" + isEnabled);
                //该设备类型已被禁用的情况下,不允许启用
                if (isEnabled && retValue == 1) {
                    NsLog.d("SafeUtil", "该设备类型被其他策略禁用，不允许启用");
                    continue;
                }

                // Only 1 means allow; 0 or any other value present in the JSON applies the
                // restriction.
                boolean val = (retValue == 1);
                try {
                    int safeType = restrictionTypes[index].getCode();
                    // While the user is on vacation, the first item that would be restricted ends
                    // the whole method with true, leaving the remaining items unapplied.
                    if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation() && !val) {
                        return true;
                    }
                    // Wi-Fi is switched off through WifiManager before the Knox restriction is
                    // set, so a live connection is not left up when Wi-Fi is disallowed.
                    if (safeType == EdmTypeEnums.WIFI.getCode() && !val) {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager.isWifiEnabled()) {
                            wifiManager.setWifiEnabled(false);
                        }
                    }

                    EmmCore.getKnoxService().setRestriction(safeType, val);
                    NsLog.d("SafeUtil", "enables:" + val + ",safeType:" + safeType);
                } catch (Exception e) {
                    NsLog.e("SafeUtil", "exception:" + e);
                    NsLog.e("SafeUtil", "设置safe限制时发生异常：" + e.getMessage());
                    // A failing item is logged and the loop continues, so one exception does not
                    // stop later items; the method then reports false.
                    result = false;
                }
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * Static, unlike the other operations, so it needs no instance or Context; a Knox return code
     * of 0 means success, and a null or empty license returns false without binding.
     */
    public static boolean registerLicense(String licence) {
        if (TextUtils.isEmpty(licence))
            return false;
        boolean result = false;

        if (EmmCore.bindSamsungService()) {
            try {
                NsLog.d("SafeUtil", "开始注册SAFE的License");
                int value = EmmCore.getKnoxService().registerLicense(licence);

                result = (value == 0);
            } catch (Exception e) {
                NsLog.e("SafeUtil", "exception:" + e);
                NsLog.e("SafeUtil", "注册SAFE的License时发生异常： " + e);
                return false;
            }
        }
        return result;
    }

    /**
     * Applies true to every type in restrictionTypes except EmergencyCall, which gets false so
     * emergency-only calling is turned off; the first exception aborts the loop and returns false,
     * leaving earlier types already applied.
     */
    public boolean removeRestrictions() {
        boolean result = true;
        NsLog.d("SafeUtil", "开始取消Safe限制...");

        if (EmmCore.bindSamsungService()) {
            for (int index = 0; index < restrictionTypes.length; index++) {
                try {
                    int safeType = restrictionTypes[index].getCode();
                    // 仅紧急呼叫项置为关闭，其余全部放开
                    boolean val = (safeType != EdmTypeEnums.EmergencyCall.getCode());
                    EmmCore.getKnoxService().setRestriction(safeType, val);
                } catch (Exception e) {
                    NsLog.e("SafeUtil", "exception:" + e);
                    NsLog.e("SafeUtil", "取消safe限制时发生异常：" + e.getMessage());
                    return false;
                }
            }
            return result;
        }
        return false;
    }

    /**
     * listOperation 1 adds and any other value removes; listType "2" selects the blacklist and any
     * other value the whitelist. Each Knox result is only logged, so true means no exception
     * occurred, not that every entry succeeded. A null listType or updateList throws inside the
     * try and returns false, and an exception midway leaves earlier entries already applied.
     */
    public boolean updateBlackWhiteList(final List<String> updateList, String listType, int listOperation) {
        if (EmmCore.bindSamsungService()) {
            try {
                if (listOperation == 1) {
                    if (listType.equals("2")) {
                        for (final String list : updateList) {
                            NsLog.d("SafeUtil", "添加黑名单" + list + "结果为：" + EmmCore.getKnoxService().addBlacklist(list));
                        }
                    } else {
                        for (final String list : updateList) {
                            NsLog.d("SafeUtil", "添加白名单" + list + "结果为：" + EmmCore.getKnoxService().addWhitelist(list));
                        }
                    }
                } else {
                    if (listType.equals("2")) {
                        for (final String list : updateList) {
                            NsLog.d("SafeUtil", "删除黑名单" + list + "结果为：" + EmmCore.getKnoxService().removeBlacklist(list));
                        }
                    } else {
                        for (final String list : updateList) {
                            NsLog.d("SafeUtil", "删除白名单" + list + "结果为：" + EmmCore.getKnoxService().removeWhitelist(list));
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                NsLog.e("SafeUtil", "exception:" + e);
                NsLog.e("SafeUtil", "设置应用黑白名单时异常 :" + e.getMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Each package is attempted separately and failures are only logged, so true means the service
     * was bound, not that every package was updated.
     */
    public boolean setUninstallable(final List<String> packages, boolean value) {
        NsLog.d("SafeUtil", "设置应用是否可卸载");
        if (EmmCore.bindSamsungService()) {
            for (String app : packages) {
                try {
                    EmmCore.getKnoxService().getAppManager().setAppUninstallable(app, value);
                } catch (Exception e) {
                    NsLog.e("SafeUtil", "exception:" + e);
                    NsLog.e("SafeUtil", "设置应用是否可卸载时异常 :" + e.getMessage());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the encryption manager's own result; false when the service cannot be bound or the
     * call throws.
     */
    public boolean setSdCardEncryption(final boolean enable) {
        try {
            if (EmmCore.bindSamsungService()) {
                boolean result = EmmCore.getKnoxService().getEncryptionManager().setSdCardEncrypted(enable);
                return result;
            }
        } catch (Exception e) {
            NsLog.e("SafeUtil", "exception:" + e);
            NsLog.e("SafeUtil", "设置SD卡加密时发生异常： " + e);
            return false;
        }
        return false;
    }

    /**
     * Works only when DeviceUtil reports an enterprise device; otherwise returns false without
     * binding. ApnConfig fields are copied one by one into NAPNSettings.
     */
    public boolean addApn(String policyId, ApnConfig conf) {
        boolean result = false;
        boolean isEnterpriseDevice = DeviceUtil.isEnterpriseDevice(context);
        if (isEnterpriseDevice) {
            NAPNSettings settings = new NAPNSettings();
            settings.name = conf.name;
            settings.apn = conf.apn;
            settings.proxy = conf.proxy;
            settings.password = conf.password;
            settings.port = conf.port;
            settings.user = conf.user;
            settings.server = conf.server;
            settings.mmsc = conf.mmsc;
            settings.mmsProxy = conf.mmsProxy;
            settings.mmsPort = conf.mmsPort;
            settings.mcc = conf.mcc;
            settings.mnc = conf.mnc;
            settings.authType = conf.authType;
            settings.type = conf.type;

            try {
                if (EmmCore.bindSamsungService()) {
                    long apnId = EmmCore.getKnoxService().getApnManager().addApn(settings);
                    NsLog.d("SafeUtil", "add apn,apnId:" + apnId);
                    // An id of -1 signals failure, so history is written only for an APN that was
                    // actually created, keyed by policyId, the returned id and the name.
                    if (apnId != -1) {
                        com.obvivex.emmsdk.component.policy.PolicyUtil.addApnHistory(context, policyId, apnId, settings.name);
                    }
                    result = apnId != -1;
                }
            } catch (Exception e) {
                // Exceptions are logged and the method returns false.
                NsLog.d("SafeUtil", "add apn exception:" + e);
            }
        }

        return result;
    }
}

package com.obvivex.emmsdk.control.admin;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import com.obvivex.emm.support.util.PermissionUtil;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.api.UserManager;
import com.obvivex.emmsdk.base.spInfo.ConfigSpInfo;
import com.obvivex.emmsdk.base.spInfo.MicrophoneSpInfo;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.net.response.info.DeviceConfig;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.device.AppContextHolder;
import com.obvivex.emmsdk.device.MdmPluginManager;
import com.obvivex.emmsdk.device.owner.DeviceOwnerManager;
import com.obvivex.emmsdk.mdm.huawei.HuaweiMdmManager;
import com.obvivex.emmsdk.mdm.police.PoliceRestriction;
import com.obvivex.emmsdk.mdm.vendor.VendorMdmManager;
import com.obvivex.emmsdk.util.StrategyUtil;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import mdm.plugin.IMdmPluginService;

/**
 * Applies device restrictions through whichever channel the device offers: vendor MDM services,
 * the MDM plugin, device or profile owner rights, or plain platform APIs. Most restrict methods
 * take 1 to allow and 0 to forbid, and ignore any other value.
 */
public class DeviceAdminHelper {

    private static DeviceAdminHelper instance;
    public static boolean enabledFlag = true;
    private DevicePolicyManager devicePolicyManager;
    private int lastMode;
    private ComponentName adminComponent;
    private Context context;
    private StrategyUtil.DisableStatus deviceState, extraPolicyState;
    public static boolean syncPending = false;

    /**
     * 限制打电话
     */
    public boolean restrictCall(int allow, StrategyUtil.DisableStatus... extraPolicies) {
        // A 0 during user vacation is skipped and reported as handled, so no restriction is
        // applied in that state. Returns false only when the app is not device or profile owner,
        // leaving the caller to try another route.
        checkOutSafeRegion();
        if (null != EmmSDK.getUserManager() && EmmSDK.getUserManager().isUserVacation() && allow == 0) {
            return true;
        }
        if (allow != 1 && allow != 0) {
            NsLog.d("DeviceAdminHelper", "限制打电话配置值不正确，不处理");
            return true;
        }

        // Any extra policy that still forbids calls blocks a re-enable (allow 1), so lifting one
        // policy cannot undo another.
        for (StrategyUtil.DisableStatus extraPolicy : extraPolicies) {
            if (!extraPolicy.isAllowCall && allow == 1) {
                NsLog.d("DeviceAdminHelper", "当前策略或合规对打电话进行了限制，不允许恢复！");
                return true;
            }

        }
        if (DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
            int deviceSdkVer = DeviceUtil.DEFAULT_CODE;
            // On vivo devices the dialer package is blocked or unblocked in place of the call
            // restriction.
            if ("vivo".equalsIgnoreCase(android.os.Build.BRAND)) {
                DeviceOwnerManager.getInstance().disAllowUseApp(context, "com.android.dialer", allow == 0);
                return true;
            }
            DeviceOwnerManager.getInstance().setCallDisabled(context, allow == 0);
            return true;
        }
        return false;
    }


    /**
     * 禁用、启用系统剪切板
     */
    private boolean restrictClipboard(int allow, StrategyUtil.DisableStatus... extraPolicies) {
        // Same vacation and 0/1 rules as restrictCall. Only a Huawei device with its MDM service
        // available is handled; everything else returns false.
        checkOutSafeRegion();
        UserManager userManager = EmmSDK.getUserManager();
        if (null != userManager && EmmSDK.getUserManager().isUserVacation() && allow == 0) {
            return true;
        }
        NsLog.d("DeviceAdminHelper", "running to restrictClipboard -- enable = " + allow);
        if (allow != 1 && allow != 0) {
            NsLog.d("DeviceAdminHelper", "禁用系统剪切板配置值不正确，不处理");
            return true;
        }

        for (StrategyUtil.DisableStatus extraPolicy : extraPolicies) {
            if (!extraPolicy.isAllowClipboard && allow == 1) {
                NsLog.d("DeviceAdminHelper", "当前策略或合规对系统剪切板进行了限制，不允许恢复！");
                return true;
            }

        }
        int deviceSdkVer = DeviceUtil.DEFAULT_CODE;
        if ("huawei".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            if (HuaweiMdmManager.getInstance(context).isAvailable()) {
                return HuaweiMdmManager.getInstance(context).setClipboardDisabled(allow != 1);
            }
        }
        return false;
    }

    /**
     * A stored token is Base64-decoded, and invalid Base64 makes the decoder throw
     * IllegalArgumentException. With no token, 32 fresh seed bytes are returned and not saved, so
     * two calls give different bytes. Returns null if SHA1PRNG is unavailable.
     */
    private byte[] getToken() {
        String token = ConfigSpInfo.getToken();
        NsLog.d("DeviceAdminHelper", "===getToken===");
        byte[] bstr = null;
        if (!TextUtils.isEmpty(token)) {
            bstr = Base64.getDecoder().decode(token.getBytes(StandardCharsets.UTF_8));
        } else {
            try {
                SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
                bstr = secureRandom.generateSeed(32);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return bstr;
    }

    /**
     * 禁用/启用蓝牙
     *
     * @param result 是否允许使用蓝牙，1 允许，0 禁用
     */
    public boolean restrictBluetooth(int result, StrategyUtil.DisableStatus... extraPolicies) {
        // result is 1 to allow and 0 to disable. A 0 during user vacation is skipped and reported
        // as handled.
        checkOutSafeRegion();
        if (null != EmmSDK.getUserManager() && EmmSDK.getUserManager().isUserVacation() && result == 0) {
            return true;
        }

        boolean allow = result == 1;

        NsLog.d("DeviceAdminHelper", "restrictBluetooth  allow :" + result);
        if (result != 1 && result != 0) {
            NsLog.d("DeviceAdminHelper", "禁用蓝牙卡配置值不正确，不处理");
            return true;

        }
        // deviceAllow turns true when any extra policy has Bluetooth disabled. That only blocks
        // re-enabling, never disabling.
        boolean deviceAllow = false;
        for (StrategyUtil.DisableStatus extraPolicy : extraPolicies) {
            if (extraPolicy.isBluetoothDisabled) {
                deviceAllow = true;
                break;
            }
        }
        if (deviceAllow && allow) {
            NsLog.d("DeviceAdminHelper", "当前策略或合规对蓝牙进行了限制，不允许恢复！");
            return true;
        }


        // Channels are tried in order Huawei, vendor service, device owner, and the first
        // available one wins. The raw adapter toggle below runs only when none applies.
        if (HuaweiMdmManager.getInstance(context).isAvailable()) {
            return HuaweiMdmManager.getInstance(context).setBluetoothDisabled(!allow);
        } else if (VendorMdmManager.getInstance(context).getService() != null) {
            return VendorMdmManager.getInstance(context).setBluetoothDisabled(!allow);
        } else if (DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
            DeviceOwnerManager.getInstance().setBluetoothDisabled(context, !allow);
            return true;
        }

        // Without both Bluetooth permissions nothing is toggled, yet true is returned.
        if (!PermissionUtil.hasPermission(context, Manifest.
                permission.BLUETOOTH) || !PermissionUtil.hasPermission(context, Manifest.permission.BLUETOOTH_ADMIN)) {
            return true;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            try {
                if (allow) {
                    // enable() and disable() return false when the request cannot be started. That
                    // value is passed back, while a SecurityException is logged and counted as
                    // success.
                    return adapter.enable();
                } else {
                    return adapter.disable();
                }
            } catch (SecurityException e) {
                NsLog.e("DeviceAdminHelper", "Permission Denial:" + e.toString());
                return true;
            }
        } else {
            NsLog.d("DeviceAdminHelper", "不支持蓝牙");
        }
        return true;
    }

    /**
     * Uses the static instance, so it must have been created before this is called.
     */
    public static void clearSpKeys() {
        instance.clearWechatSpKeys();
    }

    /**
     * 清除所有策略设置，回归初始
     */
    public boolean clearPoliceRestriction() {
        // Resets every restriction to its permissive state and always returns true. The police
        // restriction and GPS are reset only on enterprise devices.
        setInstallRestriction(false);

        setSystemRestriction(context, false);

        if (DeviceUtil.isEnterpriseDevice(context)) {
            PoliceRestriction.setRestriction(context, null, false);
            restrictGps(false);
        }

        clearWechatSpKeys();

        // 开启WiFi
        restrictWifi(1);

        //启用安全模式
        setSafeModeRestriction(true);
        setDefaultRestriction(true);
        // 启用外呼功能
        restrictCallOut(1);
        //启用USB调试
        restrictUsbDebug(1);
        restrictUnknownSourceAppInstall(1);
        //ADB
        setAdbRestriction(true);
        restrictBackup(1);
        //启用SafeBrowser
        restrictSafeBrowser(1, new StrategyUtil.DisableStatus());
        //启用NFC
        restrictNfc(1);
        //启用指纹
        setFingerprintRestriction(1);
        //启用系统升级
        restrictSystemUpdate(1, 0, new StrategyUtil.DisableStatus[0]);
        //恢复apn设置
        restrictApn(1, new StrategyUtil.DisableStatus[0]);
        // 删除公安限制策略
        Context context = this.context;
        // Deletes the stored police-restriction policy rows while holding the PoliceRestriction
        // class lock. A failed delete is only logged.
        synchronized (PoliceRestriction.class) {
            int restrictionState = PoliceRestriction.state;
            try {
                NsLog.d("PoliceRestriction", "删除公安限制策略：" + context.getContentResolver()
                        .delete(ProviderUris.POLICY_URI,
                                "TYPE=" + PolicyTypeEnums.POLICY_POLICE_RESTRICTION.getCode(), null));
            } catch (Exception e) {
                NsLog.d("PushExeUtil", "deleteHistory exception," + e.toString());
            }
        }
        return true;
    }

    /**
     * Returns false when no policy manager or admin component exists, or the admin is inactive. A
     * null policy clears quality, length, wipe count, lock timeout, expiry and history to 0,
     * meaning no limit.
     */
    public boolean setPasswordPolicy(DeviceConfig.Password policy) {
        NsLog.d("DeviceAdminHelper", "密码策略为：" + (policy == null ? "null" : policy.toString()));

        refreshAdmin();
        if (null != devicePolicyManager && null != adminComponent) {
            if (!devicePolicyManager.isAdminActive(adminComponent)) {
                return false;
            }

            int sdk = Integer.parseInt(Build.VERSION.SDK);
            if (policy == null) {
                devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
                devicePolicyManager.setPasswordMinimumLength(adminComponent, 0);
                devicePolicyManager.setMaximumFailedPasswordsForWipe(adminComponent, 0);
                devicePolicyManager.setMaximumTimeToLock(adminComponent, 0);
                if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
                    devicePolicyManager.setPasswordExpirationTimeout(adminComponent, 0);
                    devicePolicyManager.setPasswordHistoryLength(adminComponent, 0);
                }
                return true;
            } else {
                // International mapping covers pwComplexity 0 to 6. Only code 6 also sets length,
                // wipe count, expiry and history, and this branch never sets the auto-lock
                // timeout. Other codes change nothing.
                if (EmmInternal.isInternationalIndustry()) {
                    switch (policy.pwComplexity) {
                        case 0:
                            devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
                            break;
                        case 1:
                            devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
                            break;
                        case 2:
                            devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
                            break;
                        case 3:
                            devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_NUMERIC_COMPLEX);
                            break;
                        case 4:
                            devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC);
                            break;
                        case 5:
                            devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
                            break;
                        case 6: {
                            if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
                                devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_COMPLEX);
                                devicePolicyManager.setPasswordMinimumLetters(adminComponent, policy.minLetters);//密码中至少包含字母
                                devicePolicyManager.setPasswordMinimumLowerCase(adminComponent, policy.minLowerCase);//密码中至少包含小写字母
                                devicePolicyManager.setPasswordMinimumUpperCase(adminComponent, policy.minUpperCase);//密码中至少包含大写字母
                                devicePolicyManager.setPasswordMinimumNonLetter(adminComponent, policy.minNonLetter);//密码中至少包含非字母
                                devicePolicyManager.setPasswordMinimumNumeric(adminComponent, policy.minNumeric);//密码中至少包含数字
                                devicePolicyManager.setPasswordMinimumSymbols(adminComponent, policy.minSymbols);//密码中至少包含符号
                            } else {
                                devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
                            }
                     /*
                             密码最小长度
                     */
                            devicePolicyManager.setPasswordMinimumLength(adminComponent, policy.minLen);
                    /*
                             密码输入失败多少次后擦除设备数据，0表示无限制
                     */
                            devicePolicyManager.setMaximumFailedPasswordsForWipe(adminComponent, policy.failed);


                    /*
                    密码有效期 、密码历史记录条数
                     */
                            if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
                                // valid is in days, and the long literal keeps the product in long
                                // arithmetic. Example: 30 days is 30 * 86400000 = 2,592,000,000
                                // ms, which is above Integer.MAX_VALUE.
                                devicePolicyManager.setPasswordExpirationTimeout(adminComponent, policy.valid * 86400000L);
                                devicePolicyManager.setPasswordHistoryLength(adminComponent, policy.history);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    // Domestic mapping: 0 numeric, 1 alphanumeric, 2 complex with per-class
                    // minimums from the policy. An unknown code leaves quality unchanged, but
                    // length, wipe, lock, expiry and history below still apply.
                    switch (policy.pwComplexity) {

                        case 0:
                            devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
                            break;
                        case 1:
                            int deviceSdkVer = DeviceUtil.DEFAULT_CODE;
                            String phoneModel = Build.MODEL;
                            // On these models code 1 is expressed as complex quality with at least
                            // one letter and one digit, not as alphanumeric.
                            if ("MI 5".equalsIgnoreCase(phoneModel) || "C107-9".equalsIgnoreCase(phoneModel) ||
                                    "MIX 3".equalsIgnoreCase(phoneModel)) {
                                devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_COMPLEX);
                                devicePolicyManager.setPasswordMinimumLetters(adminComponent, 1);//密码中至少包含字母
                                devicePolicyManager.setPasswordMinimumLowerCase(adminComponent, 0);//密码中至少包含小写字母
                                devicePolicyManager.setPasswordMinimumUpperCase(adminComponent, 0);//密码中至少包含大写字母
                                devicePolicyManager.setPasswordMinimumNonLetter(adminComponent, 0);//密码中至少包含非字母
                                devicePolicyManager.setPasswordMinimumNumeric(adminComponent, 1);//密码中至少包含数字
                                devicePolicyManager.setPasswordMinimumSymbols(adminComponent, 0);//密码中至少包含符号
                            } else {
                                devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
                            }
                            break;
                        case 2:
                            if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
                                devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_COMPLEX);
                                devicePolicyManager.setPasswordMinimumLetters(adminComponent, policy.minLetters);//密码中至少包含字母
                                devicePolicyManager.setPasswordMinimumLowerCase(adminComponent, policy.minLowerCase);//密码中至少包含小写字母
                                devicePolicyManager.setPasswordMinimumUpperCase(adminComponent, policy.minUpperCase);//密码中至少包含大写字母
                                devicePolicyManager.setPasswordMinimumNonLetter(adminComponent, policy.minNonLetter);//密码中至少包含非字母
                                devicePolicyManager.setPasswordMinimumNumeric(adminComponent, policy.minNumeric);//密码中至少包含数字
                                devicePolicyManager.setPasswordMinimumSymbols(adminComponent, policy.minSymbols);//密码中至少包含符号
                            } else {
                                devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
                            }
                            break;
                    }
               /*
                             密码最小长度
               */
                    devicePolicyManager.setPasswordMinimumLength(adminComponent, policy.minLen);
               /*
                             密码输入失败多少次后擦除设备数据，0表示无限制
               */
                    devicePolicyManager.setMaximumFailedPasswordsForWipe(adminComponent, policy.failed);
               /*
                             设置机器自动锁定前，用户挂起的分钟数。0该项目没有限制
               */
                    devicePolicyManager.setMaximumTimeToLock(adminComponent, policy.autoLock * 60 * 1000);


            /*
                密码有效期 、密码历史记录条数
             */
                    if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
                        devicePolicyManager.setPasswordExpirationTimeout(adminComponent, policy.valid * 86400000L);
                        devicePolicyManager.setPasswordHistoryLength(adminComponent, policy.history);
                    }
                }

                // 如果密码策略修改后当前密码不满足强度，则重新设置密码
                if (!devicePolicyManager.isActivePasswordSufficient()) {
                    Intent newPassword = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                    newPassword.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(newPassword);
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Lifts the startup restrictions. For each one the MDM plugin is tried first, and device-owner
     * rights are used only when the plugin is missing, inactive or its call threw.
     */
    public void applyStartupRestrictions() {

        // 插件调用失败时，交由设备所有者处理
        boolean unknownSourcesHandled = false;
        if (AppUtil.getInstalledAppVersionCode(context, "com.nq.mdm.admin") > 0 && MdmPluginManager.isPluginActive()) {
            IMdmPluginService pluginService = MdmPluginManager.getPluginService();
            try {
                pluginService.setUserRestriction("no_install_unknown_sources", false);
                unknownSourcesHandled = true;
            } catch (Exception e) {
                NsLog.e("DeviceAdminHelper", "exception:" + e);
            }
        }
        if (!unknownSourcesHandled && DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
            DeviceOwnerManager.getInstance().setInstallUnknownSourcesDisabled(context, false);
        }

        boolean debuggingHandled = false;
        if (AppUtil.getInstalledAppVersionCode(context, "com.nq.mdm.admin") > 0 && MdmPluginManager.isPluginActive()) {
            IMdmPluginService pluginService = MdmPluginManager.getPluginService();
            try {
                pluginService.setUserRestriction("no_debugging_features", false);
                debuggingHandled = true;
            } catch (Exception e) {
                NsLog.e("DeviceAdminHelper", "exception:" + e);
            }
        }
        if (!debuggingHandled && DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
            DeviceOwnerManager.getInstance().setDebuggingDisabled(context, false);
        }

        // The restriction flag is cleared after the defaults are restored.
        setDefaultRestriction(true);
        ConfigSpInfo.setRestrictionFlag(false);

        // The SD card path is taken from config first, then the external card, then internal
        // storage. The card is unrestricted only if one of these is non-empty.
        String disk_size = ConfigSpInfo.getSdCardPath();
        NsLog.d("DeviceAdminHelper", "配置文件中SD卡路径为：" + disk_size);
        if (TextUtils.isEmpty(disk_size)) {
            disk_size = DeviceUtil.getSdCardPath();
            NsLog.d("DeviceAdminHelper", "该路径为空，尝试读取外置SD卡路径，结果为：" + disk_size);
        }
        if (TextUtils.isEmpty(disk_size)) {
            disk_size = DeviceUtil.getInternalSdCardPath();
            NsLog.d("DeviceAdminHelper", "该路径为空，尝试读取内置SD卡路径，结果为：" + disk_size);
        }
        NsLog.d("DeviceAdminHelper", "最终使用SD卡路径为：" + disk_size);

        if (!TextUtils.isEmpty(disk_size)) {
            checkOutSafeRegion();
            int pluginVersion = MdmPluginManager.pluginVersion;
            getInstance(AppContextHolder.context).restrictSdCard(disk_size, true);
        }

        restrictBackup(1);

        int sdkInt = Build.VERSION.SDK_INT;
        // Wi-Fi is re-enabled only above API 20, and the microphone only above API 22.
        if (sdkInt > 20) {
            restrictWifi(1);
        }

        if (sdkInt > 22) {
            NsLog.i("DeviceAdminHelper", "[MICMute] setMdmPluginEnableAudioRecord enable = " + true);
            // The unmuted state is saved before any attempt, whether or not the plugin or owner
            // call succeeds.
            MicrophoneSpInfo.setMuted(false);
            if (AppUtil.getInstalledAppVersionCode(context, "com.nq.mdm.admin") > 0 && MdmPluginManager.isPluginActive()) {
                IMdmPluginService pluginService = MdmPluginManager.getPluginService();
                try {
                    pluginService.setAudioRecordEnabled(true);
                    // A successful plugin call ends the method here and skips the device-owner
                    // fallback. This is safe only because it is the last step.
                    return;
                } catch (Exception e) {
                    NsLog.e("DeviceAdminHelper", "exception:" + e);
                }
            }
            if (DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
                DeviceOwnerManager.getInstance().setMicrophoneDisabled(context, false);
            }
        }
    }

}

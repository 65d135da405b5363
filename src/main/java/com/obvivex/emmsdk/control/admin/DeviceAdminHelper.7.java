package com.obvivex.emmsdk.control.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.emm.support.util.NetworkUtil;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.spInfo.SpInfoAudioRecord;
import com.obvivex.emmsdk.base.spInfo.SpInfoDevice;
import com.obvivex.emmsdk.base.spInfo.SpInfoSetting;
import com.obvivex.emmsdk.base.spInfo.LocationFenceInfo;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgec.dged.EmuiFenceState;
import com.obvivex.emmsdk.control.huawei.HuaweiPluginHelper;
import com.obvivex.emmsdk.control.fence.FencePolicyManager;
import com.obvivex.emmsdk.control.fence.FenceStatusChecker;
import com.obvivex.emmsdk.control.device.DevicePluginManager;
import com.obvivex.emmsdk.control.behavior.RecentEventsManager;
import com.obvivex.emmsdk.control.config.ConfigParser;
import com.obvivex.emmsdk.control.config.SafePolicyHelper;
import com.obvivex.emmsdk.util.StrategyUtil;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.PluginManager;
import com.obvivex.emmsdk.core.owner.DeviceOwnerManager;
import com.obvivex.emmsdk.service.AudioRecordMonitorService;
import java.util.Base64;
import java.util.List;

public class DeviceAdminHelper {

    private static final String TAG = "DeviceAdminHelper";
    private static DeviceAdminHelper instance;
    private Context appContext;

    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    public static boolean needFenceCheck = true;
    private static final Object instanceLock = new Object();

    private int restrictMode;

    private StrategyUtil.DisableStatus deviceState;
    private StrategyUtil.DisableStatus complianceRestriction;
    private StrategyUtil.DisableStatus extraPolicyState;

    public void setEnableAudioRecord(boolean enable) {
        NsLog.i(TAG, "[MICMute] setEnableAudioRecord enable = " + enable);
        checkOutSafeRegion();
        // A vacation user's requests to block recording are ignored; requests to allow still
        // apply.
        if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation()) {
            if (!enable) {
                return;
            }
        }
        // The stored flag holds the inverse of enable, and action negates it again when read back,
        // so action follows enable as stored.
        SpInfoAudioRecord.setAudioRecordEnable(!enable);
        boolean action = !SpInfoAudioRecord.isAudioRecordEnable();
        NsLog.i(TAG, "[MICMute] updateEnableAudioRecord enable = " + action);
        int version = -1;
        version = AppUtil.getInstalledAppVersionCode(appContext, "com.nq.mdm.admin");
        // The plugin path is used only when the admin app is installed; success returns early, and
        // an exception falls through to the device owner path.
        if (version > 0) {
            if (PluginManager.isPluginInstalled()) {
                var proxy = PluginManager.getPluginProxy();
                try {
                    proxy.setAudioRecordEnabled(action);
                    return;
                } catch (Exception e) {
                    NsLog.e(TAG, "[MICMute] exception:" + e);
                }
            }
        }
        if (DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(appContext)) {
            // The owner restriction is the inverse of action: allowing recording clears the
            // restriction.
            DeviceOwnerManager.getInstance().disallowAudioRecord(appContext, !action);
        }
        Context context = EmmSdk.appContext;
        Intent intent = new Intent(context, AudioRecordMonitorService.class);
        // Command 0 means recording is allowed and 1 means it is blocked.
        if (action) {
            intent.putExtra("command", 0);

        } else {
            intent.putExtra("command", 1);
        }
    }

    /**
     * Returns false without changes unless this app is device or profile owner and the list is
     * non-empty. The same disabled flag is applied to every package.
     */
    public boolean setAppsEnable(List<String> pkgNames, boolean disabled) {
        boolean isActive = DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(appContext);
        if (isActive && pkgNames != null && pkgNames.size() > 0) {
            for (String packageName : pkgNames) {
                DeviceOwnerManager.getInstance().setAppRestriction(appContext, disabled, packageName);
            }
        } else {
            return false;
        }
        return true;
    }

    private void restrictUploadUserAction(int action, StrategyUtil.DisableStatus deviceState) {
        // Only 0 (stop) and 1 (record) are accepted; any other value is logged and ignored.
        if (action != 1 && action != 0) {
            NsLog.d(TAG, "禁用上传用户行为配置值不正确，不处理");
        } else {
            // Restoring is refused while device policy sets allowUploadUserAction to 0, and the
            // setting is then left unchanged.
            if (deviceState.allowUploadUserAction == 0 && action == 1) {
                NsLog.d(TAG, "当前策略上传用户行为进行了限制，不允许恢复！");
                return;
            } else if (action == 0) {
                RecentEventsManager.getInstance().stopRecording();
            } else {
                RecentEventsManager.getInstance().startRecording();
            }
            SpInfoSetting.setMicEnabled(action == 1);
        }
    }

    /**
     * The device, compliance, fence and Samsung safe statuses are read once and passed on, so each
     * restore is checked against the same snapshot.
     */
    public boolean cancelAllRestrictions(String config) {
        NsLog.d(TAG, "取消所有限制策略,config:" + config);
        StrategyUtil.DisableStatus deviceDisableStatus = SafePolicyHelper.getDeviceDisableStatus(appContext);
        NsLog.d(TAG, "设备禁用情况：" + deviceDisableStatus);
        StrategyUtil.DisableStatus complianceStatus = StrategyUtil.getComplianceStatus(appContext);
        NsLog.d(TAG, "当前合规禁用状态：" + complianceStatus);
        FencePolicyManager fencePolicyManager = new FencePolicyManager();

        List<FenceModel> enabledFences = fencePolicyManager.getFencePolicies(appContext);
        FenceStatusChecker checker = new FenceStatusChecker();
        StrategyUtil.DisableStatus fenceStatus = checker.getFenceDisableStatus(enabledFences);
        NsLog.d(TAG, "围栏禁用情况：" + fenceStatus);
        StrategyUtil.DisableStatus threeSafeState = new StrategyUtil.DisableStatus();
        // On enterprise devices the safe-policy status replaces the empty default and cellular
        // state is set off first.
        if (DeviceUtil.isEnterpriseDevice(appContext)) {
            threeSafeState = SafePolicyHelper.getSafePolicy(appContext);
            setCellularState(false);
        }
        NsLog.d(TAG, "三星safe策略禁用情况" + threeSafeState);
        restrictBluetooth(0, deviceDisableStatus, complianceStatus, fenceStatus, threeSafeState);
        restrictSdCard(0, deviceDisableStatus, complianceStatus, fenceStatus, threeSafeState);
        restrictWifi(1, deviceDisableStatus, complianceStatus, fenceStatus, threeSafeState);
        restrictScreenCapture(1, deviceDisableStatus, complianceStatus, fenceStatus, threeSafeState);
        restrictSafeBrowser(1, deviceDisableStatus);
        restrictUsbDebug(1, deviceDisableStatus);
        setEnableAudioRecord(deviceDisableStatus.isAudioRecordEnable);
        //是否允许USB传输文件
        setUsbFileTransferEnabled(deviceDisableStatus.isUsbFileTransferEnable);
        restrictTimeAndDate(1, deviceDisableStatus);
        restrictUnknownSourceAppInstall(1, deviceDisableStatus);
        setUsbDebugModeEnabled(deviceDisableStatus.isUsbDebugModeEnable);
        restrictClipboard(1, deviceDisableStatus);
        //恢复NFC
        restrictNfc(1, deviceDisableStatus, complianceStatus, fenceStatus);
        //恢复指纹识别
        setFingerprintRestriction(1, deviceDisableStatus, complianceStatus, fenceStatus);
        // Voice, settings app and GPS are restored here only when no EMUI geo, time or Wi-Fi fence
        // is active.
        if (!EmuiFenceState.geoFenceActive && !EmuiFenceState.timeFenceActive && !EmuiFenceState.wifiFenceActive) {
            //去除禁用语音
            restrictVoice(1, deviceDisableStatus, complianceStatus, fenceStatus);
            //去除禁用设置
            restrictSettingsApp(1, deviceDisableStatus, complianceStatus, fenceStatus);
            //去除禁用gps
            restrictGpsForce(1, 0, deviceDisableStatus);
        }
        restrictSms(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictUsbData(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictAirplaneMode(1, deviceDisableStatus, complianceStatus, fenceStatus);
        // The cellular flag is parsed with a null key from the whole config object.
        enableCellularData(ConfigParser.parseJsonFlag(null, ConfigParser.parseJsonObject(config)), true);

        // Call and dedicated-app lists are pushed to the plugin only when the config contains
        // them.
        List<String> flowEnabledPackage = ConfigParser.parseStringList(config, "callWhiteList");
        if (flowEnabledPackage != null) {
            PluginManager.addCallWhiteList(flowEnabledPackage);
        }
        List<String> dedicatedAppList = ConfigParser.parseStringList(config, "dedicateDeviceAppList");
        if (dedicatedAppList != null) {
            PluginManager.addDedicateAppList(dedicatedAppList);
        }
        restrictUsbOtg(1);
        restrictClipboard(1);
        restrictAppInstall(1, new StrategyUtil.DisableStatus[0]);
        restrictSystemSettings(1, deviceDisableStatus);
        restrictSystemBrowser(1, deviceDisableStatus);
        restrictSafeBrowser(1, deviceDisableStatus);
        restrictSystemUpdate(1, deviceDisableStatus);
        restrictInstallSource(1, deviceDisableStatus);
        restrictSlot2(1, deviceDisableStatus);
        restrictDeveloperOptions(1, deviceDisableStatus);
        restrictAccessibility(1, deviceDisableStatus);
        restrictUsbDebug(1, deviceDisableStatus);
        restrictTimeAndDate(1, deviceDisableStatus);
        restrictUnknownSourceAppInstall(1, deviceDisableStatus);
        restrictApn(1, deviceDisableStatus);
        restrictAppUninstall(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictWlanTether(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictKeyguard(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictSettingsApp(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictPrinting(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictWallpaper(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictRoaming(1, deviceDisableStatus, complianceStatus, fenceStatus);

        // A missing forbidUninstApp list makes setAppsEnable return false with no effect.
        List<String> protectedApp = ConfigParser.parseStringList(config, "forbidUninstApp");
        setAppsEnable(protectedApp, false);
        restrictUploadUserAction(1, deviceDisableStatus);
        restrictUsbMtp(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictPhoneCallIn(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictCallOut(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictBackup(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictNetworkSettings(1, deviceDisableStatus, complianceStatus, fenceStatus);

        // The single-app package is cleared in storage before single-app mode is cleared, and only
        // when the config names one.
        String pkgName = ConfigParser.parseSingleAppPackage(config);
        if (!TextUtils.isEmpty(pkgName)) {
            SpInfoSetting.setSingleAppPackage("");
            AppUtil.clearSingleApp(appContext, pkgName);
        }

        // Always returns true, whatever the individual restores returned.
        return true;
    }

    /**
     * Resets every restriction toward allowed, with no status snapshots, and always returns true.
     */
    public boolean applyDefaultRestrictions() {
        int restrictState = 0;

        restrictCamera(false);
        restrictBluetooth(restrictState);
        clearWechatSpKeys();
        restrictUsbDebug(1);
        setEnableAudioRecord(true);
        restrictSafeBrowser(1);
        setFingerprintRestriction(1);
        restrictWifi(1, new StrategyUtil.DisableStatus[0]);
        restrictNfc(1);
        restrictInstallSource(1);
        restrictScreenCapture(1);
        restrictTimeAndDate(1);
        restrictTimeAndDate(1);
        restrictUnknownSourceAppInstall(1);
        restrictUnknownSourceAppInstall(1);
        restrictClipboard(1);
        restrictVoice(1);
        restrictSettingsApp(1);
        restrictSlot2(1);
        restrictDeveloperOptions(1);
        restrictGpsForce(1, 0, new StrategyUtil.DisableStatus[0]);
        restrictAccessibility(1);
        restrictAppInstall(1, new StrategyUtil.DisableStatus[0]);
        restrictSdCard(0);
        restrictUsbOtg(1);
        setUsbFileTransferEnabled(true);
        restrictUsbData(1);
        setUsbDebugModeEnabled(true);
        restrictAirplaneMode(1);
        restrictUsbMtp(1);
        restrictPhoneCallIn(1);
        restrictCallOut(1);
        restrictBackup(1);
        restrictNetworkSettings(1);
        restrictApn(1, new StrategyUtil.DisableStatus[0]);
        return true;
    }

    /*
     *功能描述 禁用相机
     */
    public boolean restrictCamera(boolean disable) {
        NsLog.d(TAG, "禁用相机：" + disable);
        // For a vacation user, disabling is skipped and still reported as success.
        if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation()) {
            if (disable) {
                return true;
            }
        }
        // Below ICS the call is skipped and reported as success.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // should NOT call this API on versions before ICS
            // this is not supported!
            return true;
        }
        initDevicePolicy();
        // Needs an active device admin; returns false otherwise.
        if (null != devicePolicyManager && null != adminComponent && devicePolicyManager.isAdminActive(adminComponent)) {
            NsLog.d(TAG, "setCameraDisabled：" + disable);
            devicePolicyManager.setCameraDisabled(adminComponent, disable);
            return true;
        }
        return false;
    }

    /*
     *功能描述     GPS ：allowGps   1 允许使用  0禁止使用
     */
    public boolean restrictGpsForce(int allowGps, int gpsForceOpen, StrategyUtil.DisableStatus... disableStatuses) {
        // allowGps is 1 to allow or 0 to forbid; gpsForceOpen 1 keeps GPS forced on. Any other
        // allowGps value is logged and returns true.
        checkOutSafeRegion();
        boolean isVacationUser = false;
        if (EmmSDK.getUserManager() != null) {
            isVacationUser = EmmSDK.getUserManager().isUserVacation();
            if (isVacationUser) {
                if (allowGps == 0) {
                    return true;
                }
            }
        }

        NsLog.d(TAG, "restrictGps  allowGps = " + allowGps + "   gpsForceOpen = " + gpsForceOpen);
        if (allowGps == 1 || allowGps == 0) {
            for (StrategyUtil.DisableStatus disableStatus : disableStatuses) {
                // Any status with isDeviceStateLocked stops an allow request, which returns true
                // with GPS unchanged.
                if (disableStatus.isDeviceStateLocked && allowGps == 1) {
                    NsLog.d(TAG, "当前策略或合规对GPS进行了限制，不允许恢复！");
                    return true;
                }
                // Any status asking for forced-on GPS upgrades an allow request to forced open.
                if (allowGps == 1 && gpsForceOpen == 0 && disableStatus.isForceOpenGps) {
                    NsLog.d(TAG, "其他策略强制开启GPS");
                    gpsForceOpen = 1;
                }
            }

            boolean gpsDisable;
            // Backends are tried in order: admin app plugin, device GPS plugin, Huawei plugin,
            // then device owner. Returns false only when none applies.
            if (AppUtil.getInstalledAppVersionCode(appContext, "com.nq.mdm.admin") > 0
                    && PluginManager.isPluginInstalled()) {
                setGpsStatus(allowGps, gpsForceOpen);
                try {
                    var proxy = PluginManager.getPluginProxy();
                    //0 关闭gps  1 打开gps
                    if (allowGps == 0) {
                        proxy.closeGps();
                        Log.i(TAG, "close  gps");
                    } else if (allowGps == 1) {
                        proxy.openGps();
                        Log.i(TAG, "open  gps");
                    }
                    return true;
                } catch (RemoteException e) {
                    Log.e("GpsLocationReceiver", "disable  gps Exception : " + e.toString());
                } catch (Exception ex) {
                    NsLog.d(TAG, "enable/disable gps exception:" + ex);
                }
            } else {
                if (DevicePluginManager.getInstance(appContext).getGpsPlugin() != null) {
                    //0 关闭gps  1 打开gps
                    gpsDisable = allowGps == 0 ? true : false;
                    DevicePluginManager.getInstance(appContext).restrictGps(gpsDisable);
                    if (gpsForceOpen == 1) {
                        DevicePluginManager.getInstance(appContext).forceOpenGps();
                    }
                    return true;
                }
                //华为Emui
                if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)
                        && HuaweiPluginHelper.getInstance(appContext).isPluginInstalled()) {
                    NsLog.d(TAG, "HuaWei Plugin is installed == restrict gps");
                    setGpsStatus(allowGps, gpsForceOpen);

                    //0 关闭gps  1 打开gps

                    gpsDisable = allowGps == 0 ? true : false;
                    HuaweiPluginHelper.getInstance(appContext).setGpsEnabled(gpsDisable);
                    if (gpsForceOpen == 1) {
                        HuaweiPluginHelper.getInstance(appContext).forceOpenGps();
                    }
                    return true;
                }

                if (DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(appContext)) {
                    setGpsStatus(allowGps, gpsForceOpen);
                    //0 关闭gps  1 打开gps
                    gpsDisable = allowGps == 0 ? true : false;
                    DeviceOwnerManager.getInstance().disallowGps(appContext, gpsDisable);
                    return true;
                }
                Log.i("GpsLocationReceiver", "没有安装 插件 所以禁用 gps 执行不成功 ");
            }
            return false;
        } else {
            NsLog.d(TAG, "禁用GPS配置值不正确，不处理");
            return true;
        }
    }

    /**
     * Stored command values: 0 is disabled, 1 is forced on, 2 is allowed. For example, allowGps 1
     * with gpsForceOpen 0 stores 2, and allowGps 0 stores 0 whatever gpsForceOpen is.
     */
    private void setGpsStatus(int allowGps, int gpsForceOpen) {
        //设置当前gp状态（是否允许使用，是否强制开启）
        if (allowGps == 0) {
            //禁用状态
            LocationFenceInfo.setGpsCmd(0);
        } else if (allowGps == 1 && gpsForceOpen == 1) {
            NsLog.d(TAG, "setGpsStatus 开启了强制开启GPS模式");
            //强制开启状态
            LocationFenceInfo.setGpsCmd(1);
        } else {
            //允许使用
            LocationFenceInfo.setGpsCmd(2);
        }
    }

    /**
     * Enables or disables a package through the plugin.
     *
     * @param packageName package to change
     * @param enable      whether the package is enabled
     * @return the plugin's result, or false when the plugin is missing or fails
     */
    public boolean setPackageEnable(String packageName, boolean enable) {
        // For a vacation user, disabling is skipped and reported as success.
        if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation()) {
            if (!enable) {
                return true;
            }

        }
        boolean result = false;
        // Returns false when the plugin is absent or the call throws.
        if (PluginManager.isPluginInstalled()) {
            var proxy = PluginManager.getPluginProxy();
            try {
                result = proxy.setPackageEnabled(packageName, enable);
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
                return false;
            }
        }
        return result;
    }

    public static boolean enableCellularData(Context context, boolean enable) {
        checkOutSafeRegion();
        boolean isVacationUser = false;
        if (EmmSDK.getUserManager() != null) {
            isVacationUser = EmmSDK.getUserManager().isUserVacation();
            if (isVacationUser) {
                if (!enable) {
                    return true;
                }
            }
        }
        // This evaluates as enable || needFenceCheck, so enabling always gathers the statuses.
        // needFenceCheck is set back to true afterwards.
        if (needFenceCheck && !enable || enable) {
            StrategyUtil.DisableStatus state = null;
            state = SafePolicyHelper.getDeviceDisableStatus(EmmSdk.appContext);
            NsLog.d(TAG, "设备禁用情况：" + state);
            StrategyUtil.DisableStatus complianceState = StrategyUtil.getComplianceStatus(EmmSdk.appContext);
            NsLog.d(TAG, "合规禁用情况：" + complianceState);
            FencePolicyManager fencePolicyManager = new FencePolicyManager();
            List<FenceModel> enabledFences = fencePolicyManager.getFencePolicies(EmmSdk.appContext);
            FenceStatusChecker checker = new FenceStatusChecker();
            StrategyUtil.DisableStatus fenceState = checker.getFenceDisableStatus(enabledFences);
            NsLog.d(TAG, "围栏禁用情况：" + fenceState);
            needFenceCheck = true;
        }
        boolean result = false;
        // Enabling always proceeds, but disabling only proceeds while Wi-Fi is on. For example,
        // enable false with Wi-Fi off returns false and changes nothing.
        if (NetworkUtil.isWifiEnable(context) && !enable || enable) {
            if (!HuaweiPluginHelper.getInstance(context).isPluginInstalled()) {
                try {
                    NsLog.d(TAG, "start enableCellularData,enable:" + enable);
                    result = enableCellularDataLegacy(context, enable);
                } catch (Exception e) {
                    NsLog.d(TAG, "enableCellularData error,exception:" + e.toString());
                }
                // A failed or throwing first attempt gets exactly one retry; an exception on the
                // retry reaches the caller.
                if (!result) {
                    result = enableCellularDataLegacy(context, enable);
                }
                NsLog.d(TAG, "end enableCellularData,result" + result);
            } else {
                // The Huawei plugin receives the inverse of enable.
                result = HuaweiPluginHelper.getInstance(context).setCellularEnabled(!enable);
            }
        }
        return result;
    }

    /**
     * 将DeviceAdminHelper以单例模式使用，全局只存在一个实例
     *
     * @param context
     * @return DeviceAdminHelper
     */
    public static final DeviceAdminHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new DeviceAdminHelper(context);
                }
            }
        }
        return instance;
    }

    /*
     * 功能描述 设置锁屏密码
     */
    public boolean resetPassword(String password) {
        boolean result = false;
        try {
            initDevicePolicy();
            if (null != devicePolicyManager && null != adminComponent && devicePolicyManager.isAdminActive(adminComponent)) {
                // The password policy is applied before the password is reset.
                applyPasswordPolicy(null);
                // On oppo devices an empty password also locks the screen at once.
                if (TextUtils.isEmpty(password)) {
                    if ("oppo".equalsIgnoreCase(Build.BRAND)) {
                        devicePolicyManager.lockNow();
                    }
                }
                // Owners on Android O and later must use the token API; the plain resetPassword
                // call is used otherwise.
                if (DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(appContext) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    byte[] token = createResetToken();
                    boolean isActive = devicePolicyManager.isResetPasswordTokenActive(adminComponent);
                    boolean tokenIsSet = false;
                    // A new token is registered only when none is active, and it is stored
                    // Base64-encoded only if the system accepts it.
                    if (!isActive) {
                        tokenIsSet = devicePolicyManager.setResetPasswordToken(adminComponent, token);
                        if (tokenIsSet) {
                            SpInfoDevice.setResetPasswordToken(Base64.getEncoder().encodeToString(token));
                        }
                    }
                    result = devicePolicyManager.resetPasswordWithToken(adminComponent, password, token, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
                } else {
                    result = devicePolicyManager.resetPassword(password, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
                }
                // Restriction policies are reapplied after each reset attempt.
                applyPolicyApps(PolicyUtil.getRestrictionPolicies(appContext));
            }
        } catch (Exception ex) {
            NsLog.e(TAG, "====reset password  exception===" + ex);
        }
        return result;
    }
}

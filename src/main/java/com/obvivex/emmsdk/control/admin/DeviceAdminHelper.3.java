package com.obvivex.emmsdk.control.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.api.UserManager;
import com.obvivex.emmsdk.base.model.AppConfigModel;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.spInfo.HotspotSpInfo;
import com.obvivex.emmsdk.base.spInfo.SdCardSpInfo;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.knox.util.SafeUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.data.AppDataStore;
import com.obvivex.emmsdk.util.ConfigKeys;
import com.obvivex.emmsdk.util.StrategyUtil;
import com.obvivex.emmsdk.policy.custom.CustomSdkManager;
import com.obvivex.emmsdk.policy.fence.FenceStatusResolver;
import com.obvivex.emmsdk.policy.fence.FenceStore;
import com.obvivex.emmsdk.policy.util.DeviceStatusUtil;
import com.obvivex.emmsdk.policy.util.JsonConfigUtil;
import com.obvivex.emmsdk.policy.vendor.VendorSdkManager;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.sdk.SafeSdk;
import com.obvivex.emmsdk.sdk.dpm.DeviceSdkManager;
import java.util.List;

public class DeviceAdminHelper {
    public static boolean active = true;
    public static boolean removing;
    private static DeviceAdminHelper instance;
    private ComponentName componentName;
    private Context context;
    private StrategyUtil.DisableStatus deviceDisableStatus;
    private StrategyUtil.DisableStatus complianceDisableStatus;
    private StrategyUtil.DisableStatus fenceDisableStatus;
    private int adminMode;
    private DevicePolicyManager devicePolicyManager;

    /**
     * 禁用语音通话呼出
     */
    private boolean restrictCallOut(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        NsLog.d("DeviceAdminHelper", "running to restrict Phone call out -- enable = " + enable);

        // During vacation a request to disable (0) is dropped and reported as handled. Requests to
        // enable still go ahead.
        if (null != EmmSDK.getUserManager() && EmmSDK.getUserManager().isUserVacation() && enable == 0) {
            return true;
        }

        // Only 0 and 1 are acted on. Any other value returns true without touching the device.
        if (enable != 1 && enable != 0) {
            NsLog.d("DeviceAdminHelper", "配置值不正确，不处理!");
            return true;
        }

        // Restoring (1) is refused if any passed status has isCallRecordEnabled set. Disabling is
        // never blocked here.
        for (StrategyUtil.DisableStatus disableStatuse : disableStatuses) {
            if (disableStatuse.isCallRecordEnabled && enable == 1) {
                NsLog.d("DeviceAdminHelper", "当前策略或合规对电话拨出进行了限制，不允许恢复！");
                return true;
            }
        }
        if (CustomSdkManager.getInstance(context).getDeviceManager() != null) {
            boolean disableCall = enable == 1 ? false : true;
            CustomSdkManager.getInstance(context).restrictCallOut(disableCall);
        }
        // False is returned whether or not a custom device manager was present. True marks only
        // the early exits.
        return false;
    }

    /**
     * 应用卸载
     */
    public boolean restrictAppUninstall(int disable, StrategyUtil.DisableStatus... disableStatuses) {
        //参数过滤
        if (disable != 1 && disable != 0) {
            NsLog.d("DeviceAdminHelper", "禁用应用卸载配置值不正确，不处理");
            return true;
        }

        //是否允许卸载
        for (StrategyUtil.DisableStatus disableStatuse : disableStatuses) {
            // Restoring (1) is refused if any status has isUninstallEnable false.
            if (!disableStatuse.isUninstallEnable && disable == 1) {
                NsLog.d("DeviceAdminHelper", "当前策略或合规对应用卸载进行了限制，不允许恢复！");
                return true;
            }
        }

        // True is also returned for invalid or refused input, so true does not always mean the
        // setting was applied.
        boolean restricted = false;
        if (DeviceSdkManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
            //设置是否禁用卸载控制
            boolean disableUninstall = disable == 0;
            DeviceSdkManager.getInstance().disallowUninstallApps(context, disableUninstall);
            restricted = true;
        }

        return restricted;
    }

    /**
     * 远程反激活
     *
     * @param retainData true, 需要保留设备数据，
     *                   false,不需要保留
     * @return true 执行成功、false 执行失败
     */
    public boolean removeDevice(boolean retainData) {
        try {
            int mode = SafeSdk.DEFAULT_MODE;

            // removeInstalledApps catches its own exceptions, so a failed uninstall does not stop
            // the data clearing or the broadcast. The broadcast is sent only if every earlier step
            // completes; an exception skips it and returns false.
            AppUtil.setAppIconEnable(EmmSdk.appContext, true);

            clearSafeBrowserBlacklist();
            //删除所有的应用
            removeInstalledApps();
            DeviceStatusUtil.clearDeviceData(context, retainData, true, false);
            Intent intent = new Intent("com.nq.mdm.broadcast.removedevice");
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            NsLog.e("DeviceAdminHelper", "exception:" + e);
            return false;
        }

    }

    /**
     * 执行小米设备策略
     *
     * @param config 策略配置
     */
    public boolean restrictMiuiDevice(String config) {
        if (null == config) {
            NsLog.d("DeviceAdminHelper", "restrict xiao mi Device, config info:" + config);
            applyRestrictions((String) null);
        } else {
            NsLog.d("DeviceAdminHelper", "restrict xiao mi Device, config info:" + config);
            int allowGPS = JsonConfigUtil.getInt(config, "allowGps");
            int forceOpenGPS = JsonConfigUtil.getInt(config, "forceOpenGps");
            int allowBluetooth = JsonConfigUtil.getInt(config, "allowBluetooth");
            int allowMTP = JsonConfigUtil.getInt(config, "allowMTP");
            int allowUSBOtg = JsonConfigUtil.getInt(config, "allowUSBOtg");
            int disableSDCard = JsonConfigUtil.getInt(config, "disableSDCard");
            int allowUsbFileTransfer = JsonConfigUtil.getInt(config, "allowUsbFileTransfer");
            int allowWifi = JsonConfigUtil.getInt(config, "allowWifi");
            int allowNFC = JsonConfigUtil.getInt(config, "allowNFC");
            int allowCallIn = JsonConfigUtil.getInt(config, "allowCallIn");//允许通话呼入
            int allowCallOut = JsonConfigUtil.getInt(config, "allowCallOut");//允许通话呼出
            int allowMsmIn = JsonConfigUtil.getInt(config, "allowMsmIn");//允许短信呼入
            int allowMsmOut = JsonConfigUtil.getInt(config, "allowMsmOut");//允许短信呼出

            // The three statuses are read once and shared by every restriction below, so all calls
            // judge against the same snapshot.
            StrategyUtil.DisableStatus deviceStatus = DeviceStatusUtil.getDeviceDisableStatus(context);
            NsLog.d("DeviceAdminHelper", "设备禁用情况：" + deviceStatus);
            StrategyUtil.DisableStatus complianceStatus = StrategyUtil.getComplianceDisableStatus(context);
            NsLog.d("DeviceAdminHelper", "合规禁用情况：" + complianceStatus);
            List<FenceModel> fenceModels = new FenceStore().getFences(context);
            StrategyUtil.DisableStatus fenceStatus = new FenceStatusResolver().getFenceDisableStatus(fenceModels);
            NsLog.d("DeviceAdminHelper", "围栏禁用情况：" + fenceStatus);
            // Each restrict call refuses to lift a restriction that any of the three statuses
            // still holds.
            restrictGps(allowGPS, forceOpenGPS, new StrategyUtil.DisableStatus[]{deviceStatus, complianceStatus, fenceStatus});
            restrictBluetooth(allowBluetooth, deviceStatus, complianceStatus, fenceStatus);
            restrictUsbOtg(allowUSBOtg, deviceStatus, complianceStatus, fenceStatus);
            disableSdCard(disableSDCard, deviceStatus, complianceStatus, fenceStatus);
            restrictUsbData(allowUsbFileTransfer, deviceStatus, complianceStatus, fenceStatus);
            restrictNfc(allowNFC, deviceStatus, complianceStatus, fenceStatus);
            restrictUsbMtp(allowMTP, deviceStatus, complianceStatus, fenceStatus);

            restrictPhoneCallIn(allowCallIn, deviceStatus, complianceStatus, fenceStatus);
            restrictCallOut(allowCallOut, deviceStatus, complianceStatus, fenceStatus);
            restrictSmsIn(allowMsmIn, deviceStatus, complianceStatus, fenceStatus);
            restrictSmsOut(allowMsmOut, deviceStatus, complianceStatus, fenceStatus);


        }
        // Always returns true. The individual results are discarded.
        return true;
    }

    /**
     * 修改壁纸
     *
     * @param enable, 0：不允许; 1、允许;
     */
    public boolean restrictWallpaper(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        initDeviceAdmin();
        UserManager userManager = EmmSDK.getUserManager();
        if (userManager != null) {
            boolean vacation = userManager.isUserVacation();
            // During vacation a request to forbid wallpaper changes (0) is dropped.
            if (vacation && enable == 0) {
                return true;
            }
        }

        //参数过滤
        if (enable != 1 && enable != 0) {
            NsLog.d("DeviceAdminHelper", "修改墙纸配置值不正确，不处理");
            return true;
        }

        //是否允许修改墙纸
        for (StrategyUtil.DisableStatus disableStatuse : disableStatuses) {
            // Re-allowing (1) is refused if any status has isAllowChgWallPaper false.
            if (!disableStatuse.isAllowChgWallPaper && enable == 1) {
                NsLog.d("DeviceAdminHelper", "当前策略或合规对修改墙纸配置进行了限制，不允许恢复！");
                return true;
            }
        }

        // Returns false only when the app is neither device owner nor profile owner.
        if (DeviceSdkManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
            DeviceSdkManager.getInstance().disallowSetWallpaper(context, enable == 0);

            return true;
        }
        return false;
    }

    /**
     * 设备锁屏api
     */
    public boolean lockScreen() {
        try {
            // The admin fields are refreshed before the check so they reflect the current
            // activation state.
            refreshAdmin();
            if (devicePolicyManager != null && componentName != null && devicePolicyManager.isAdminActive(componentName)) {
                // lockNow throws SecurityException if the admin lacks the force-lock policy. The
                // catch turns that into false.
                devicePolicyManager.lockNow();
                return true;
            }
        } catch (Exception e) {
            NsLog.e("DeviceAdminHelper", "exception:" + e);
        }
        return false;

    }

    public void removeAdmin() {
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            // On Huawei, the static removing flag lets only the first call reach
            // removeActiveAdmin. The flag is set before that call and is not reset in this method.
            if (removing) {
                NsLog.d("DeviceAdminHelper", "device manager is removing...");
                return;
            }
            refreshAdmin();
            if (devicePolicyManager != null && componentName != null && devicePolicyManager.isAdminActive(componentName)) {
                removing = true;
                devicePolicyManager.removeActiveAdmin(componentName);
            }
        } else {
            refreshAdmin();
            if (devicePolicyManager != null && componentName != null && devicePolicyManager.isAdminActive(componentName)) {
                devicePolicyManager.removeActiveAdmin(componentName);
            }
        }
    }

    /**
     * 清空SAFE浏览器网站黑名单
     */
    public void clearSafeBrowserBlacklist() {
        // 确保SAFE工具类已初始化
        SafeUtil.getInstance(context);
        // The result is only logged. Callers get no indication of success.
        boolean result;
        if (SafeSdk.isSafeSupported()) {
            try {
                NsLog.d("SafeUtil", "删除SAFE浏览器黑名单");
                result = SafeSdk.getInstance().getBrowserPolicy().removeAllBlackUrlList();
            } catch (Exception e) {
                NsLog.e("SafeUtil", "exception:" + e);
                NsLog.e("SafeUtil", "处理SAFE浏览器黑名单异常：" + e);
                result = false;
            }
        } else {
            result = false;
        }
        NsLog.d("DeviceAdminHelper", "removeAllBlackUrlList result:" + result);
    }

    /**
     * 移动热点
     *
     * @param disable         0： 不允许， 1：允许
     */
    public void restrictHotspot(int disable, StrategyUtil.DisableStatus... disableStatuses) {
        boolean outSafeRegion = AppDataStore.getBoolean(EmmSdk.appContext, "isOutSafeRegion");
        boolean workInProfile = AppUtil.isWorkInProfile(EmmSdk.appContext);
        NsLog.d("DeviceAdminHelper", "restrictHotspot  allow :" + disable + "  isOutRegion = " + outSafeRegion + "  isWorkInProfile = " + workInProfile);
        // When the device is outside the safe region and running in a work profile, this returns
        // before any check, so the hotspot state and the stored flag stay unchanged.
        if (outSafeRegion && workInProfile) {
            return;
        }

        UserManager userManager = EmmSDK.getUserManager();
        if (userManager != null) {
            boolean isUserVacation = userManager.isUserVacation();
            if (isUserVacation && disable == 0) {
                return;
            }
        }

        if (disable == 1 || disable == 0) {
            boolean disableHotspot = false;
            // Restoring (1) is refused if any status has hotspotDisabled set.
            for (StrategyUtil.DisableStatus disableStatuse : disableStatuses) {
                if (disableStatuse.hotspotDisabled) {
                    disableHotspot = true;
                    break;
                }
            }

            if (disableHotspot && disable == 1) {
                NsLog
                        .d("DeviceAdminHelper", "当前策略或合规对移动热点进行了限制，不允许恢复！");
                return;
            }
        } else {
            NsLog.d("DeviceAdminHelper", "禁用移动热点配置值不正确，不处理");
            return;
        }
        // The local hotspot flag is stored whatever the enforcement outcome. Closing the hotspot
        // happens only when disabling.
        if (disable == 0) {
            NsLog.i("DeviceAdminHelper", "禁用个人热点");
            NsLog.i("DeviceAdminHelper", "当前个人热点状态  :" + ConfigKeys.getHotspotState(context));

            ConfigKeys.closeHotspot(context);
            HotspotSpInfo.setHotspotDisabled(true);

        } else {

            HotspotSpInfo.setHotspotDisabled(false);
        }
        // The device owner sets a user restriction, and the profile owner goes through
        // ProfilePolicyHelper with the allow flag. Without either, the vendor SDK gets the raw 0/1
        // value. If none applies, only the hotspot close and the stored flag take effect.
        if (DeviceSdkManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
            if (DeviceSdkManager.getInstance().isDeviceOwnerApp(context)) {
                DeviceSdkManager.getInstance().disallowHotspotControls(context, disable != 1);
            } else {
                ProfilePolicyHelper.getInstance(context).restrictHotSpot(disable == 1);
            }

        } else {
            if (VendorSdkManager.getInstance(context).isSupported()) {
                VendorSdkManager.getInstance(context).setHotspotState(disable);
            }
        }

    }

    /**
     * 删除所有的应用
     */
    public void removeInstalledApps() {
        // The try wraps the whole loop, so one exception ends it and the remaining apps are not
        // uninstalled.
        try {
            int mode = SafeSdk.DEFAULT_MODE;

            List<AppConfigModel> appconfigs = AppDataStore.getAppConfigs(EmmSdk.appContext);
            for (AppConfigModel appconfig : appconfigs) {
                // Entries that skipUninstall marks are left installed.
                boolean skipUninstall = AppUtil.skipUninstall(EmmSdk.appContext, appconfig.getPkgName());
                if (skipUninstall) {
                    continue;
                }

                //手机未安装该应用时跳过
                int installed = AppUtil.getInstalledAppVersionCode(EmmSdk.appContext, appconfig.getPkgName());
                // -1 means the package is not installed on the device.
                if (installed != -1) {
                    AppUtil.uninstallApp(context, appconfig.getAppId(), appconfig.getPkgName());
                    NsLog.d("DeviceAdminHelper", "delete app config");
                }
            }
        } catch (Exception e) {
            NsLog.i("DeviceAdminHelper", "[removeInstalledApps] exception:" + e);
        }
    }

    /**
     * 打开设置密码界面
     */
    public void openSetPasswordScreen() {
        Intent myIntent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        // NEW_TASK is required because context may not be an Activity. Starting an activity from
        // such a context without this flag throws.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);
    }

    /**
     * Control restrict sms
     *
     * @param enable 1 可发信息  0 禁用发信息
     */
    public boolean restrictSms(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        initDeviceAdmin();
        // When outProfileOwner is stored as true, the request is reported as handled without
        // changing anything.
        boolean outProfileOwner = AppDataStore.getBoolean(EmmSdk.appContext, "outProfileOwner");
        if (outProfileOwner) {
            return true;
        }

        UserManager userManager = EmmSDK.getUserManager();
        if (userManager != null) {
            boolean isUserVacation = userManager.isUserVacation();
            if (isUserVacation && enable == 0) {
                return true;
            }
        }

        NsLog.d("DeviceAdminHelper", "running to restrictSms -- enable = " + enable);
        boolean disable = (enable != 1);

        // disable is true for any value but 1, so this condition lets through only 0 and 1. Every
        // other value falls to the final log and returns true.
        if (!disable || enable == 0) {
            for (StrategyUtil.DisableStatus disableStatus : disableStatuses) {
                // Restoring (1) is refused if any status disallows SMS.
                if (!disableStatus.smsAllowed && enable == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对短信进行了限制，不允许恢复！");
                    return true;
                }
            }
            NsLog.d("DeviceAdminHelper", "running to restrictVoice 禁用通话  = " + disable);
            SharedPreferenceUtil isdisablesmssp = SharedPreferenceUtil.getInstance();
            // The stored "sms" flag is written before enforcement, so it is saved even when
            // neither the vendor nor the owner path applies.
            isdisablesmssp.putBoolean("sms", disable);
            boolean res = false;
            // The vendor SDK takes precedence over device or profile ownership. The device owner
            // path takes the disable flag, while the profile helper takes the allow flag.
            if (VendorSdkManager.getInstance(context).isSupported()) {
                res = VendorSdkManager.getInstance(context).restrictSms(disable);
            } else if (DeviceSdkManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
                if (DeviceSdkManager.getInstance().isDeviceOwnerApp(context)) {
                    DeviceSdkManager.getInstance().restrictSms(context, disable);
                } else {
                    ProfilePolicyHelper.getInstance(context).restrictSms(enable == 1);
                }
                res = true;
            }
            // Returns false only when no enforcement path exists. Early exits all return true.
            return res;
        }

        NsLog.d("DeviceAdminHelper", "配置值不正确，不处理!");
        return true;
    }

    /**
     * Control restrict SdCard
     *
     * @param context
     * @param enable  true 禁用sd卡   false 可用sd卡
     */
    public static boolean restrictSdCard(Context context, boolean enable) {
        initDeviceAdmin();
        UserManager userManager = EmmSDK.getUserManager();
        if (userManager != null) {
            boolean vacation = userManager.isUserVacation();
            // During vacation a request to disable the card (true) is dropped.
            if (vacation && enable) {
                return true;
            }
        }

        NsLog.d("DeviceAdminHelper", "禁用SD卡：" + enable);
        // Precedence is vendor SDK, then custom SDK, then device or profile owner, then the
        // path-based fallback.
        if (VendorSdkManager.getInstance(context).isSupported()) {
            return VendorSdkManager.getInstance(context).restrictSdCard(enable);

        } else if (CustomSdkManager.getInstance(context).getDeviceManager() != null) {
            return CustomSdkManager.getInstance(context).restrictSdCard(enable);
        } else if (DeviceSdkManager.getInstance().isDeviceOrProfileOwnerApp(context)) {

            DeviceSdkManager.getInstance().disallowSdCard(context, enable);

            return true;
        } else {

            // The fallback records the flag first, then looks for a path in this order: the stored
            // path, the external card, the internal storage. If all three are empty, it returns
            // true with only the flag stored.
            SdCardSpInfo.setSdCardDisabled(enable);

            String sdCardPath = SdCardSpInfo.getSdCardPath();
            NsLog.d("DeviceAdminHelper", "配置文件中SD卡路径为：" + sdCardPath);

            if (TextUtils.isEmpty(sdCardPath)) {
                sdCardPath = DeviceUtil.getSdCardPath();
                NsLog.d("DeviceAdminHelper", "该路径为空，尝试读取外置SD卡路径，结果为：" + sdCardPath);
            }
            if (TextUtils.isEmpty(sdCardPath)) {
                sdCardPath = DeviceUtil.getInternalSdCardPath();
                NsLog.d("DeviceAdminHelper", "该路径为空，尝试读取内置SD卡路径，结果为：" + sdCardPath);
            }

            NsLog.d("DeviceAdminHelper", "最终使用SD卡路径为：" + sdCardPath);
            if (TextUtils.isEmpty(sdCardPath)) {
                return true;
            }
            // The access flag passed to setSdCardAccess is the inverse of enable: true blocks
            // access and false restores it.
            if (enable) {
                initDeviceAdmin();
                int mode = SafeSdk.DEFAULT_MODE;
                return getInstance(EmmSdk.appContext).setSdCardAccess(sdCardPath, false);
            } else {
                initDeviceAdmin();
                int mode = SafeSdk.DEFAULT_MODE;
                return getInstance(EmmSdk.appContext).setSdCardAccess(sdCardPath, true);
            }
        }
    }


}

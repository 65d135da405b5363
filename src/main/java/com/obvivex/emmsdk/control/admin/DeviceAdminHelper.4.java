package com.obvivex.emmsdk.control.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.api.UserManager;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.device.fence.FenceManager;
import com.obvivex.emmsdk.device.fence.FenceStrategy;
import com.obvivex.emmsdk.device.restriction.DeviceRestriction;
import com.obvivex.emmsdk.device.restriction.RestrictionConfig;
import com.obvivex.emmsdk.device.vendor.VendorDeviceManager;
import com.obvivex.emmsdk.manager.PluginManager;
import com.obvivex.emmsdk.manager.SdkGlobals;
import com.obvivex.emmsdk.manager.owner.DeviceOwnerManager;
import com.obvivex.emmsdk.strategy.PreferenceStore;
import com.obvivex.emmsdk.util.StrategyUtil;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import plugin.huawei.HuaweiPluginService;
import plugin.standard.StandardPluginService;

/**
 * Applies device restrictions through whichever channel the device offers: device or profile
 * owner, vendor manager, or plugin services. Most restrict* methods take an int flag where 1 lifts
 * the restriction and 0 applies it. Any other value is logged and ignored. The DisableStatus
 * varargs are the policy, compliance or fence states that must agree before a restriction is
 * lifted.
 */
public class DeviceAdminHelper {
    private static DeviceAdminHelper instance;
    private Context context;
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    public static boolean enabled = true;
    private int cameraEnable;
    private StrategyUtil.DisableStatus deviceState;
    private StrategyUtil.DisableStatus compliancePolicyState;
    private StrategyUtil.DisableStatus complianceRestriction;
    private StrategyUtil.DisableStatus extraPolicyState;

    /**
     * Returns true when the request was handled, deliberately skipped or rejected as invalid.
     * Returns false only when no channel applied or the plugin threw.
     */
    private boolean restrictRestoreFactory(int flag, StrategyUtil.DisableStatus... status) {
        NsLog.d("DeviceAdminHelper", "running to restrictRestoreFactory -- enable = " + flag);
        UserManager userManager = EmmSDK.getUserManager();
        // While the user is on vacation, requests to restrict are skipped and reported as handled.
        if (userManager != null && EmmSDK.getUserManager().isUserVacation() && flag == 0) {
            return true;
        }
        if (flag == 1 || flag == 0) {
            // One status that still forbids factory reset is enough to keep the restriction in
            // place. With no statuses passed, nothing can block lifting it.
            for (StrategyUtil.DisableStatus ds : status) {
                if (!ds.factoryResetAllowed && flag == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对恢复出厂设置进行了限制，不允许恢复！");
                    return true;
                }
            }
            // The owner check comes first, and the device-owner path wins over the profile-owner
            // path. Vendor and plugin channels are only tried when the app is neither.
            if (DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
                if (DeviceOwnerManager.getInstance().isDeviceOwnerApp(context)) {
                    DeviceOwnerManager.getInstance().disallowFactoryReset(context, flag == 1 ? false : true);
                    return true;
                } else {
                    ProfileOwnerHelper.getInstance(context).setFactoryResetEnabled(flag == 1);
                    return true;
                }
            } else if (VendorDeviceManager.getInstance(context).isSupported()) {
                return VendorDeviceManager.getInstance(context).restrictRestoreFactory(flag != 1);
            } else {
                if (PluginManager.isStandardPluginAvailable()) {
                    StandardPluginService pluginService = PluginManager.getStandardPluginService();
                    try {
                        return pluginService.setFactoryResetEnabled(flag == 1);
                    } catch (Exception e) {
                        NsLog.e("DeviceAdminHelper", "exception:" + e);
                    }
                }
            }
        } else {
            NsLog.d("DeviceAdminHelper", "禁用恢复出厂设置配置值不正确，不处理");
            return true;
        }
        return false;
    }

    /**
     * Same flag rules as restrictRestoreFactory. Here a status with cellularRestricted set blocks
     * re-enabling mobile data.
     */
    public boolean restrictCellular(int flag, StrategyUtil.DisableStatus... status) {
        checkOutSafeRegion();
        UserManager userManager = EmmSDK.getUserManager();
        if (userManager != null && EmmSDK.getUserManager().isUserVacation() && flag == 0) {
            return true;
        }
        if (flag == 1 || flag == 0) {
            for (StrategyUtil.DisableStatus ds : status) {
                if (ds.cellularRestricted && flag == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对CellularDisable进行了限制，不允许恢复！");
                    return true;
                }
            }
            return DeviceAdminHelper.enableCellularData(context, flag == 1);
        } else {
            NsLog.d("DeviceAdminHelper", "禁用Cellular配置值不正确，不处理");
        }
        return true;
    }

    private boolean restrictSdCard(int flag, StrategyUtil.DisableStatus... status) {
        checkOutSafeRegion();
        UserManager userManager = EmmSDK.getUserManager();
        if (userManager != null && EmmSDK.getUserManager().isUserVacation() && flag == 1) {
            return true;
        }
        if (flag == 1 || flag == 0) {
            for (StrategyUtil.DisableStatus ds : status) {
                if (ds.sdCardRestricted && flag == 0) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对SD卡进行了限制，不允许恢复！");
                    return true;
                }
            }
            DeviceAdminHelper.setSdCardEnabled(context, flag == 1);
        } else {
            NsLog.d("DeviceAdminHelper", "禁用SD卡配置值不正确，不处理");
        }
        return true;
    }

    /**
     * Restrictions are cleared and admin state refreshed before the owner check, so the check and
     * the wipe use current state.
     */
    public boolean factoryReset(boolean includeExtStorage) {
        NsLog.d("DeviceAdminHelper", "wipeData.... Factory reset starts.");
        try {
            clearRestrictions(context);
            refreshAdminState();
            if (DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
                // wipeFlag 1 is DevicePolicyManager.WIPE_EXTERNAL_STORAGE, so external storage is
                // wiped too.
                int wipeFlag = 1;
                boolean k = true;
                NsLog.d("DeviceAdminHelper", " do factory reset...formatSDCard:" + k + "....wipe flag:" + wipeFlag);
                // Called with no statuses, so only the vacation check and the flag can stop it.
                // Flag 1 lifts the factory-reset restriction before the wipe is issued.
                restrictRestoreFactory(wipeFlag);
                if (DeviceOwnerManager.getInstance().isDeviceOwnerApp(context)) {
                    DeviceOwnerManager.getInstance().wipeData(context, wipeFlag);
                    return true;
                } else {
                    ProfileOwnerHelper.getInstance(context).wipeData(wipeFlag);
                    return true;
                }
            } else {
                // Without an owner role, the wipe needs an active device admin. Otherwise control
                // falls through to the failure log and false.
                if (devicePolicyManager != null && adminComponent != null) {
                    if (devicePolicyManager.isAdminActive(adminComponent)) {
                        int wipeFlag = 1;
                        boolean k = true;
                        NsLog.d("DeviceAdminHelper", " do factory reset...formatSDCard:" + k + "....wipe flag:" + wipeFlag);
                        DeviceOwnerManager.getInstance().disallowFactoryReset(context, false);
                        devicePolicyManager.wipeData(wipeFlag);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            NsLog.e("DeviceAdminHelper", "exception:" + e);
        }
        NsLog.e("DeviceAdminHelper", " Factory reset is failed!");
        return false;
    }

    /**
     * From Lollipop on, this goes through the plugin services. Before that, the hidden
     * ConnectivityManager method is called by reflection.
     */
    private static boolean toggleMobileData(Context context, boolean enabled) {
        boolean success = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            success = getInstance(context).setMobileDataEnabled(enabled);
        } else {
            ConnectivityManager dataManager  = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // On the older path, only disabling is attempted. Enabling does nothing and still
            // reports success.
            if(!enabled) {
                Method dataMtd = null;
                try {
                    dataMtd = dataManager.getClass().getDeclaredMethod("setMobileDataEnabled", boolean.class);
                    dataMtd.invoke(dataManager, enabled);
                } catch (Exception e) {
                    success = false;
                    NsLog.d("DeviceAdminHelper", "toggleMobileData error,exception:"+e.toString());
                    NsLog.e("DeviceAdminHelper", "exception:" + e);
                }
            }
        }
        return success;
    }

    /**
     * Uses the same flag rules. Roaming can only be restricted by an owner app, so other devices
     * get false.
     */
    public boolean restrictRoaming(int flag, StrategyUtil.DisableStatus... status) {
        checkOutSafeRegion();
        UserManager userManager = EmmSDK.getUserManager();
        if (userManager != null && EmmSDK.getUserManager().isUserVacation() && flag == 0) {
            return true;
        }

        if (flag == 1 || flag == 0) {
            for (StrategyUtil.DisableStatus ds : status) {
                if (!ds.dataRoamingAllowed && flag == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对数据漫游配置进行了限制，不允许恢复！");
                    return true;
                }
            }
            if (DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
                DeviceOwnerManager.getInstance().disallowDataRoaming(context, flag == 0);
                return true;
            } else {
                return false;
            }
        } else {
            NsLog.d("DeviceAdminHelper", "限制移动数据漫游配置值不正确，不处理");
            return true;
        }
    }

    /**
     * Re-applies the camera policy with whatever flag and states the fields currently hold.
     */
    public void resetCameraPolicy() {
        NsLog.d("DeviceAdminHelper", "===resetDeviceCameraPolicy===");
        restrictCamera(this.cameraEnable, this.deviceState, this.compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
    }

    public boolean isCameraDisabled() {
        // Refreshed first so a newly activated or removed admin is seen. With no policy manager or
        // admin component, the camera is reported as enabled.
        refreshAdminState();
        if (devicePolicyManager != null && adminComponent != null) {
            return devicePolicyManager.getCameraDisabled(adminComponent);
        } else {
            return false;
        }
    }

    /**
     * Returns true when encryption is active, activating or was just requested. Returns false when
     * no admin is active or the device cannot encrypt.
     */
    public boolean requestEncryption(boolean toUnlock) {
        if (Build.VERSION.SDK_INT < 11) {
            return true;
        } else {
            refreshAdminState();
            if (devicePolicyManager == null || adminComponent == null || !devicePolicyManager.isAdminActive(adminComponent)) {
                return false;
            }
            int encryptStatus = devicePolicyManager.getStorageEncryptionStatus();
            if (encryptStatus == DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED) {
                NsLog.d("DeviceAdminHelper", "unsupported encrypt device");
                return false;
            }
            NsLog.d("DeviceAdminHelper", "encryptionStatus=" + encryptStatus);
            // Encryption is only started when the caller asks and it is not yet set up.
            if (toUnlock && encryptStatus == DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE) {
                Intent intent = new Intent(DevicePolicyManager.ACTION_START_ENCRYPTION);
                // Needed because the context here need not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        }
    }

    /**
     * enable true allows debugging, so the user restriction is set to the opposite value.
     */
    public void restrictDebugging(boolean enable) {
        UserManager userManager = EmmSDK.getUserManager();
        if (userManager != null && EmmSDK.getUserManager().isUserVacation() && !enable) {
            return;
        }
        String Model = Build.MODEL ;
        if (!"Lenovo TB3-X70N".equals(Model)) {
            "Lenovo TB-8703N".equals(Model);
        }
        // The plugin is preferred. The owner route is used when there is no plugin or the plugin
        // throws.
        if (PluginManager.isStandardPluginAvailable()) {
            StandardPluginService pluginService = PluginManager.getStandardPluginService();
            try {
                pluginService.setUserRestriction("no_debugging_features", !enable);
                return;
            } catch (Exception e) {
                NsLog.e("DeviceAdminHelper", "exception:" + e);
            }
        }
        if (DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
            DeviceOwnerManager.getInstance().disallowDebugging(context, !enable);
        }
    }

    /**
     * The standard plugin is tried first, then the Huawei plugin, whose call takes the inverted
     * value. Returns false when neither is present or both throw.
     */
    public boolean setMobileDataEnabled(boolean enable){
        if (PluginManager.isStandardPluginAvailable()) {
            StandardPluginService pluginService = PluginManager.getStandardPluginService();
            try {
                return pluginService.setMobileDataEnabled(enable);
            } catch (Exception e) {
                NsLog.e("DeviceAdminHelper", "standard plugin setMobileDataEnabled error:" + e);
            }
        }
        if (PluginManager.isHuaweiPluginAvailable()){
            HuaweiPluginService huaweiService = PluginManager.getHuaweiService();
            try {
                return huaweiService.setMobileDataDisabled(!enable);
            } catch (Exception e) {
                NsLog.e("DeviceAdminHelper", "huawei setMobileDataEnabled error:" + e);
            }
        }
        return false;
    }

    /**
     * Does nothing at all when the stored outProfileOwner flag is set.
     */
    public void restrictDataSync(boolean enable) {
        checkOutSafeRegion();
        boolean outProfile = PreferenceStore.getBoolean(SdkGlobals.context, "outProfileOwner");
        if (outProfile) {
            return;
        }
        UserManager userManager = EmmSDK.getUserManager();
        if (userManager != null && EmmSDK.getUserManager().isUserVacation() && !enable) {
            return;
        }
        if (PluginManager.isStandardPluginAvailable()) {
            StandardPluginService pluginService = PluginManager.getStandardPluginService();
            try {
                pluginService.setUsbDataSyncEnabled(enable);
                return;
            } catch (Exception e) {
                NsLog.e("DeviceAdminHelper", "exception:" + e);
            }
        }
        if (DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
            // A device owner blocks MTP. A profile owner passes the enable value on unchanged.
            if (DeviceOwnerManager.getInstance().isDeviceOwnerApp(context)) {
                DeviceOwnerManager.getInstance().disallowMtp(context, !enable);
            }else {
                ProfileOwnerHelper.getInstance(context).setUsbDataSyncEnabled(enable);
            }
        }
    }

    /**
     * TD双卡策略
     */
    public boolean restrictTdDualDevice(String config) {
        NsLog.d("DeviceAdminHelper", "restrictTdDualDevice,config info:" + config);
        // A null config restores the TD dual-card settings instead of applying them.
        if (config == null) {
            restoreTdDualDevice((String) null);
        } else {
            int allowWifi = RestrictionConfig.getInt(config, "allowWifi");
            int allowAudioRecord = RestrictionConfig.getInt(config, "allowAudioRecord");
            int allowBluetooth = RestrictionConfig.getInt(config, "allowBluetooth");
            int allowGps = RestrictionConfig.getInt(config, "allowGps");
            int allowUsbFileTransfer = RestrictionConfig.getInt(config, "allowUsbFileTransfer");
            // Inverted for restrictCamera. For example, allowCamera 1 passes 0, and any other
            // value passes 1.
            int disallowCamera = RestrictionConfig.getInt(config, "allowCamera") == 1 ? 0 : 1;

            //校验设备端与合规端禁用状态
            StrategyUtil.DisableStatus deviceStatus = DeviceRestriction.getDisableStatus(context);
            NsLog.d("DeviceAdminHelper", "设备禁用情况：" + deviceStatus);

            StrategyUtil.DisableStatus compliancePolicyStatus = StrategyUtil.getComplianceDisableStatus(context);
            NsLog.d("DeviceAdminHelper", "合规禁用情况：" + compliancePolicyStatus);

            FenceManager fenceMng = new FenceManager();
            List<FenceModel> fenceList = fenceMng.getFenceList(context);
            StrategyUtil.DisableStatus fenceStatus = (new FenceStrategy()).getFenceDisableStatus(fenceList);
            NsLog.d("DeviceAdminHelper", "围栏禁用情况：" + fenceStatus);

            restrictCamera(disallowCamera, deviceStatus, compliancePolicyStatus, fenceStatus);

            // Audio recording stays allowed only if both the config and the device-side status
            // allow it.
            restrictAudioRecord((allowAudioRecord == 1) && deviceStatus.audioRecordAllowed);

            restrictBluetooth(allowBluetooth, deviceStatus, compliancePolicyStatus, fenceStatus);

            // GPS is checked against the device-side status only, not compliance or fence.
            restrictGps(allowGps, 0, new StrategyUtil.DisableStatus[]{deviceStatus});

            restrictUsbData(allowUsbFileTransfer, deviceStatus, compliancePolicyStatus, fenceStatus);
        }
        // Always true, whether the config was applied or restored.
        return true;
    }

    private void clearWechatSpKeys() {
        SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance();
        sp.remove("sp_wechat_shake_key");
        sp.remove("sp_wechat_bottle_key");
        sp.remove("sp_wechat_nearby_key");
        sp.remove("sp_qq_nearby_key");
    }

    /**
     * Adds to the vendor app whitelist only the packages not already listed in push entries. For
     * example, ["a b"] with b already pushed adds only [a].
     */
    public void addPackageWhiteList(List<String> whitePkgs) {

        if (whitePkgs == null || whitePkgs.size() <= 0) {
            return;
        }
        List<PushModel> pushList = PolicyUtil.getPushList(context);
        List<String> existPkgList = new ArrayList<String>();
        List<String> needAddPkgList = new ArrayList<String>();
        // With an empty push list, nothing is added at all.
        if (pushList.size() > 0) {
            //遍历推送列表
            for (PushModel pm : pushList) {
                String pushDesc = pm.getDesc();
                List<String> devicePkgList = PolicyUtil.parsePackageList(pushDesc);
                if (devicePkgList != null && devicePkgList.size() > 0) {
                    existPkgList.addAll(devicePkgList);
                }
            }
            List<String> tempList = new ArrayList<String>();
            for (String pkgStr : whitePkgs) {
                // Splits on single spaces, so consecutive spaces produce empty names. Duplicates
                // within whitePkgs are kept.
                String[] pkgs = pkgStr.split(" ");
                if (pkgs.length > 0) {
                    Collections.addAll(tempList, pkgs);
                }
            }
            if (tempList.size() > 0) {
                needAddPkgList = tempList;
                if (existPkgList.size() > 0) {
                    needAddPkgList = new ArrayList<String>();
                    for (int i = 0; i < tempList.size(); i++) {
                        if (!existPkgList.contains(tempList.get(i))) {
                            needAddPkgList.add(tempList.get(i));
                        }
                    }
                }
            }
            if (needAddPkgList.size() > 0) {
                VendorDeviceManager.getInstance(context).addAppWhiteList(needAddPkgList);
            }
        }
    }


    /**
     * Unlike the other restrict* methods, there is no vacation check here. Only owner apps can
     * apply it, so other devices get false.
     */
    public boolean restrictAppInstall(int flag, StrategyUtil.DisableStatus... status) {
        if (flag == 1 || flag == 0) {
            for (StrategyUtil.DisableStatus ds : status) {
                if (!ds.appInstallAllowed && flag == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对安装进行了限制，不允许恢复！");
                    return true;
                }
            }
            if (DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
                DeviceOwnerManager.getInstance().disallowInstallApps(context, flag == 0);
                return true;
            } else {
                return false;
            }
        } else {
            NsLog.d("DeviceAdminHelper", "禁用安装配置值不正确，不处理");
            return true;
        }
    }

    // Reads the flag, but always reports false.
    private static boolean checkOutSafeRegion() {
        PreferenceStore.getBoolean(SdkGlobals.context, "isOutSafeRegion");
        return false;
    }


}

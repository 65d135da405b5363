package com.obvivex.emmsdk.control.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.api.UserManager;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.StrategyUtil;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.obvivex.emmsdk.component.knox.control.ISamsungAidlService;

/**
 * Applies or lifts device restrictions through the device/profile owner, vendor MDM
 * or remote service APIs. In the restrict handlers, {@code allow} is 1 to allow and 0 to restrict.
 */
public class DeviceAdminHelper {
    public static boolean enabled = true;
    public static boolean policyApplied = false;
    private final static Object instanceLock = new Object();
    private static DeviceAdminHelper instance;
    private StrategyUtil.DisableStatus deviceState;
    private StrategyUtil.DisableStatus compliancePolicyState;
    private StrategyUtil.DisableStatus extraPolicyState;
    private int pendingStatus;
    private Context context;
    private StrategyUtil.DisableStatus complianceRestriction;
    private DevicePolicyManager devicePolicyManager;
    private ComponentName componentName;

    private DeviceAdminHelper(Context context) {
        // Only the application context is held, so this long-lived instance keeps no Activity
        // alive.
        this.context = context.getApplicationContext();
        initPolicyManager();
    }

    private boolean restrictSystemSettings(int allow, StrategyUtil.DisableStatus... disables) {
        checkOutSafeRegion();
        UserManager userManager = EmmSDK.getUserManager();
        // While the user is on vacation, restrict requests (allow == 0) report success without
        // applying anything. Only requests to allow go on.
        if (null != userManager && EmmSDK.getUserManager().isUserVacation()) {
            if (allow == 0) {
                return true;
            }
        }
        NsLog.d("DeviceAdminHelper", "running to restrictSystemSettingsApp -- enable = " + allow);
        // Only 0 and 1 are accepted. Any other value is logged and returns true with nothing
        // changed.
        if ((allow == 1 || allow == 0)) {
            // Lifting is refused while any passed status still forbids the settings app. Restrict
            // requests skip this check, and empty varargs never block. Elements are dereferenced
            // without a null check.
            for (StrategyUtil.DisableStatus disable : disables) {
                if (!disable.isAllowSettings && allow == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对系统设置应用进行了限制，不允许恢复！");
                    return true;
                }
            }
        } else {
            NsLog.d("DeviceAdminHelper", "禁用系统设置应用配置值不正确，不处理");
            return true;
        }

        // The settings app is only changed through the vendor MDM on Huawei devices with an active
        // MDM. Every other device returns false.
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            if (com.obvivex.emmsdk.control.vendor.VendorMdmManager.getInstance(context).isMdmActive()) {
                return com.obvivex.emmsdk.control.vendor.VendorMdmManager.getInstance(context).setSettingsAppDisabled(allow == 1 ? false : true);
            }
        }
        return false;
    }

    private boolean restrictSystemUpdate(int allow, StrategyUtil.DisableStatus... disables) {
        NsLog.d("DeviceAdminHelper", "running to restrictSystemUpdate -- enable = " + allow);
        if ((allow == 1 || allow == 0)) {
            // Lifting needs both isAllowUpgrade and isAllowSystemUpdate to permit it. Either flag
            // alone blocks the lift.
            for (StrategyUtil.DisableStatus disable : disables) {
                if (!disable.isAllowUpgrade && allow == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对系统升级进行了限制，不允许恢复！(EMUI)");
                    return true;
                }
            }

            for (StrategyUtil.DisableStatus disable : disables) {
                if (!disable.isAllowSystemUpdate && allow == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对系统升级进行了限制，不允许恢复！");
                    return true;
                }
            }

        } else {
            NsLog.d("DeviceAdminHelper", "禁用系统升级配置值不正确，不处理!");
            return true;
        }
        // An owner app takes precedence over the vendor MDM. A device owner sets the restriction
        // directly, while a profile owner goes through ProfileOwnerHelper. Both report true
        // whatever the call achieved.
        if (com.obvivex.emmsdk.core.owner.OwnerPolicyManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
            if (com.obvivex.emmsdk.core.owner.OwnerPolicyManager.getInstance().isDeviceOwnerApp(context)) {
                com.obvivex.emmsdk.core.owner.OwnerPolicyManager.getInstance().disallowSystemUpdate(context, allow == 1 ? false : true);
            } else {
                boolean isAllowed = allow == 1;
                ProfileOwnerHelper.getInstance(context).setSystemUpdateAllowed(isAllowed);
            }
            return true;
        }

        if (com.obvivex.emmsdk.control.vendor.VendorMdmManager.getInstance(context).isMdmActive()) {
            return com.obvivex.emmsdk.control.vendor.VendorMdmManager.getInstance(context).setSystemUpdateDisabled(allow == 1 ? false : true);
        }

        return false;
    }

    private boolean restrictTimeAndDate(int allow, StrategyUtil.DisableStatus... disables) {
        NsLog.d("DeviceAdminHelper", "running to restrictTimeAndDate -- enable = " + allow);

        UserManager userManager = EmmSDK.getUserManager();
        if (null != userManager && EmmSDK.getUserManager().isUserVacation()) {
            if (allow == 0) {
                return true;
            }
        }
        if ((allow == 1 || allow == 0)) {
            for (StrategyUtil.DisableStatus disable : disables) {
                if (!disable.isAllowTimeAndDate && allow == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对修改系统日期和时间进行了限制，不允许恢复！");
                    return true;
                }
            }

        } else {
            NsLog.d("DeviceAdminHelper", "禁用修改系统日期和时间配置值不正确，不处理!");
            return true;
        }
        // Backends are tried in the order owner, vendor MDM, remote service. A remote-service
        // exception is logged and the method falls through to false.
        if (com.obvivex.emmsdk.core.owner.OwnerPolicyManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
            com.obvivex.emmsdk.core.owner.OwnerPolicyManager.getInstance().disallowModifyTime(context, allow == 1 ? false : true);
            return true;
        } else if (com.obvivex.emmsdk.control.vendor.VendorMdmManager.getInstance(context).isMdmActive()) {
            return com.obvivex.emmsdk.control.vendor.VendorMdmManager.getInstance(context).setTimeChangeDisabled(allow == 1 ? false : true);
        } else {
            if (com.obvivex.emmsdk.core.RemoteServiceManager.isServiceAvailable()) {
                ISamsungAidlService mService = com.obvivex.emmsdk.core.RemoteServiceManager.getService();
                boolean isAllowed = allow == 1;
                try {
                    mService.setDateTimeChangeAllowed(isAllowed);
                    return true;
                } catch (Exception e) {
                    NsLog.e("DeviceAdminHelper", "exception:" + e);
                }
            }
        }
        return false;

    }

    /**
     * Clears the owner policy restriction using the given helper's application context.
     */
    static void clearPolicyRestriction(DeviceAdminHelper helper) {
        com.obvivex.emmsdk.core.owner.OwnerPolicyManager.getInstance().setPolicyRestriction(helper.context, false);
    }

    /**
     * Unlike the other handlers, the vacation check blocks allow == 1 and the status check blocks
     * allow == 0 against isCameraDisabled. restrictCameraState then receives allow == 1 as true.
     */
    private boolean restrictCamera(int allow, StrategyUtil.DisableStatus... disables) {
        checkOutSafeRegion();

        UserManager userManager = EmmSDK.getUserManager();
        if (null != userManager && EmmSDK.getUserManager().isUserVacation()) {
            if (allow == 1) {
                NsLog.d("DeviceAdminHelper", "当前策略或合规对相机进行了限制，不允222许恢复！");
                return true;
            }
        }
        if ((allow == 1 || allow == 0)) {
            for (StrategyUtil.DisableStatus disable : disables) {
                // This is the only status loop that skips null elements.
                if (disable != null && disable.isCameraDisabled && allow == 0) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对相机进行了限制，不允许恢复！");
                    return true;
                }
            }
        } else {
            NsLog.d("DeviceAdminHelper", "禁用相机配置值不正确，不处理");
            return true;
        }
        return restrictCameraState(allow == 1 ? true : false);
    }

    /**
     * Each field is created at most once, and the method is synchronized so parallel calls do not
     * both build it. An exception is logged and leaves the field null.
     */
    private synchronized void initPolicyManager() {
        try {
            if (devicePolicyManager == null) {
                devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            }
            if (componentName == null) {
                componentName = new ComponentName(context, DeviceManagerReceiver.class);
            }
        } catch (Exception e) {
            NsLog.e("DeviceAdminHelper", "exception:" + e);
        }

    }

    private boolean restrictAvatar(int allow, StrategyUtil.DisableStatus... disables) {
        checkOutSafeRegion();
        if (null != EmmSDK.getUserManager()) {
            if (EmmSDK.getUserManager().isUserVacation() && allow == 0) {
                return true;
            }
        }
        if (allow == 0 || allow == 1) {
            for (StrategyUtil.DisableStatus disable : disables) {
                if (!disable.isAllowChgAvatar && allow == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对修改头像配置进行了限制，不允许恢复！");
                    return true;
                }
            }
        } else {
            NsLog.d("DeviceAdminHelper", "修改头像配置值不正确，不处理");
            return true;
        }
        // The avatar is only changed through an owner app. Without one the method returns false.
        if (com.obvivex.emmsdk.core.owner.OwnerPolicyManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
            com.obvivex.emmsdk.core.owner.OwnerPolicyManager.getInstance().disallowSetUserIcon(context, allow == 0 ? true : false);
            return true;
        }
        return false;
    }

    private boolean restrictNetworkLocation(int allow, StrategyUtil.DisableStatus... disables) {
        NsLog.d("DeviceAdminHelper", "running to restrictNetworkLocation -- enable = " + allow);

        UserManager userManager = EmmSDK.getUserManager();
        if (null != userManager && EmmSDK.getUserManager().isUserVacation()) {
            if (allow == 0) {
                return true;
            }
        }
        if ((allow == 1 || allow == 0)) {
            for (StrategyUtil.DisableStatus disable : disables) {
                if (!disable.isAllowNetworkLocation && allow == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对网络定位进行了限制，不允许恢复！");
                    return true;
                }
            }

        } else {
            NsLog.d("DeviceAdminHelper", "禁用网络定位配置值不正确，不处理!");
            return true;
        }
        // Network location is only changed through the vendor MDM.
        if (com.obvivex.emmsdk.control.vendor.VendorMdmManager.getInstance(context).isMdmActive()) {
            return com.obvivex.emmsdk.control.vendor.VendorMdmManager.getInstance(context).setNetworkLocationDisabled(allow == 1 ? false : true);
        }
        return false;
    }

    private boolean restrictNfc(int allow, StrategyUtil.DisableStatus... disables) {
        checkOutSafeRegion();
        if (null != EmmSDK.getUserManager()) {
            if (EmmSDK.getUserManager().isUserVacation() && allow == 0) {
                return true;
            }
        }
        NsLog.d("DeviceAdminHelper", "running to restrictNfc -- enable = " + allow);
        if ((allow == 1 || allow == 0)) {
            for (StrategyUtil.DisableStatus disable : disables) {
                if (!disable.isNfcDisabled && allow == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对NFC进行了限制，不允许恢复！");
                    return true;
                }
            }
        } else {
            NsLog.d("DeviceAdminHelper", "配置值不正确，不处理!");
            return true;
        }

        // Here the vendor MDM comes before the owner app, then the OEM policy service. The time
        // and date handler uses a different order.
        if (com.obvivex.emmsdk.control.vendor.VendorMdmManager.getInstance(context).isMdmActive()) {
            return com.obvivex.emmsdk.control.vendor.VendorMdmManager.getInstance(context).setNfcDisabled(allow == 1 ? false : true);
        } else if (com.obvivex.emmsdk.core.owner.OwnerPolicyManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
            com.obvivex.emmsdk.core.owner.OwnerPolicyManager.getInstance().disallowNfc(context, allow == 1 ? false : true);
            return true;
        } else if (com.obvivex.emmsdk.control.oem.OemMdmManager.getInstance(context).getPolicyService() != null) {
            return com.obvivex.emmsdk.control.oem.OemMdmManager.getInstance(context).setNfcDisabled(allow == 1 ? false : true);
        }
        return false;
    }

    /**
     * On vacation this returns true without calling restrictDeviceId.
     */
    public static final boolean restrictDefault() {

        checkOutSafeRegion();
        UserManager userManager = EmmSDK.getUserManager();
        if (null != userManager && EmmSDK.getUserManager().isUserVacation()) {
            return true;
        }
        String deviceId = DeviceUtil.getSdCardPath();

        checkOutSafeRegion();
        return getInstance(com.obvivex.emmsdk.core.ContextHolder.appContext).restrictDeviceId(deviceId, false);
    }

    private boolean restrictSafeMode(int allow, StrategyUtil.DisableStatus... disables) {
        NsLog.d("DeviceAdminHelper", "restrictSafeMode  allow : " + allow);
        UserManager userManager = EmmSDK.getUserManager();
        if (null != userManager && EmmSDK.getUserManager().isUserVacation()) {
            if (allow == 0) {
                return true;
            }
        }
        if (allow == 1 || allow == 0) {
            boolean isSafeModeDisable = false;
            // A single status with safe mode disabled is enough to refuse a lift.
            for (StrategyUtil.DisableStatus disable : disables) {
                if (disable.isSafeModeDisabled) {
                    isSafeModeDisable = true;
                    break;
                }
            }
            if (isSafeModeDisable) {
                if (allow == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对安全模式进行了限制，不允许恢复！");
                    return true;
                }
            }
        } else {
            NsLog.d("DeviceAdminHelper", "禁用安全模式配置值不正确，不处理");
            return true;
        }
        // Every branch returns true, including when no backend is available and when the remote
        // call throws.
        if (com.obvivex.emmsdk.core.owner.OwnerPolicyManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
            if (com.obvivex.emmsdk.core.owner.OwnerPolicyManager.getInstance().isDeviceOwnerApp(context)) {
                com.obvivex.emmsdk.core.owner.OwnerPolicyManager.getInstance().disallowSafeMode(context, allow == 1 ? false : true);
            } else {

                ProfileOwnerHelper.getInstance(context).setSafeModeAllowed(allow == 1 ? true : false);
            }
            return true;
        } else if (com.obvivex.emmsdk.control.vendor.VendorMdmManager.getInstance(context).isMdmActive()) {
            NsLog.d("DeviceAdminHelper", "restrictSafeMode  restrictSafeMode  run");
            return com.obvivex.emmsdk.control.vendor.VendorMdmManager.getInstance(context).setSafeModeDisabled(allow == 1 ? false : true);
        } else if (com.obvivex.emmsdk.control.oem.OemMdmManager.getInstance(context).getPolicyService() != null) {
            return com.obvivex.emmsdk.control.oem.OemMdmManager.getInstance(context).setSafeModeDisabled(allow == 1 ? false : true);
        } else if (com.obvivex.emmsdk.core.RemoteServiceManager.isServiceAvailable()) {

            String model = Build.MODEL;
            // The two listed models skip the remote call entirely.
            if (!("Lenovo TB3-X70N".equals(model) ||
                    "Lenovo TB-8703N".equals(model))) {
                ISamsungAidlService mService = com.obvivex.emmsdk.core.RemoteServiceManager.getService();
                // The value is true when restricting, because "no_safe_boot" set to true turns the
                // restriction on. For example, allow 0 passes true and allow 1 passes false.
                boolean isAllowed = allow != 1;
                try {
                    mService.setUserRestriction("no_safe_boot", isAllowed);
                } catch (Exception e) {
                    NsLog.e("DeviceAdminHelper", "exception:" + e);
                }
            }
        }
        return true;
    }

    private boolean restrictSbep(int allow, StrategyUtil.DisableStatus... disables) {
        checkOutSafeRegion();
        if (null != EmmSDK.getUserManager()) {
            if (EmmSDK.getUserManager().isUserVacation() && allow == 0) {
                return true;
            }
        }
        NsLog.d("DeviceAdminHelper", "running to restrictSbep -- enable = " + allow);
        if ((allow == 1 || allow == 0)) {
            for (StrategyUtil.DisableStatus disable : disables) {
                if (!disable.isStatusBarDisabled && allow == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对状态栏下拉菜单进行了限制，不允许恢复！");
                    return true;
                }
            }
        } else {
            NsLog.d("DeviceAdminHelper", "配置值不正确，不处理!");
            return true;
        }
        // The vendor MDM is tried before the owner app. Without either, the method returns false.
        if (com.obvivex.emmsdk.control.vendor.VendorMdmManager.getInstance(context).isMdmActive()) {
            return com.obvivex.emmsdk.control.vendor.VendorMdmManager.getInstance(context).setStatusBarDisabled(allow == 1 ? false : true);
        } else if (com.obvivex.emmsdk.core.owner.OwnerPolicyManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
            com.obvivex.emmsdk.core.owner.OwnerPolicyManager.getInstance().disallowStatusBar(context, allow == 1 ? false : true);
            return true;
        }
        return false;
    }

}

package com.obvivex.emmsdk.control.admin;

import android.content.Context;
import android.os.Build;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.api.UserManager;
import com.obvivex.emmsdk.base.spInfo.ScreenCaptureSpInfo;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.device.KnoxHelper;
import com.obvivex.emmsdk.device.owner.DeviceOwnerManager;
import com.obvivex.emmsdk.policy.admin.AdminPolicyManager;
import com.obvivex.emmsdk.policy.screencapture.ScreenCaptureObserver;
import com.obvivex.emmsdk.policy.vendor.VendorPolicyManager;
import com.obvivex.emmsdk.util.StrategyUtil;
import sdk.system.policy.user.restriction.UserRestrictionManager;

/**
 * Applies on/off device restrictions through the first available backend (device or profile owner,
 * vendor policy, admin component, Knox or a local observer). In every method `enable` 1 lifts the
 * restriction, 0 imposes it, and any other value is logged and ignored.
 */
public class DeviceAdminHelper {

    private static DeviceAdminHelper instance;
    private StrategyUtil.DisableStatus deviceState;
    /**
     * Every restrict method passes this to the policy manager singletons, so it must be set before
     * any of them runs.
     */
    private Context context;

    /**
     * Returns true when nothing was attempted (vacation user, bad value, restore blocked). The
     * owner and observer paths also return true because they report no result of their own.
     */
    private boolean restrictScreenCapture(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        checkOutSafeRegion();

        UserManager sdkCacheUserManager = EmmSDK.getUserManager();
        // A vacation user skips only imposing (enable == 0). Lifting still goes ahead. When no
        // UserManager is cached, the check is skipped.
        if (null != sdkCacheUserManager && EmmSDK.getUserManager().isUserVacation() && enable == 0) {
            return true;
        }
        NsLog.d("DeviceAdminHelper", "running to restrictScreenCapture -- enable = " + enable);

        boolean isSuccess = true;
        if (enable != 1 && enable != 0) {
            NsLog.d("DeviceAdminHelper", "禁用系统截屏配置值不正确，不处理!");
            return isSuccess;
        }
        // XOR of a value with itself is false, so `disable` starts out as "do not restrict".
        boolean disable = isSuccess ^ isSuccess;
        // If any status forbids screen capture, a restore request is refused. An empty varargs
        // list refuses nothing.
        for (StrategyUtil.DisableStatus disableStatus : disableStatuses) {
            if (!disableStatus.isAllowScreenCapture && enable == 1) {
                NsLog.d("DeviceAdminHelper", "当前策略或合规对系统截屏进行了限制，不允许恢复！");
                return isSuccess;
            }
        }
        // Owner rights come before vendor policy. For example, enable 0 passes true to
        // disallowScreenCapture, and its result is not read.
        if (DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
            DeviceOwnerManager.getInstance().disallowScreenCapture(context, 1 != enable ? isSuccess : disable);
        } else if (VendorPolicyManager.getInstance(context).isPolicyAvailable()) {
            VendorPolicyManager instance = VendorPolicyManager.getInstance(context);
            if (1 != enable) {
                disable = isSuccess;
            }
            isSuccess = instance.restrictScreenCapture(disable);
        } else {
            boolean disable2 = !isSuccess;
            if (1 == enable) {
                disable2 = isSuccess;
            }
            if (disable2) {
                ScreenCaptureSpInfo.setScreenCaptureState("1");
                ScreenCaptureObserver.startObserving();
            } else {
                ScreenCaptureSpInfo.setScreenCaptureState("0");
                ScreenCaptureObserver.stopObserving(context);
            }
        }
        return isSuccess;
    }

    /**
     * Uses vendor policy only, and never for a profile owner app. Without it the result is false.
     */
    private boolean restrictSlot2(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        checkOutSafeRegion();

        UserManager sdkCacheUserManager = EmmSDK.getUserManager();
        if (null != sdkCacheUserManager && EmmSDK.getUserManager().isUserVacation() && enable == 0) {
            return true;
        }

        NsLog.d("DeviceAdminHelper", "running to restrictSlot2 -- enable = " + enable);


        boolean isSuccess = true;
        if (enable != 1 && enable != 0) {
            NsLog.d("DeviceAdminHelper", "禁用卡槽2配置值不正确，不处理!");
            return isSuccess;
        } else {
            // Starts as "do not restrict". It is set to true only when enable is 0.
            boolean disable = isSuccess ^ isSuccess;
            for (StrategyUtil.DisableStatus disableStatus : disableStatuses) {
                if (!disableStatus.isAllowSlot2 && enable == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对卡槽2进行了限制，不允许恢复！");
                    return isSuccess;
                }
            }
            if (VendorPolicyManager.getInstance(context).isPolicyAvailable() && !DeviceOwnerManager.getInstance().isProfileOwnerApp(context)) {
                VendorPolicyManager instance = VendorPolicyManager.getInstance(context);
                if (1 != enable) {
                    disable = isSuccess;
                }
                isSuccess = instance.restrictSlot2(disable);
            } else {
                isSuccess = false;
            }



            return isSuccess;
        }

    }

    /**
     * Acts only when Build.MANUFACTURER equals "huawei" in any letter case and vendor policy is
     * available. Otherwise the result is false.
     */
    private boolean restrictSlot2Data(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        checkOutSafeRegion();

        UserManager sdkCacheUserManager = EmmSDK.getUserManager();
        if (null != sdkCacheUserManager && EmmSDK.getUserManager().isUserVacation() && enable == 0) {
            return true;
        }

        NsLog.d("DeviceAdminHelper", "running to restrictSlot2Data -- enable = " + enable);


        boolean isSuccess = true;
        if (enable != 1 && enable != 0) {
            NsLog.d("DeviceAdminHelper", "禁用卡槽2数据配置值不正确，不处理!");
            return isSuccess;
        } else {
            boolean disable = isSuccess ^ isSuccess;
            for (StrategyUtil.DisableStatus disableStatus : disableStatuses) {
                if (!disableStatus.isAllowSlot2Data && enable == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对卡槽2数据进行了限制，不允许恢复！");
                    return isSuccess;
                }
            }
            int vendorType = DeviceUtil.vendorType;
            if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && VendorPolicyManager.getInstance(context).isPolicyAvailable()) {
                VendorPolicyManager instance = VendorPolicyManager.getInstance(context);
                if (1 != enable) {
                    disable = isSuccess;
                }
                isSuccess = instance.restrictSlot2Data(disable);
            } else {
                isSuccess = false;
            }
            return isSuccess;
        }
    }

    /**
     * For 0 or 1, the result is always false, whether or not the admin call ran. Only the vacation
     * and bad-value exits return true.
     */
    private boolean restrictSmsIn(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        NsLog.d("DeviceAdminHelper", "running to restrictSms in-- enable = " + enable);
        UserManager sdkCacheUserManager = EmmSDK.getUserManager();
        if (null != sdkCacheUserManager && EmmSDK.getUserManager().isUserVacation() && enable == 0) {
            return true;
        } else {
            boolean isSuccess = true;
            if (enable == 1 || enable == 0) {
                for (StrategyUtil.DisableStatus disableStatus : disableStatuses) {
                    if (disableStatus.isNetworkLocked && enable == 1) {
                        NsLog.d("DeviceAdminHelper", "当前策略或合规对接收短信进行了限制，不允许恢复！");
                        return isSuccess;
                    }
                }
                // Without an admin component nothing is applied, and the method still returns
                // false.
                if (AdminPolicyManager.getInstance(context).getAdminComponent() != null) {
                    AdminPolicyManager instance = AdminPolicyManager.getInstance(context);
                    // `isSuccess` doubles as the restrict flag here: enable 0 leaves it true
                    // (restrict) and enable 1 makes it false.
                    if (1 == enable) {
                        isSuccess = false;
                    }
                    instance.restrictSmsIn(isSuccess);
                }
                return false;
            } else {
                NsLog.d("DeviceAdminHelper", "配置值不正确，不处理!");
                return isSuccess;
            }
        }
    }

    /**
     * Same shape as restrictSmsIn: valid input returns false, and the admin call's own result is
     * not read.
     */
    private boolean restrictSmsOut(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        NsLog.d("DeviceAdminHelper", "running to restrictSms out-- enable = " + enable);
        UserManager sdkCacheUserManager = EmmSDK.getUserManager();
        if (null != sdkCacheUserManager && EmmSDK.getUserManager().isUserVacation() && enable == 0) {
            return true;
        } else {
            boolean isSuccess = true;
            if (enable == 1 || enable == 0) {
                for (StrategyUtil.DisableStatus disableStatus : disableStatuses) {
                    if (disableStatus.isDataRoamingLocked && enable == 1) {
                        NsLog.d("DeviceAdminHelper", "当前策略或合规对发送短信进行了限制，不允许恢复！");
                        return isSuccess;
                    }
                }
                if (AdminPolicyManager.getInstance(context).getAdminComponent() != null) {
                    AdminPolicyManager instance = AdminPolicyManager.getInstance(context);
                    if (1 == enable) {
                        isSuccess = false;
                    }
                    instance.restrictSmsOut(isSuccess);
                }
                return false;
            } else {
                NsLog.d("DeviceAdminHelper", "配置值不正确，不处理!");
                return isSuccess;
            }
        }
    }

    /**
     * Unlike its siblings, this has no vacation check. A bad value or a blocked restore returns
     * true, and missing vendor policy returns false.
     */
    private boolean restrictSystemBrowser(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        NsLog.d("DeviceAdminHelper", "running to restrictSystemBrowser -- enable = " + enable);

        boolean isSuccess = false;
        if (enable != 1 && enable != 0) {
            NsLog.d("DeviceAdminHelper", "禁用系统浏览器配置值不正确，不处理!");
            return true;
        } else {
            // Both flags start false. `disable` becomes true only for enable 0.
            boolean disable = isSuccess;
            for (StrategyUtil.DisableStatus disableStatus : disableStatuses) {
                if (!disableStatus.isAllowBrowser && enable == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对系统浏览器进行了限制，不允许恢复！");
                    return true;
                }
            }
            if (VendorPolicyManager.getInstance(context).isPolicyAvailable()) {
                VendorPolicyManager instance = VendorPolicyManager.getInstance(context);
                if (1 != enable) {
                    disable = !isSuccess;
                }
                isSuccess = instance.restrictSystemBrowser(disable);
            }


            return isSuccess;
        }
    }

    /**
     * Tried in order: owner rights, vendor policy, then Knox. If none applies, or Knox throws, the
     * result is false.
     */
    private boolean restrictUnknownSourceAppInstall(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        NsLog.d("DeviceAdminHelper", "running to restrictUnknownSourceAppInstall -- enable = " + enable);
        UserManager sdkCacheUserManager = EmmSDK.getUserManager();
        if (null != sdkCacheUserManager && EmmSDK.getUserManager().isUserVacation() && enable == 0) {
            return true;
        } else {
            boolean isSuccess = true;
            if (enable != 1 && enable != 0) {
                NsLog.d("DeviceAdminHelper", "禁用安装未知来源配置值不正确，不处理!");
                return isSuccess;
            } else {
                boolean disable = isSuccess ^ isSuccess;
                for (StrategyUtil.DisableStatus disableStatus : disableStatuses) {
                    if (!disableStatus.isAllowUnknownSourceAppInstall && enable == 1) {
                        NsLog.d("DeviceAdminHelper", "当前策略或合规对安装未知来源进行了限制，不允许恢复！");
                        return isSuccess;
                    }
                }
                if (DeviceOwnerManager.getInstance().isDeviceOrProfileOwnerApp(context)) {
                    // The owner path reports true without reading the call's result.
                    DeviceOwnerManager.getInstance().disallowInstallUnknownSource(context, 1 != enable ? isSuccess : disable);
                } else {
                    boolean disableRestriction = false;
                    if (VendorPolicyManager.getInstance(context).isPolicyAvailable()) {
                        VendorPolicyManager instance = VendorPolicyManager.getInstance(context);
                        if (1 != enable) {
                            disableRestriction = true;
                        }
                        isSuccess = instance.restrictUnknownSourceAppInstall(disableRestriction);
                    } else {
                        if (KnoxHelper.isKnoxAvailable()) {
                            UserRestrictionManager instance2 = KnoxHelper.getInstance();
                            if (1 != enable) {
                                disableRestriction = true;
                            }
                            try {
                                // Matches the value of Android's
                                // UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES key. True in the
                                // second argument sets the restriction.
                                instance2.setUserRestriction("no_install_unknown_sources", disableRestriction);
                                // Returns here so that the false assignment below applies only
                                // when Knox is missing or the call threw.
                                return isSuccess;
                            } catch (Exception e) {
                                NsLog.e("DeviceAdminHelper", "exception:" + e);
                            }
                        } else {
                            String model = Build.MODEL;
                            // 特殊设备，目前不做处理
                            if ("Lenovo TB3-X70N".equals(model) || "Lenovo TB-8703N".equals(model)) {
                            }

                        }
                        isSuccess = false;
                    }
                }
                return isSuccess;
            }
        }
    }

    /**
     * The return value comes from the vendor call alone. The admin component is also told
     * afterwards, and its result is ignored.
     */
    private boolean restrictUsbData(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        checkOutSafeRegion();
        UserManager sdkCacheUserManager = EmmSDK.getUserManager();
        // Left true on a bad value, so an ignored value reads as success.
        boolean isSuccess = true;
        if (null != sdkCacheUserManager && EmmSDK.getUserManager().isUserVacation() && enable == 0) {
            return true;
        } else {
            NsLog.d("DeviceAdminHelper", "running to restrictUsbData -- enable = " + enable);
            if (enable != 1 && enable != 0) {
                NsLog.d("DeviceAdminHelper", "配置值不正确，不处理!");
            } else {
                for (StrategyUtil.DisableStatus disableStatus : disableStatuses) {
                    if (!disableStatus.isUsbFileTransferEnable && enable == 1) {
                        NsLog.d("DeviceAdminHelper", "当前策略或合规对USB调试模式、数据传输进行了限制，不允许恢复！");
                        return true;
                    }
                }
                if (VendorPolicyManager.getInstance(context).isPolicyAvailable()) {
                    VendorPolicyManager instance = VendorPolicyManager.getInstance(context);
                    // 1 != enable is the restrict flag: enable 0 gives true, enable 1 gives false.
                    isSuccess = instance.restrictUsbData(1 != enable);
                } else {
                    isSuccess = false;
                }
                // Runs even when the vendor path failed or is absent, so the admin component gets
                // the same setting.
                if (AdminPolicyManager.getInstance(context).getAdminComponent() != null) {
                    AdminPolicyManager instance2 = AdminPolicyManager.getInstance(context);
                    instance2.restrictUsbData(1 != enable);
                }
            }
            return isSuccess;
        }
    }

    /**
     * A restore is refused if any status has isUsbOtgDisabled set. With no usable backend, the
     * method returns true.
     */
    private boolean restrictUsbOtg(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        checkOutSafeRegion();

        UserManager sdkCacheUserManager = EmmSDK.getUserManager();
        if (null != sdkCacheUserManager && EmmSDK.getUserManager().isUserVacation() && enable == 0) {
            return true;
        }

        if (enable == 1 || enable == 0) {
            boolean disable = false;
            for (StrategyUtil.DisableStatus disableStatus : disableStatuses) {
                if (disableStatus.isUsbOtgDisabled) {
                    disable = true;
                    break;
                }
            }
            if (disable && enable == 1) {
                NsLog.d("DeviceAdminHelper", "当前策略或合规对USBOtg进行了限制，不允许恢复！");
                return true;
            }
            int vendorType = DeviceUtil.vendorType;
            // The vendor path is used only on Huawei devices. Everything else falls back to the
            // admin component.
            if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && VendorPolicyManager.getInstance(context).isPolicyAvailable()) {
                return VendorPolicyManager.getInstance(context).restrictUsbOtg(enable != 1);
            } else if (AdminPolicyManager.getInstance(context).getAdminComponent() != null) {
                return AdminPolicyManager.getInstance(context).restrictUsbOtg(enable != 1);
            } else {
                return true;
            }
        } else {
            NsLog.d("DeviceAdminHelper", "禁用USBOtg配置值不正确，不处理");
            return true;
        }
    }

    /**
     * Here `enable` 1 means voice allowed. The requested state is stored before any backend is
     * tried.
     */
    private boolean restrictVoice(int enable, StrategyUtil.DisableStatus... disableStatus) {
        checkOutSafeRegion();

        UserManager sdkCacheUserManager = EmmSDK.getUserManager();
        if (null != sdkCacheUserManager && EmmSDK.getUserManager().isUserVacation() && enable == 0) {
            return true;
        }

        boolean isSuccess = true;
        boolean disable = 1 != enable;
        NsLog.d("DeviceAdminHelper", "running to restrictVoice -- enable = " + enable);
        // Since `disable` is 1 != enable, this test holds exactly for enable 0 or 1.
        if (!disable || enable == 0) {

            for (StrategyUtil.DisableStatus disableStatus2 : disableStatus) {
                if (!disableStatus2.isVoiceDisabled && 1 == enable) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对通话进行了限制，不允许恢复！");
                    return true;
                }
            }
            NsLog.d("DeviceAdminHelper", "running to restrictVoice 禁用通话  = " + disable);
            // 保存通话的管控状态
            SharedPreferenceUtil.getInstance().putBoolean("phone", disable);

            if (VendorPolicyManager.getInstance(context).isPolicyAvailable()) {
                isSuccess = VendorPolicyManager.getInstance(context).restrictVoice(disable);
            } else {
                isSuccess = false;
            }


        } else {
            NsLog.d("DeviceAdminHelper", "配置值不正确，不处理!");
        }
        return isSuccess;
    }


    /**
     * A restore is refused if any status has isLockScreenEnabled set. The restrict flag is enable
     * == 0, and the method returns true when no admin component exists.
     */
    private boolean restrictUsbMtp(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        UserManager sdkCacheUserManager = EmmSDK.getUserManager();
        if (null != sdkCacheUserManager && EmmSDK.getUserManager().isUserVacation() && enable == 0) {
            return true;
        }
        if (enable == 1 || enable == 0) {
            boolean disable = false;
            for (StrategyUtil.DisableStatus screenLockStatus : disableStatuses) {
                if (screenLockStatus.isLockScreenEnabled) {
                    disable = true;
                    break;
                }
            }
            if (disable && enable == 1) {
                NsLog.d("DeviceAdminHelper", "当前策略或合规对USB MTP进行了限制，不允许恢复！");
                return true;
            } else if (AdminPolicyManager.getInstance(context).getAdminComponent() != null) {
                return AdminPolicyManager.getInstance(context).restrictUsbMtp(enable == 0);
            } else {
                return true;
            }
        } else {
            NsLog.d("DeviceAdminHelper", "禁用USB MTP 配置值不正确，不处理");
            return true;
        }
    }

    /**
     * Same shape as restrictSmsIn: for 0 or 1 the result is always false, and the restrict flag is
     * true only for enable 0.
     */
    private boolean restrictPhoneCallIn(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        NsLog.d("DeviceAdminHelper", "running to restrict phone call in -- enable = " + enable);
        UserManager sdkCacheUserManager = EmmSDK.getUserManager();
        if (null != sdkCacheUserManager && EmmSDK.getUserManager().isUserVacation() && enable == 0) {
            return true;
        } else {
            boolean isSuccess = true;
            if (enable == 1 || enable == 0) {
                for (StrategyUtil.DisableStatus disableStatus : disableStatuses) {
                    if (disableStatus.isBackupEnabled && enable == 1) {
                        NsLog.d("DeviceAdminHelper", "当前策略或合规对电话拨入进行了限制，不允许恢复！");
                        return isSuccess;
                    }
                }
                if (AdminPolicyManager.getInstance(context).getAdminComponent() != null) {
                    AdminPolicyManager instance = AdminPolicyManager.getInstance(context);
                    if (1 == enable) {
                        isSuccess = false;
                    }
                    instance.restrictPhoneCallIn(isSuccess);
                }
                return false;
            } else {
                NsLog.d("DeviceAdminHelper", "配置值不正确，不处理!");
                return isSuccess;
            }
        }
    }


}

package com.obvivex.emmsdk.control.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.api.UserManager;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.StrategyUtil;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.obvivex.emmsdk.component.knox.control.ISamsungAidlService;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl;
import com.obvivex.emmsdk.admin.helper.ProfileOwnerHelper;
import com.obvivex.emmsdk.policy.admin.AdminPolicyManager;
import com.obvivex.emmsdk.policy.screencapture.ScreenCaptureObserver;
import android.content.Intent;
import android.text.TextUtils;
import com.obvivex.emmsdk.base.model.AppConfigModel;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.component.knox.util.SafeUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.util.AppConfigUtil;
import com.obvivex.emmsdk.util.ConfigKeys;
import com.obvivex.emmsdk.policy.util.DeviceStatusUtil;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.sdk.SafeSdk;
import java.util.List;
import android.net.ConnectivityManager;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.base.spInfo.ConfigSpInfo;
import com.obvivex.emmsdk.component.net.response.info.DeviceConfig;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.device.MdmPluginManager;
import com.obvivex.emmsdk.mdm.police.PoliceRestriction;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import mdm.plugin.IMdmPluginService;
import android.util.Log;
import com.obvivex.emm.support.util.NetworkUtil;
import com.obvivex.emm.support.util.CommonUtils;
import com.obvivex.emmsdk.base.model.PresetDeviceOwnerConfigModel;
import com.obvivex.emmsdk.base.spInfo.DeviceSpInfo;
import com.obvivex.emmsdk.component.knox.util.KnoxUtil;
import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.core.EmmCore;
import com.obvivex.emmsdk.manager.app.AppPolicyHelper;
import com.obvivex.emmsdk.manager.huawei.HuaweiHelper;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import com.obvivex.emmsdk.manager.policy.SafePolicyHelper;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.manager.task.TaskManager;
import com.obvivex.emmsdk.strategy.DisableUtil;
import com.obvivex.emmsdk.util.ReportRequestUtil;
import com.obvivex.emmsdk.util.StrategyUtil.DisableStatus;
import com.obvivex.emmsdk.service.PromptService;
import java.io.File;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.RemoteException;
import com.obvivex.emmsdk.base.spInfo.LocationFenceInfo;
import com.obvivex.emmsdk.dgec.dged.EmuiFenceState;
import com.obvivex.emmsdk.core.action.UserActionRecorder;
import com.obvivex.emmsdk.core.RemoteServiceManager;
import com.obvivex.emmsdk.service.AudioRecordMonitorService;
import taurus.SystemPropertyUtils;
import com.obvivex.emmsdk.component.knox.EdmTypeEnums;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;
import com.obvivex.emmsdk.policy.huawei.HuaweiAppPolicyFlags;
import com.obvivex.emmsdk.base.spInfo.ManagePolicyInfo;
import com.obvivex.emmsdk.base.spInfo.DeviceInfo;
import com.obvivex.emmsdk.base.spInfo.RestrictionSettings;
import com.obvivex.emmsdk.core.db.FencePolicyDao;
import com.obvivex.emmsdk.core.fence.FenceDisableStatusParser;
import com.obvivex.emm.huaweiplugin.aidl.IHuaweiPluginService;

/**
 * Applies or lifts device restrictions through the device/profile owner, vendor MDM
 * or remote service APIs. In the restrict handlers, {@code allow} is 1 to allow and 0 to restrict.
 * Applies on/off device restrictions through the first available backend (device or profile owner,
 * vendor policy, admin component, Knox or a local observer). In every method `enable` 1 lifts the
 * restriction, 0 imposes it, and any other value is logged and ignored.
 * Applies device restrictions through whichever channel the device offers: device or profile
 * owner, vendor manager, or plugin services. Most restrict* methods take an int flag where 1 lifts
 * the restriction and 0 applies it. Any other value is logged and ignored. The DisableStatus
 * varargs are the policy, compliance or fence states that must agree before a restriction is
 * lifted.
 * Applies device restrictions through whichever channel the device offers: vendor MDM services,
 * the MDM plugin, device or profile owner rights, or plain platform APIs. Most restrict methods
 * take 1 to allow and 0 to forbid, and ignore any other value.
 * 设备管理辅助类，该类用来设置已注册设备的限制信息
 * 管理设备策略帮助类
 */
@SuppressWarnings("unused")
public class DeviceAdminHelper {
    /** True once this class is loaded; reading it is how the SDK's init loads the class early. */
    public static final boolean sInited;

    static {
        sInited = true;
    }

    public static boolean enabled = true;
    public static boolean policyApplied = false;
    /**
     * Monitor for the second null check in getInstance, so that two threads racing on first use
     * cannot both construct a helper.
     */
    private final static Object instanceLock = new Object();
    /**
     * The one helper built by getInstance. clearSpKeys reads this field directly, so getInstance
     * must have run before clearSpKeys is called, or that call throws NullPointerException.
     */
    private static DeviceAdminHelper instance;
    /**
     * These status fields are filled by restrictionDevice from the device policy, the compliance
     * state and the fence parser, and resetCameraPolicy passes them back to restrictCamera. They
     * stay null until restrictionDevice has taken its branch where PushJsonUtil.isSdCardAllowed is
     * false.
     */
    private StrategyUtil.DisableStatus deviceState;
    private StrategyUtil.DisableStatus compliancePolicyState;
    private StrategyUtil.DisableStatus extraPolicyState;
    private int pendingStatus;
    /**
     * Application context taken in the constructor; because the helper is a process-wide
     * singleton, holding the application context keeps no Activity alive.
     */
    private Context context;
    /**
     * Despite its place among the compliance fields, restrictionDevice fills this one from
     * FenceDisableStatusParser, so it carries the fence state.
     */
    private StrategyUtil.DisableStatus complianceRestriction;
    /**
     * Both are built lazily by initPolicyManager; componentName always names DeviceManagerReceiver
     * as the admin, and adminComponent is a copy of it used by most DevicePolicyManager calls
     * below.
     */
    private DevicePolicyManager devicePolicyManager;
    private ComponentName componentName;

    /**
     * Stores the application context twice (context and appContext both point to it) and builds
     * the policy manager at once, so handlers that read devicePolicyManager without calling
     * initPolicyManager, such as restrictFingerprintUnlock, still find it set.
     */
    private DeviceAdminHelper(Context context) {
        this.context = context.getApplicationContext();
        this.appContext = this.context;
        initPolicyManager();
    }

    /**
     * Settings access is only changed through the vendor plugin, and only when the manufacturer
     * string matches; on other devices the checks still run and false is returned. Example: allow
     * 1 with one status whose isAllowSettings is false logs the refusal and returns true without
     * touching the device.
     */
    private boolean restrictSystemSettings(int allow, StrategyUtil.DisableStatus... disables) {
        checkOutSafeRegion();
        UserManager userManager = EmmSDK.getUserManager();
        // A vacation user keeps full use of the device: a request to restrict (0) is reported done
        // without any change, while a request to lift (1) goes on normally.
        if (null != userManager && EmmSDK.getUserManager().isUserVacation()) {
            if (allow == 0) {
                return true;
            }
        }
        NsLog.d("DeviceAdminHelper", "running to restrictSystemSettingsApp -- enable = " + allow);
        // The status veto applies only to lifting, so any status can block allow 1, but none can
        // block allow 0.
        if ((allow == 1 || allow == 0)) {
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

        // The plugin takes the disable sense, so allow 1 becomes false and allow 0 becomes true.
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
                return HuaWeiPolicyManager.getInstance(context).restrictSystemSettingsApp(allow == 1 ? false : true);
            }
        }
        return false;
    }

    /**
     * No vacation check here, so a vacation user can still have updates blocked. Two status flags
     * are checked in turn; either being false in any status refuses a lift.
     */
    private boolean restrictSystemUpdate(int allow, StrategyUtil.DisableStatus... disables) {
        NsLog.d("DeviceAdminHelper", "running to restrictSystemUpdate -- enable = " + allow);
        if ((allow == 1 || allow == 0)) {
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
        // Owner rights are tried before the vendor plugin. The device owner receives the disable
        // sense (true blocks updates), while ProfileOwnerHelper receives the allow sense, so the
        // two calls get opposite booleans for the same request. The owner path reports true
        // without looking at a result.
        if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            if (DeviceOwnerManagerImpl.getInstance().isDeviceOwnerApp(context)) {
                DeviceOwnerManagerImpl.getInstance().setSystemUpdatePolicy(context, allow == 1 ? false : true);
            } else {
                boolean isAllowed = allow == 1;
                ProfileOwnerHelper.getInstance(context).setSystemUpdateAllowed(isAllowed);
            }
            return true;
        }

        // Reached only without owner rights; the plugin's own result is returned, and with no
        // plugin the method reports false.
        if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
            return HuaWeiPolicyManager.getInstance(context).restrictSystemUpdate(allow == 1 ? false : true);
        }

        return false;
    }

    /**
     * Three channels are tried in order: owner rights, the vendor plugin, then the AIDL service
     * from RemoteServiceManager. The first one present decides, and only the AIDL path can fail
     * back to false through an exception.
     */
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
        // The owner call applies to device and profile owner alike through disallowModifyTime,
        // with true meaning the time may not be changed.
        if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            DeviceOwnerManagerImpl.getInstance().disallowModifyTime(context, allow == 1 ? false : true);
            return true;
        } else if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
            return HuaWeiPolicyManager.getInstance(context).restrictTimeAndDate(allow == 1 ? false : true);
        } else {
            // The AIDL service takes the allow sense (true lets the user change date and time);
            // any exception from the remote call is logged and the method falls through to false.
            if (RemoteServiceManager.isServiceAvailable()) {
                ISamsungAidlService mService = RemoteServiceManager.getService();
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
     * Called from the worker thread in clearDevice; it clears the owner's policy restriction using
     * the helper's stored context rather than the thread's captured one.
     */
    static void clearPolicyRestriction(DeviceAdminHelper helper) {
        DeviceOwnerManagerImpl.getInstance().setPolicyRestriction(helper.context, false);
    }

    /**
     * allow is the camera pattern, 1 to disable and 0 to allow. Unlike the other handlers, the
     * vacation check blocks allow == 1 and the status check blocks allow == 0 against
     * isCameraDisabled. restrictCamera(boolean) then receives allow == 1 as true.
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
                // Null entries are skipped, which lets resetCameraPolicy run before
                // restrictionDevice has filled the stored statuses.
                if (disable != null && disable.isCameraDisabled && allow == 0) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对相机进行了限制，不允许恢复！");
                    return true;
                }
            }
        } else {
            NsLog.d("DeviceAdminHelper", "禁用相机配置值不正确，不处理");
            return true;
        }
        // restrictCamera(boolean) does the work through DevicePolicyManager.setCameraDisabled.
        // Example: restrictionDevice with allowCamera 0 stores pattern 1, which arrives here and
        // becomes setCameraDisabled(true) if the admin is active.
        return restrictCamera(allow == 1);
    }

    /**
     * Synchronized so that two threads cannot both build the manager. Only missing fields are
     * filled, so repeated calls are cheap; any exception, for example a missing system service, is
     * logged and leaves the fields as they were.
     */
    private synchronized void initPolicyManager() {
        try {
            if (devicePolicyManager == null) {
                devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            }
            if (componentName == null) {
                componentName = new ComponentName(context, DeviceManagerReceiver.class);
            }
            // Refreshed on every call so that adminComponent follows componentName; handlers that
            // test adminComponent call this method first.
            adminComponent = componentName;
        } catch (Exception e) {
            NsLog.e("DeviceAdminHelper", "exception:" + e);
        }

    }

    /**
     * Only owner rights apply this restriction; without them the checks run and false is returned.
     * disallowSetUserIcon receives true for allow 0, blocking avatar changes.
     */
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
        // The owner path reports true without a result from the call.
        if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            DeviceOwnerManagerImpl.getInstance().disallowSetUserIcon(context, allow == 0 ? true : false);
            return true;
        }
        return false;
    }

    /**
     * Only the vendor plugin applies this restriction; without it the method reports false after
     * the checks.
     */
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
        // The plugin takes the disable sense, so allow 0 becomes true.
        if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
            return HuaWeiPolicyManager.getInstance(context).restrictNetworkLocation(allow == 1 ? false : true);
        }
        return false;
    }

    /**
     * Checks the status field isNfcEnabled, so a status with NFC turned off refuses a lift.
     */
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
                if (!disable.isNfcEnabled && allow == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对NFC进行了限制，不允许恢复！");
                    return true;
                }
            }
        } else {
            NsLog.d("DeviceAdminHelper", "配置值不正确，不处理!");
            return true;
        }

        // Three channels in order: the vendor plugin when it reports itself active, owner rights,
        // then the plugin's service when it is bound even though the active check failed. The
        // first match decides and the rest are not tried.
        if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
            return HuaWeiPolicyManager.getInstance(context).restrictNfc(allow == 1 ? false : true);
        } else if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            DeviceOwnerManagerImpl.getInstance().disallowNfc(context, allow == 1 ? false : true);
            return true;
        } else if (HuaWeiPolicyManager.getInstance(context).getPluginService() != null) {
            return HuaWeiPolicyManager.getInstance(context).restrictNfc(allow == 1 ? false : true);
        }
        return false;
    }

    /**
     * Static helper that reopens storage access. A vacation user returns true at once. The
     * instance is fetched with EmmSdk.appContext, which must be set before this is called, and the
     * result is setSdCardAccess's, which is false when the admin plugin is not connected.
     */
    public static final boolean restrictDefault() {

        checkOutSafeRegion();
        UserManager userManager = EmmSDK.getUserManager();
        if (null != userManager && EmmSDK.getUserManager().isUserVacation()) {
            return true;
        }
        // The value is the external storage path from DeviceUtil, passed straight to
        // setSdCardAccess as the path to reopen.
        String deviceId = DeviceUtil.getSdCardPath();

        checkOutSafeRegion();
        return getInstance(EmmSdk.appContext).setSdCardAccess(deviceId, true);
    }

    /**
     * Unlike most handlers, the veto here comes from a single boolean gathered across all
     * statuses, and every path through the method returns true, so callers cannot tell whether a
     * channel applied the change.
     */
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
            // Any one status with isSafeModeDisabled set is enough to refuse allow 1.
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
        // Owner rights first: the device owner gets the disable sense through disallowSafeMode,
        // the profile owner gets the allow sense through setSafeModeAllowed.
        if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            if (DeviceOwnerManagerImpl.getInstance().isDeviceOwnerApp(context)) {
                DeviceOwnerManagerImpl.getInstance().disallowSafeMode(context, allow == 1 ? false : true);
            } else {

                ProfileOwnerHelper.getInstance(context).setSafeModeAllowed(allow == 1 ? true : false);
            }
            return true;
        } else if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
            NsLog.d("DeviceAdminHelper", "restrictSafeMode  restrictSafeMode  run");
            return HuaWeiPolicyManager.getInstance(context).restrictSafeMode(allow == 1 ? false : true);
        } else if (HuaWeiPolicyManager.getInstance(context).getPluginService() != null) {
            return HuaWeiPolicyManager.getInstance(context).restrictSafeMode(allow == 1 ? false : true);
        } else if (RemoteServiceManager.isServiceAvailable()) {

            // The AIDL path is skipped for the two model strings listed. For other models the
            // restriction flag passed is true when allow is 0, so no_safe_boot is set; a failing
            // call is logged and true is still returned.
            String model = Build.MODEL;
            if (!("Lenovo TB3-X70N".equals(model) ||
                    "Lenovo TB-8703N".equals(model))) {
                ISamsungAidlService mService = RemoteServiceManager.getService();
                boolean isAllowed = allow != 1;
                try {
                    mService.setUserRestriction("no_safe_boot", isAllowed);
                } catch (Exception e) {
                    NsLog.e("DeviceAdminHelper", "exception:" + e);
                }
            }
        }
        // Reached on every path that gets past the checks, including when no channel was present.
        return true;
    }

    /**
     * Vendor plugin first, then the owner's status bar switch, which is the same call
     * restrictPulldownMenu uses; with neither the method reports false.
     */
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
                if (!disable.isSbepEnabled && allow == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对状态栏下拉菜单进行了限制，不允许恢复！");
                    return true;
                }
            }
        } else {
            NsLog.d("DeviceAdminHelper", "配置值不正确，不处理!");
            return true;
        }
        // Both channels take the disable sense, so allow 1 turns into false and the status bar is
        // usable again.
        if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
            return HuaWeiPolicyManager.getInstance(context).restrictSbep(allow == 1 ? false : true);
        } else if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            DeviceOwnerManagerImpl.getInstance().disableStatusBar(context, allow == 1 ? false : true);
            return true;
        }
        return false;
    }



    /**
     * Returns the vendor plugin's result on that path and true on the other paths, including
     * invalid values, vacation skips and vetoed lifts.
     */
    private boolean restrictScreenCapture(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        checkOutSafeRegion();

        UserManager sdkCacheUserManager = EmmSDK.getUserManager();
        if (null != sdkCacheUserManager && EmmSDK.getUserManager().isUserVacation() && enable == 0) {
            return true;
        }
        NsLog.d("DeviceAdminHelper", "running to restrictScreenCapture -- enable = " + enable);

        boolean isSuccess = true;
        if (enable != 1 && enable != 0) {
            NsLog.d("DeviceAdminHelper", "禁用系统截屏配置值不正确，不处理!");
            return isSuccess;
        }
        // isSuccess ^ isSuccess is false, so disable starts false and becomes true only when
        // enable is 0.
        boolean disable = isSuccess ^ isSuccess;
        for (StrategyUtil.DisableStatus disableStatus : disableStatuses) {
            if (!disableStatus.isAllowScreenCapture && enable == 1) {
                NsLog.d("DeviceAdminHelper", "当前策略或合规对系统截屏进行了限制，不允许恢复！");
                return isSuccess;
            }
        }
        // For the owner call, 1 != enable ? isSuccess : disable gives true for enable 0 and false
        // for enable 1, so screen capture is blocked only for 0.
        if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            DeviceOwnerManagerImpl.getInstance().disallowScreenCapture(context, 1 != enable ? isSuccess : disable);
        } else if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
            HuaWeiPolicyManager instance = HuaWeiPolicyManager.getInstance(context);
            if (1 != enable) {
                disable = isSuccess;
            }
            isSuccess = instance.restrictScreenCapture(disable);
        } else {
            // Without owner or plugin, the allow flag is stored through ManagePolicyInfo as "1"
            // for enable 1 and "0" for enable 0, and ScreenCaptureObserver is started or stopped
            // to match.
            boolean disable2 = !isSuccess;
            if (1 == enable) {
                disable2 = isSuccess;
            }
            if (disable2) {
                ManagePolicyInfo.setAllowScreenShot("1");
                ScreenCaptureObserver.startObserving();
            } else {
                ManagePolicyInfo.setAllowScreenShot("0");
                ScreenCaptureObserver.stopObserving(context);
            }
        }
        return isSuccess;
    }

    /**
     * Only the vendor plugin handles the second SIM slot, and only outside a profile owner.
     * Example: enable 0 with the plugin active and no profile owner gives restrictSlot2(true) and
     * returns the plugin's result; with a profile owner the method returns false without a call.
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
            boolean disable = isSuccess ^ isSuccess;
            for (StrategyUtil.DisableStatus disableStatus : disableStatuses) {
                if (!disableStatus.isAllowSlot2 && enable == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对卡槽2进行了限制，不允许恢复！");
                    return isSuccess;
                }
            }
            // The profile owner test keeps this call out of work profiles; there the method
            // reports false.
            if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive() && !DeviceOwnerManagerImpl.getInstance().isProfileOwnerApp(context)) {
                HuaWeiPolicyManager instance = HuaWeiPolicyManager.getInstance(context);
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
     * Same shape as restrictSlot2, but gated on the manufacturer string and the plugin rather than
     * on profile ownership.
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
            // Returns the plugin's result; on any other manufacturer, or without the plugin,
            // false.
            if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
                HuaWeiPolicyManager instance = HuaWeiPolicyManager.getInstance(context);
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
     * Handles incoming SMS only through AdminPolicyManager's admin component. After a valid
     * request the method reports false whether or not the component was present; only vacation
     * skips, vetoed lifts and invalid values report true.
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
                    // The refusal reads isNetworkLocked from each status, so any status with that
                    // flag set blocks allow 1.
                    if (disableStatus.isNetworkLocked && enable == 1) {
                        NsLog.d("DeviceAdminHelper", "当前策略或合规对接收短信进行了限制，不允许恢复！");
                        return isSuccess;
                    }
                }
                // isSuccess doubles as the flag passed on: it stays true for enable 0 and turns
                // false for enable 1, so the admin component gets the block sense.
                if (AdminPolicyManager.getInstance(context).getAdminComponent() != null) {
                    AdminPolicyManager instance = AdminPolicyManager.getInstance(context);
                    if (1 == enable) {
                        isSuccess = false;
                    }
                    instance.restrictSmsIn(isSuccess);
                }
                // Reached after the admin call or when no admin component exists; both report
                // false.
                return false;
            } else {
                NsLog.d("DeviceAdminHelper", "配置值不正确，不处理!");
                return isSuccess;
            }
        }
    }

    /**
     * Mirror of restrictSmsIn for outgoing SMS; the refusal reads isDataRoamingLocked from each
     * status, and a valid request reports false after the admin call.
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
     * No vacation check here, so a vacation user can still have the browser blocked. Only the
     * vendor plugin applies the change; without it the method returns false.
     */
    private boolean restrictSystemBrowser(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        NsLog.d("DeviceAdminHelper", "running to restrictSystemBrowser -- enable = " + enable);

        boolean isSuccess = false;
        if (enable != 1 && enable != 0) {
            NsLog.d("DeviceAdminHelper", "禁用系统浏览器配置值不正确，不处理!");
            return true;
        } else {
            // disable starts from isSuccess, which is false, and turns true only for enable 0.
            boolean disable = isSuccess;
            for (StrategyUtil.DisableStatus disableStatus : disableStatuses) {
                if (!disableStatus.isAllowBrowser && enable == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对系统浏览器进行了限制，不允许恢复！");
                    return true;
                }
            }
            // The plugin's result becomes the return value.
            if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
                HuaWeiPolicyManager instance = HuaWeiPolicyManager.getInstance(context);
                if (1 != enable) {
                    disable = !isSuccess;
                }
                isSuccess = instance.restrictSystemBrowser(disable);
            }


            return isSuccess;
        }
    }

    /**
     * Channel order: owner rights, then the vendor plugin, then the AIDL service. The owner path
     * reports true without a result; the plugin path returns the plugin's result.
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
                if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
                    // 1 != enable ? isSuccess : disable is true for enable 0 and false for enable
                    // 1.
                    DeviceOwnerManagerImpl.getInstance().disallowInstallUnknownSource(context, 1 != enable ? isSuccess : disable);
                } else {
                    boolean disableRestriction = false;
                    if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
                        HuaWeiPolicyManager instance = HuaWeiPolicyManager.getInstance(context);
                        if (1 != enable) {
                            disableRestriction = true;
                        }
                        isSuccess = instance.restrictUnknownSourceAppInstall(disableRestriction);
                    } else {
                        // The AIDL user restriction no_install_unknown_sources gets true for
                        // enable 0, which sets it. A successful call returns true at once; an
                        // exception is logged and falls through to false, as does the case with no
                        // service.
                        if (RemoteServiceManager.isServiceAvailable()) {
                            ISamsungAidlService instance2 = RemoteServiceManager.getService();
                            if (1 != enable) {
                                disableRestriction = true;
                            }
                            try {
                                instance2.setUserRestriction("no_install_unknown_sources", disableRestriction);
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
     * Allows (true) or blocks (false) file transfer over USB, as restrictUsbData does for a policy.
     */
    public boolean setUsbFileTransfer(boolean enable) {
        return restrictUsbData(enable ? 1 : 0);
    }

    /**
     * The vendor plugin and AdminPolicyManager are both called when present; the return is the
     * plugin's result, or false without the plugin. An invalid value reports true, as does a
     * vacation skip or a vetoed lift.
     */
    private boolean restrictUsbData(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        checkOutSafeRegion();
        UserManager sdkCacheUserManager = EmmSDK.getUserManager();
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
                // 1 != enable is the disable sense, so enable 0 blocks USB data.
                if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
                    HuaWeiPolicyManager instance = HuaWeiPolicyManager.getInstance(context);
                    isSuccess = instance.restrictUsbData(1 != enable);
                } else {
                    isSuccess = false;
                }
                // Runs in addition to the plugin call, so on a device with both channels both are
                // set; its result does not change the value returned.
                if (AdminPolicyManager.getInstance(context).getAdminComponent() != null) {
                    AdminPolicyManager.getInstance(context).restrictUsbData(1 != enable);
                }
            }
            return isSuccess;
        }
    }

    /**
     * The veto is one boolean gathered across all statuses: any status with isUsbOtgDisabled
     * refuses allow 1.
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
            // Vendor plugin when the manufacturer matches, then the admin component; each returns
            // its own result. With neither, true is reported although nothing changed.
            if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
                return HuaWeiPolicyManager.getInstance(context).restrictUsbOtg(enable != 1);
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
     * Stores the requested call state in SharedPreferences under "phone" before applying it, so
     * the stored value follows the request even when no channel is present. Only the vendor plugin
     * applies it; otherwise false.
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
        // disable is false only for enable 1, so this test passes for exactly enable 1 or 0.
        // Example: enable 2 gives disable true, and since 2 is not 0 both halves fail and the
        // method logs and returns true.
        if (!disable || enable == 0) {

            for (StrategyUtil.DisableStatus disableStatus2 : disableStatus) {
                if (!disableStatus2.isVoiceEnabled && 1 == enable) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对通话进行了限制，不允许恢复！");
                    return true;
                }
            }
            NsLog.d("DeviceAdminHelper", "running to restrictVoice 禁用通话  = " + disable);
            // 保存通话的管控状态
            SharedPreferenceUtil.getInstance().putBoolean("phone", disable);

            // The plugin's result is returned; without the plugin the stored preference is the
            // only change and false is reported.
            if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
                isSuccess = HuaWeiPolicyManager.getInstance(context).restrictVoice(disable);
            } else {
                isSuccess = false;
            }


        } else {
            NsLog.d("DeviceAdminHelper", "配置值不正确，不处理!");
        }
        return isSuccess;
    }


    /**
     * The veto reads isLockScreenEnabled from each status; any one set refuses allow 1. The admin
     * component receives enable == 0 as its block flag, and without the component true is
     * reported.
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
                // Returns AdminPolicyManager's result for the USB MTP change.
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
     * Same pattern as restrictSmsIn for incoming calls; the veto reads isBackupEnabled, and after
     * a valid request the method reports false.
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
                // isSuccess is reused as the block flag: true for enable 0, false for enable 1.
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



    public static boolean active = true;
    /**
     * Set by removeAdmin on its manufacturer-specific path just before removeActiveAdmin, so a
     * second call returns early; it is not cleared anywhere in this class.
     */
    public static boolean removing;
    private StrategyUtil.DisableStatus deviceDisableStatus;
    private StrategyUtil.DisableStatus complianceDisableStatus;
    private StrategyUtil.DisableStatus fenceDisableStatus;
    private int adminMode;

    /**
     * 禁用语音通话呼出
     */
    private boolean restrictCallOut(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        NsLog.d("DeviceAdminHelper", "running to restrict Phone call out -- enable = " + enable);

        if (null != EmmSDK.getUserManager() && EmmSDK.getUserManager().isUserVacation() && enable == 0) {
            return true;
        }

        if (enable != 1 && enable != 0) {
            NsLog.d("DeviceAdminHelper", "配置值不正确，不处理!");
            return true;
        }

        // The refusal reads isCallRecordEnabled from each status; any status with it set blocks
        // allow 1.
        for (StrategyUtil.DisableStatus disableStatuse : disableStatuses) {
            if (disableStatuse.isCallRecordEnabled && enable == 1) {
                NsLog.d("DeviceAdminHelper", "当前策略或合规对电话拨出进行了限制，不允许恢复！");
                return true;
            }
        }
        // Applied only through the admin component, with true blocking outgoing calls. After a
        // valid request the method reports false either way.
        if (AdminPolicyManager.getInstance(context).getAdminComponent() != null) {
            boolean disableCall = enable == 1 ? false : true;
            AdminPolicyManager.getInstance(context).restrictCallOut(disableCall);
        }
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
            // Here the parameter named disable is the allow flag: 1 lifts the block and 0 applies
            // it, and any status with isUninstallEnable false refuses 1.
            if (!disableStatuse.isUninstallEnable && disable == 1) {
                NsLog.d("DeviceAdminHelper", "当前策略或合规对应用卸载进行了限制，不允许恢复！");
                return true;
            }
        }

        boolean restricted = false;
        // Only owner rights apply this; disallowUninstallApps receives true for 0. Without owner
        // rights the method returns false.
        if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            //设置是否禁用卸载控制
            boolean disableUninstall = disable == 0;
            DeviceOwnerManagerImpl.getInstance().disallowUninstallApps(context, disableUninstall);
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
        // Steps run in order: show the launcher icon again, clear the browser blacklist, uninstall
        // managed apps, clear device data, then broadcast the removal, so listeners hear it only
        // after local cleanup has run.
        try {
            int mode = SafeSdk.DEFAULT_MODE;

            // Uses the global EmmSdk.appContext rather than this helper's context; both are
            // application contexts.
            AppUtil.setAppIconEnable(EmmSdk.appContext, true);

            clearSafeBrowserBlacklist();
            //删除所有的应用
            removeInstalledApps();
            DeviceStatusUtil.clearDeviceData(context, retainData, true, false);
            Intent intent = new Intent("com.nq.mdm.broadcast.removedevice");
            context.sendBroadcast(intent);
            // The app's own guard (DingguardCore) hears the removal under its prefix and signs out.
            context.sendBroadcast(new Intent("com.obvivex.dingguard.broadcast.removedevice"));
            return true;
        } catch (Exception e) {
            // Any exception stops the remaining steps, including both broadcasts, and false is
            // returned.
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
        // A null config means the policy was withdrawn, and every restriction is lifted through
        // cancelAllRestrictions instead of being applied one by one.
        if (null == config) {
            NsLog.d("DeviceAdminHelper", "restrict xiao mi Device, config info:" + config);
            cancelAllRestrictions((String) null);
        } else {
            NsLog.d("DeviceAdminHelper", "restrict xiao mi Device, config info:" + config);
            int allowGPS = PushJsonUtil.getIntByTag(config, "allowGps");
            int forceOpenGPS = PushJsonUtil.getIntByTag(config, "forceOpenGps");
            int allowBluetooth = PushJsonUtil.getIntByTag(config, "allowBluetooth");
            int allowMTP = PushJsonUtil.getIntByTag(config, "allowMTP");
            int allowUSBOtg = PushJsonUtil.getIntByTag(config, "allowUSBOtg");
            int disableSDCard = PushJsonUtil.getIntByTag(config, "disableSDCard");
            int allowUsbFileTransfer = PushJsonUtil.getIntByTag(config, "allowUsbFileTransfer");
            int allowWifi = PushJsonUtil.getIntByTag(config, "allowWifi");
            int allowNFC = PushJsonUtil.getIntByTag(config, "allowNFC");
            int allowCallIn = PushJsonUtil.getIntByTag(config, "allowCallIn");//允许通话呼入
            int allowCallOut = PushJsonUtil.getIntByTag(config, "allowCallOut");//允许通话呼出
            int allowMsmIn = PushJsonUtil.getIntByTag(config, "allowMsmIn");//允许短信呼入
            int allowMsmOut = PushJsonUtil.getIntByTag(config, "allowMsmOut");//允许短信呼出

            // The device, compliance and active fence statuses are built once and passed to each
            // handler below, so any of them can refuse a lift.
            StrategyUtil.DisableStatus deviceStatus = SafePolicyHelper.getDisablePolicy(context);
            NsLog.d("DeviceAdminHelper", "设备禁用情况：" + deviceStatus);
            StrategyUtil.DisableStatus complianceStatus = StrategyUtil.getDisableStatus(context);
            NsLog.d("DeviceAdminHelper", "合规禁用情况：" + complianceStatus);
            List<FenceModel> fenceModels = new FencePolicyDao().getActivePolicies(context);
            StrategyUtil.DisableStatus fenceStatus = new FenceDisableStatusParser().getFenceDisableStatus(fenceModels);
            NsLog.d("DeviceAdminHelper", "围栏禁用情况：" + fenceStatus);
            // restrictGpsForce takes forceOpenGps as its second argument; with allowGps 1 and
            // forceOpenGps 0, a status with isGpsForceOpen still raises it to 1 inside that
            // method.
            restrictGpsForce(allowGPS, forceOpenGPS, new StrategyUtil.DisableStatus[]{deviceStatus, complianceStatus, fenceStatus});
            restrictBluetooth(allowBluetooth, deviceStatus, complianceStatus, fenceStatus);
            restrictUsbOtg(allowUSBOtg, deviceStatus, complianceStatus, fenceStatus);
            // disableSDCard keeps its policy sense here: 1 disables the card and 0 reopens it.
            disableSdCard(disableSDCard, deviceStatus, complianceStatus, fenceStatus);
            restrictUsbData(allowUsbFileTransfer, deviceStatus, complianceStatus, fenceStatus);
            restrictNfc(allowNFC, deviceStatus, complianceStatus, fenceStatus);
            restrictUsbMtp(allowMTP, deviceStatus, complianceStatus, fenceStatus);

            restrictPhoneCallIn(allowCallIn, deviceStatus, complianceStatus, fenceStatus);
            restrictCallOut(allowCallOut, deviceStatus, complianceStatus, fenceStatus);
            restrictSmsIn(allowMsmIn, deviceStatus, complianceStatus, fenceStatus);
            restrictSmsOut(allowMsmOut, deviceStatus, complianceStatus, fenceStatus);


        }
        // Reports true whatever the handlers returned.
        return true;
    }

    /**
     * 修改壁纸
     *
     * @param enable, 0：不允许; 1、允许;
     */
    public boolean restrictWallpaper(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        // Builds the policy manager first, though only owner rights are used below; without them
        // the method returns false after the checks.
        initPolicyManager();
        UserManager userManager = EmmSDK.getUserManager();
        if (userManager != null) {
            boolean vacation = userManager.isUserVacation();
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
            if (!disableStatuse.isAllowChgWallPaper && enable == 1) {
                NsLog.d("DeviceAdminHelper", "当前策略或合规对修改墙纸配置进行了限制，不允许恢复！");
                return true;
            }
        }

        // disallowSetWallpaper receives true for enable 0, so a lift clears the owner's wallpaper
        // restriction.
        if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            DeviceOwnerManagerImpl.getInstance().disallowSetWallpaper(context, enable == 0);

            return true;
        }
        return false;
    }

    /**
     * 设备锁屏api
     */
    public boolean lockScreen() {
        try {
            initPolicyManager();
            // lockNow is called only while this app is an active device admin; otherwise, or on
            // any exception, false is returned.
            if (devicePolicyManager != null && componentName != null && devicePolicyManager.isAdminActive(componentName)) {
                devicePolicyManager.lockNow();
                return true;
            }
        } catch (Exception e) {
            NsLog.e("DeviceAdminHelper", "exception:" + e);
        }
        return false;

    }

    public void removeAdmin() {
        // On the matching manufacturer a removal in progress is remembered in removing, so
        // repeated calls do nothing; on other devices each call asks to remove the admin again
        // while it is active.
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            if (removing) {
                NsLog.d("DeviceAdminHelper", "device manager is removing...");
                return;
            }
            initPolicyManager();
            if (devicePolicyManager != null && componentName != null && devicePolicyManager.isAdminActive(componentName)) {
                removing = true;
                devicePolicyManager.removeActiveAdmin(componentName);
            }
        } else {
            initPolicyManager();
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
        // The outcome is only logged; callers such as removeDevice get no result and continue
        // either way.
        NsLog.d("DeviceAdminHelper", "removeAllBlackUrlList result:" + result);
    }

    /**
     * 移动热点
     *
     * @param disable         0： 不允许， 1：允许
     */
    public void restrictHotspot(int disable, StrategyUtil.DisableStatus... disableStatuses) {
        // Unlike the other handlers this one reads the out-of-region flag itself, and does nothing
        // at all while the device is outside the region and the app works in a profile.
        boolean outSafeRegion = SharedPreferenceUtil.getInstance().getBoolean("isOutSafeRegion", false);
        boolean workInProfile = AppUtil.isWorkInProfile(EmmSdk.appContext);
        NsLog.d("DeviceAdminHelper", "restrictHotspot  allow :" + disable + "  isOutRegion = " + outSafeRegion + "  isWorkInProfile = " + workInProfile);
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

        // Here disable is the allow flag (1 allows the hotspot). Any status with isHotspot set
        // refuses 1.
        if (disable == 1 || disable == 0) {
            boolean disableHotspot = false;
            for (StrategyUtil.DisableStatus disableStatuse : disableStatuses) {
                if (disableStatuse.isHotspot) {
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
        // Blocking closes a running hotspot at once through ConfigKeys and records WifiHotspot as
        // true; lifting only records false.
        if (disable == 0) {
            NsLog.i("DeviceAdminHelper", "禁用个人热点");
            NsLog.i("DeviceAdminHelper", "当前个人热点状态  :" + ConfigKeys.getHotspotState(context));

            ConfigKeys.closeHotspot(context);
            ManagePolicyInfo.setWifiHotspot(true);

        } else {

            ManagePolicyInfo.setWifiHotspot(false);
        }
        // The device owner sets a user restriction, and the profile owner goes through
        // ProfileOwnerHelper with the allow flag. Without either, the vendor SDK gets the raw 0/1
        // value. If none applies, only the hotspot close and the stored flag take effect.
        if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            if (DeviceOwnerManagerImpl.getInstance().isDeviceOwnerApp(context)) {
                DeviceOwnerManagerImpl.getInstance().disallowHotSpot(context, disable != 1);
            } else {
                ProfileOwnerHelper.getInstance(context).restrictHotSpot(disable == 1);
            }

        } else {
            if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
                HuaWeiPolicyManager.getInstance(context).restrictHotspot(disable);
            }
        }

    }

    /**
     * 删除所有的应用
     */
    public void removeInstalledApps() {
        try {
            int mode = SafeSdk.DEFAULT_MODE;

            List<AppConfigModel> appconfigs = AppConfigUtil.getSupportedAppConfigs(EmmSdk.appContext);
            // Each supported app config is checked on its own: apps that AppUtil.skipUninstall
            // names are left, and an uninstall is requested only when a version code is found.
            for (AppConfigModel appconfig : appconfigs) {
                boolean skipUninstall = AppUtil.skipUninstall(EmmSdk.appContext, appconfig.getPkgName());
                if (skipUninstall) {
                    continue;
                }

                //手机未安装该应用时跳过
                int installed = AppUtil.getInstalledAppVersionCode(EmmSdk.appContext, appconfig.getPkgName());
                // -1 means the package is not installed, so there is nothing to remove.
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
        // The context is the application context, and starting an activity from outside an
        // Activity needs FLAG_ACTIVITY_NEW_TASK.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);
    }

    /**
     * Control restrict sms
     *
     * @param enable 1 可发信息  0 禁用发信息
     */
    public boolean restrictSms(int enable, StrategyUtil.DisableStatus... disableStatuses) {
        initPolicyManager();
        // While the stored outProfileOwner flag is set, SMS requests are ignored and reported
        // done, before the vacation check is even made.
        boolean outProfileOwner = SharedPreferenceUtil.getInstance().getBoolean("outProfileOwner", false);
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

        // disable is false only for enable 1, so the test passes for exactly 1 or 0; any other
        // value reaches the log below and returns true.
        if (!disable || enable == 0) {
            for (StrategyUtil.DisableStatus disableStatus : disableStatuses) {
                if (!disableStatus.isSmsEnabled && enable == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对短信进行了限制，不允许恢复！");
                    return true;
                }
            }
            NsLog.d("DeviceAdminHelper", "running to restrictVoice 禁用通话  = " + disable);
            SharedPreferenceUtil isdisablesmssp = SharedPreferenceUtil.getInstance();
            // The requested state is stored under "sms" before any channel is tried, so it is kept
            // even when no channel applies it.
            isdisablesmssp.putBoolean("sms", disable);
            boolean res = false;
            // Vendor plugin first, then owner rights. The device owner receives the disable sense,
            // the profile owner the allow sense (enable == 1). With neither the method returns
            // false.
            if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
                res = HuaWeiPolicyManager.getInstance(context).restrictSms(disable);
            } else if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
                if (DeviceOwnerManagerImpl.getInstance().isDeviceOwnerApp(context)) {
                    DeviceOwnerManagerImpl.getInstance().disallowSMS(context, disable);
                } else {
                    ProfileOwnerHelper.getInstance(context).restrictSms(enable == 1);
                }
                res = true;
            }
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
        // Here enable means disable the card. A vacation user's request to disable is reported
        // done without change.
        getInstance(context).initPolicyManager();
        UserManager userManager = EmmSDK.getUserManager();
        if (userManager != null) {
            boolean vacation = userManager.isUserVacation();
            if (vacation && enable) {
                return true;
            }
        }

        NsLog.d("DeviceAdminHelper", "禁用SD卡：" + enable);
        // Channel order: vendor plugin, admin component, owner rights; the first present decides,
        // and only when none is present does the path-based access call below run.
        if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
            return HuaWeiPolicyManager.getInstance(context).restrictSdCard(enable);

        } else if (AdminPolicyManager.getInstance(context).getAdminComponent() != null) {
            return AdminPolicyManager.getInstance(context).restrictSdCard(enable);
        } else if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {

            DeviceOwnerManagerImpl.getInstance().disallowSdCard(context, enable);

            return true;
        } else {

            // The disable flag is stored before the path is resolved, so it is saved even when no
            // path is found.
            DeviceInfo.setDisableSdcardKey(enable);

            String sdCardPath = DeviceInfo.getSdcardPath();
            NsLog.d("DeviceAdminHelper", "配置文件中SD卡路径为：" + sdCardPath);

            // Path resolution falls back step by step: the stored path, then DeviceUtil's external
            // card path, then the platform's external storage directory. Example: an empty stored
            // path and an empty DeviceUtil result leave the platform path.
            if (TextUtils.isEmpty(sdCardPath)) {
                sdCardPath = DeviceUtil.getSdCardPath();
                NsLog.d("DeviceAdminHelper", "该路径为空，尝试读取外置SD卡路径，结果为：" + sdCardPath);
            }
            if (TextUtils.isEmpty(sdCardPath)) {
                sdCardPath = Environment.getExternalStorageDirectory().getPath();
                NsLog.d("DeviceAdminHelper", "该路径为空，尝试读取内置SD卡路径，结果为：" + sdCardPath);
            }

            NsLog.d("DeviceAdminHelper", "最终使用SD卡路径为：" + sdCardPath);
            if (TextUtils.isEmpty(sdCardPath)) {
                return true;
            }
            // Disabling passes accessible false to setSdCardAccess and enabling passes true; the
            // result is the admin plugin's, false when it is not connected.
            if (enable) {
                getInstance(context).initPolicyManager();
                int mode = SafeSdk.DEFAULT_MODE;
                return getInstance(EmmSdk.appContext).setSdCardAccess(sdCardPath, false);
            } else {
                getInstance(context).initPolicyManager();
                int mode = SafeSdk.DEFAULT_MODE;
                return getInstance(EmmSdk.appContext).setSdCardAccess(sdCardPath, true);
            }
        }
    }



    private ComponentName adminComponent;
    private int cameraEnable;

    /**
     * Channel order: owner rights, vendor plugin, then the MdmPluginManager service. The device
     * owner gets the disable sense, while ProfileOwnerHelper and the admin plugin get the allow
     * sense (flag == 1).
     */
    private boolean restrictRestoreFactory(int flag, StrategyUtil.DisableStatus... status) {
        NsLog.d("DeviceAdminHelper", "running to restrictRestoreFactory -- enable = " + flag);
        UserManager userManager = EmmSDK.getUserManager();
        if (userManager != null && EmmSDK.getUserManager().isUserVacation() && flag == 0) {
            return true;
        }
        if (flag == 1 || flag == 0) {
            for (StrategyUtil.DisableStatus ds : status) {
                if (!ds.isAllowRestoreFactory && flag == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对恢复出厂设置进行了限制，不允许恢复！");
                    return true;
                }
            }
            // Both owner paths report true without a result from the call.
            if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
                if (DeviceOwnerManagerImpl.getInstance().isDeviceOwnerApp(context)) {
                    DeviceOwnerManagerImpl.getInstance().disallowFactoryReset(context, flag == 1 ? false : true);
                    return true;
                } else {
                    ProfileOwnerHelper.getInstance(context).setFactoryResetEnabled(flag == 1);
                    return true;
                }
            } else if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
                return HuaWeiPolicyManager.getInstance(context).restrictRestoreFactory(flag != 1);
            } else {
                // A failing plugin call is logged and the method falls through to false.
                if (MdmPluginManager.isPluginActive()) {
                    IMdmPluginService pluginService = MdmPluginManager.getPluginService();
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
     * The veto reads isCellularDisabled from each status, and any one set refuses flag 1. Accepted
     * requests go to the static enableCellularData, whose result is returned; invalid values
     * report true.
     */
    public boolean restrictCellular(int flag, StrategyUtil.DisableStatus... status) {
        checkOutSafeRegion();
        UserManager userManager = EmmSDK.getUserManager();
        if (userManager != null && EmmSDK.getUserManager().isUserVacation() && flag == 0) {
            return true;
        }
        if (flag == 1 || flag == 0) {
            for (StrategyUtil.DisableStatus ds : status) {
                if (ds.isCellularDisabled && flag == 1) {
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

    /**
     * For this handler flag 1 disables the card. So the vacation check skips 1, and the veto reads
     * isSDCardDisabled to refuse 0, the reverse of most handlers.
     */
    private boolean restrictSdCard(int flag, StrategyUtil.DisableStatus... status) {
        checkOutSafeRegion();
        UserManager userManager = EmmSDK.getUserManager();
        if (userManager != null && EmmSDK.getUserManager().isUserVacation() && flag == 1) {
            return true;
        }
        if (flag == 1 || flag == 0) {
            for (StrategyUtil.DisableStatus ds : status) {
                if (ds.isSDCardDisabled && flag == 0) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对SD卡进行了限制，不允许恢复！");
                    return true;
                }
            }
            // The static restrictSdCard's result is not used; after a valid request this method
            // reports true.
            restrictSdCard(context, flag == 1);
        } else {
            NsLog.d("DeviceAdminHelper", "禁用SD卡配置值不正确，不处理");
        }
        return true;
    }

    /**
     * Every restriction is lifted first through cancelAllRestrictions, then the device is wiped
     * either as an owner or as an active device admin. includeExtStorage does not change the wipe
     * flag, which is 1 on both paths.
     */
    public boolean factoryReset(boolean includeExtStorage) {
        NsLog.d("DeviceAdminHelper", "wipeData.... Factory reset starts.");
        try {
            cancelAllRestrictions((String) null);
            initPolicyManager();
            if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
                int wipeFlag = 1;
                boolean k = true;
                NsLog.d("DeviceAdminHelper", " do factory reset...formatSDCard:" + k + "....wipe flag:" + wipeFlag);
                // No statuses are passed, so nothing can refuse this lift of the factory-reset
                // block before the wipe.
                restrictRestoreFactory(wipeFlag);
                if (DeviceOwnerManagerImpl.getInstance().isDeviceOwnerApp(context)) {
                    DeviceOwnerManagerImpl.getInstance().wipeData(context, wipeFlag);
                    return true;
                } else {
                    ProfileOwnerHelper.getInstance(context).wipeData(wipeFlag);
                    return true;
                }
            } else {
                if (devicePolicyManager != null && adminComponent != null) {
                    if (devicePolicyManager.isAdminActive(adminComponent)) {
                        int wipeFlag = 1;
                        boolean k = true;
                        NsLog.d("DeviceAdminHelper", " do factory reset...formatSDCard:" + k + "....wipe flag:" + wipeFlag);
                        // The owner's factory-reset block is cleared before wipeData, even though
                        // this path is taken only when the app is neither device nor profile
                        // owner.
                        DeviceOwnerManagerImpl.getInstance().disallowFactoryReset(context, false);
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
     * From API 21 the change goes through setMobileDataEnabled and the plugins. On older releases
     * only disabling is attempted, by calling ConnectivityManager's hidden setMobileDataEnabled
     * through reflection; enabling there makes no call and reports true.
     */
    private static boolean toggleMobileData(Context context, boolean enabled) {
        boolean success = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            success = getInstance(context).setMobileDataEnabled(enabled);
        } else {
            ConnectivityManager dataManager  = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reflection failures set success to false; the caller then tries once more.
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
     * Only owner rights apply this; disallowDataRoaming receives true for flag 0. Without owner
     * rights the method returns false.
     */
    public boolean restrictRoaming(int flag, StrategyUtil.DisableStatus... status) {
        checkOutSafeRegion();
        UserManager userManager = EmmSDK.getUserManager();
        if (userManager != null && EmmSDK.getUserManager().isUserVacation() && flag == 0) {
            return true;
        }

        if (flag == 1 || flag == 0) {
            for (StrategyUtil.DisableStatus ds : status) {
                if (!ds.isAllowDataRoaming && flag == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对数据漫游配置进行了限制，不允许恢复！");
                    return true;
                }
            }
            if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
                DeviceOwnerManagerImpl.getInstance().disallowDataRoaming(context, flag == 0);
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
     * Reapplies the camera pattern and statuses stored by restrictionDevice. Before any policy
     * ran, cameraPattern is 0 and the statuses are null, which restrictCamera skips, so the camera
     * is allowed; disableCamera relies on this to undo its temporary change.
     */
    public void resetCameraPolicy() {
        NsLog.d("DeviceAdminHelper", "===resetDeviceCameraPolicy===");
        restrictCamera(this.cameraPattern, this.deviceState, this.compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
    }

    /**
     * Reads the camera state this admin set; false when the manager or admin component is missing.
     */
    public boolean isCameraDisabled() {
        initPolicyManager();
        if (devicePolicyManager != null && adminComponent != null) {
            return devicePolicyManager.getCameraDisabled(adminComponent);
        } else {
            return false;
        }
    }

    /**
     * Before API 11 the call reports true at once. Otherwise an active admin is required and an
     * unsupported device reports false; the encryption screen opens only when toUnlock is set and
     * encryption is inactive. Every other case, including encryption already active, reports true.
     */
    public boolean requestEncryption(boolean toUnlock) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return true;
        } else {
            initPolicyManager();
            if (devicePolicyManager == null || adminComponent == null || !devicePolicyManager.isAdminActive(adminComponent)) {
                return false;
            }
            int encryptStatus = devicePolicyManager.getStorageEncryptionStatus();
            if (encryptStatus == DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED) {
                NsLog.d("DeviceAdminHelper", "unsupported encrypt device");
                return false;
            }
            NsLog.d("DeviceAdminHelper", "encryptionStatus=" + encryptStatus);
            // The screen is started from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (toUnlock && encryptStatus == DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE) {
                Intent intent = new Intent(DevicePolicyManager.ACTION_START_ENCRYPTION);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        }
    }

    /**
     * enable is the allow sense. A vacation user's request to forbid debugging is skipped.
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
        // The admin plugin first; a successful call ends the method, while a failing call is
        // logged and falls through to owner rights.
        if (MdmPluginManager.isPluginActive()) {
            IMdmPluginService pluginService = MdmPluginManager.getPluginService();
            try {
                pluginService.setUserRestriction("no_debugging_features", !enable);
                return;
            } catch (Exception e) {
                NsLog.e("DeviceAdminHelper", "exception:" + e);
            }
        }
        if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            DeviceOwnerManagerImpl.getInstance().disallowDebugMode(context, !enable);
        }
    }

    /**
     * The admin plugin first, then the vendor plugin, which takes the disable sense (!enable). An
     * exception on either is logged and the next option tried; false when neither succeeds.
     */
    public boolean setMobileDataEnabled(boolean enable){
        if (MdmPluginManager.isPluginActive()) {
            IMdmPluginService pluginService = MdmPluginManager.getPluginService();
            try {
                return pluginService.setMobileDataEnabled(enable);
            } catch (Exception e) {
                NsLog.e("DeviceAdminHelper", "standard plugin setMobileDataEnabled error:" + e);
            }
        }
        if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()){
            try {
                return HuaWeiPolicyManager.getInstance(context).restrictCellular(!enable);
            } catch (Exception e) {
                NsLog.e("DeviceAdminHelper", "huawei setMobileDataEnabled error:" + e);
            }
        }
        return false;
    }

    /**
     * Skipped while outProfileOwner is stored, and for a vacation user's request to disable. The
     * admin plugin first, then owner rights: the device owner blocks MTP with !enable and the
     * profile owner gets the allow sense.
     */
    public void restrictDataSync(boolean enable) {
        checkOutSafeRegion();
        boolean outProfile = SharedPreferenceUtil.getInstance().getBoolean("outProfileOwner", false);
        if (outProfile) {
            return;
        }
        UserManager userManager = EmmSDK.getUserManager();
        if (userManager != null && EmmSDK.getUserManager().isUserVacation() && !enable) {
            return;
        }
        if (MdmPluginManager.isPluginActive()) {
            IMdmPluginService pluginService = MdmPluginManager.getPluginService();
            try {
                pluginService.setUsbDataSyncEnabled(enable);
                return;
            } catch (Exception e) {
                NsLog.e("DeviceAdminHelper", "exception:" + e);
            }
        }
        // Reached when the plugin is absent or its call failed.
        if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            if (DeviceOwnerManagerImpl.getInstance().isDeviceOwnerApp(context)) {
                DeviceOwnerManagerImpl.getInstance().disallowMtp(context, !enable);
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
        // A null config lifts every restriction, as restrictMiuiDevice does.
        if (config == null) {
            cancelAllRestrictions((String) null);
        } else {
            int allowWifi = PushJsonUtil.getIntByTag(config, "allowWifi");
            int allowAudioRecord = PushJsonUtil.getIntByTag(config, "allowAudioRecord");
            int allowBluetooth = PushJsonUtil.getIntByTag(config, "allowBluetooth");
            int allowGps = PushJsonUtil.getIntByTag(config, "allowGps");
            int allowUsbFileTransfer = PushJsonUtil.getIntByTag(config, "allowUsbFileTransfer");
            int allowCamera = PushJsonUtil.getIntByTag(config, "allowCamera");

            //校验设备端与合规端禁用状态
            StrategyUtil.DisableStatus deviceStatus = SafePolicyHelper.getDisablePolicy(context);
            NsLog.d("DeviceAdminHelper", "设备禁用情况：" + deviceStatus);

            StrategyUtil.DisableStatus compliancePolicyStatus = StrategyUtil.getDisableStatus(context);
            NsLog.d("DeviceAdminHelper", "合规禁用情况：" + compliancePolicyStatus);

            FencePolicyDao fenceMng = new FencePolicyDao();
            List<FenceModel> fenceList = fenceMng.getActivePolicies(context);
            StrategyUtil.DisableStatus fenceStatus = (new FenceDisableStatusParser()).getFenceDisableStatus(fenceList);
            NsLog.d("DeviceAdminHelper", "围栏禁用情况：" + fenceStatus);

            // restrictCamera takes 1 to disable, so allowCamera's 1 and 0 trade places; any other
            // value stays one it refuses.
            restrictCamera(allowCamera == 1 ? 0 : allowCamera == 0 ? 1 : allowCamera, deviceStatus, compliancePolicyStatus, fenceStatus);

            // The microphone is allowed only when the policy says 1 and the device status also
            // allows audio recording.
            setEnableAudioRecord((allowAudioRecord == 1) && deviceStatus.isAudioRecordEnable);

            restrictBluetooth(allowBluetooth, deviceStatus, compliancePolicyStatus, fenceStatus);

            // GPS takes only the device status and never a forced open, so compliance and fence
            // states cannot refuse this lift.
            restrictGpsForce(allowGps, 0, new StrategyUtil.DisableStatus[]{deviceStatus});

            restrictUsbData(allowUsbFileTransfer, deviceStatus, compliancePolicyStatus, fenceStatus);
        }
        return true;
    }

    /**
     * Removes four stored feature keys; clearSpKeys, clearPoliceRestriction and
     * applyDefaultRestrictions call it.
     */
    private void clearWechatSpKeys() {
        SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance();
        sp.removeKey("sp_wechat_shake_key");
        sp.removeKey("sp_wechat_bottle_key");
        sp.removeKey("sp_wechat_nearby_key");
        sp.removeKey("sp_qq_nearby_key");
    }

    /**
     * Adds packages to the vendor install whitelist, but only those not already named in a stored
     * policy. Nothing happens when the list is null or empty, or when no stored policy models
     * exist.
     */
    public void addPackageWhiteList(List<String> whitePkgs) {

        if (whitePkgs == null || whitePkgs.size() <= 0) {
            return;
        }
        List<PushModel> pushList = PolicyUtil.getEmuiAppPolicyModels(context);
        List<String> existPkgList = new ArrayList<String>();
        List<String> needAddPkgList = new ArrayList<String>();
        // Each whitelist entry may hold several package names separated by spaces. Example: ["a
        // b", "c"] with "b" already listed gives ["a", "c"]; a name repeated in the input is not
        // deduplicated.
        if (pushList.size() > 0) {
            //遍历推送列表
            for (PushModel pm : pushList) {
                String pushDesc = pm.getDesc();
                List<String> devicePkgList = PolicyUtil.splitDesc(pushDesc);
                if (devicePkgList != null && devicePkgList.size() > 0) {
                    existPkgList.addAll(devicePkgList);
                }
            }
            List<String> tempList = new ArrayList<String>();
            for (String pkgStr : whitePkgs) {
                String[] pkgs = pkgStr.split(" ");
                if (pkgs.length > 0) {
                    Collections.addAll(tempList, pkgs);
                }
            }
            // When nothing is stored yet under existing names, every split name is sent.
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
                HuaWeiPolicyManager.getInstance(context).addInstallPackageWhiteList(needAddPkgList);
            }
        }
    }


    /**
     * No vacation check, so a vacation user can still have installs blocked. Only owner rights
     * apply this, with true for flag 0; without them the method returns false.
     */
    public boolean restrictAppInstall(int flag, StrategyUtil.DisableStatus... status) {
        if (flag == 1 || flag == 0) {
            for (StrategyUtil.DisableStatus ds : status) {
                if (!ds.isInstallEnable && flag == 1) {
                    NsLog.d("DeviceAdminHelper", "当前策略或合规对安装进行了限制，不允许恢复！");
                    return true;
                }
            }
            if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
                DeviceOwnerManagerImpl.getInstance().disallowInstallApps(context, flag == 0);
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
        SharedPreferenceUtil.getInstance().getBoolean("isOutSafeRegion", false);
        return false;
    }



    public static boolean enabledFlag = true;
    private int lastMode;
    public static boolean syncPending = false;

    /**
     * 限制打电话
     */
    public boolean restrictCall(int allow, StrategyUtil.DisableStatus... extraPolicies) {
        checkOutSafeRegion();
        if (null != EmmSDK.getUserManager() && EmmSDK.getUserManager().isUserVacation() && allow == 0) {
            return true;
        }
        if (allow != 1 && allow != 0) {
            NsLog.d("DeviceAdminHelper", "限制打电话配置值不正确，不处理");
            return true;
        }

        // Any status with isAllowCall false refuses allow 1.
        for (StrategyUtil.DisableStatus extraPolicy : extraPolicies) {
            if (!extraPolicy.isAllowCall && allow == 1) {
                NsLog.d("DeviceAdminHelper", "当前策略或合规对打电话进行了限制，不允许恢复！");
                return true;
            }

        }
        // On the brand named in the check, the dialer package itself is blocked or allowed instead
        // of outgoing calls; elsewhere the owner's outgoing-call restriction is set. Without owner
        // rights the method returns false.
        if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            int deviceSdkVer = DeviceUtil.DEFAULT_CODE;
            if ("vivo".equalsIgnoreCase(android.os.Build.BRAND)) {
                DeviceOwnerManagerImpl.getInstance().disAllowUseApp(context, "com.android.dialer", allow == 0);
                return true;
            }
            DeviceOwnerManagerImpl.getInstance().disallowOutGoingCalls(context, allow == 0);
            return true;
        }
        return false;
    }


    /**
     * 禁用、启用系统剪切板
     */
    private boolean restrictClipboard(int allow, StrategyUtil.DisableStatus... extraPolicies) {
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
        // Only the vendor plugin on the matching manufacturer applies this; it receives the
        // disable sense.
        int deviceSdkVer = DeviceUtil.DEFAULT_CODE;
        if ("huawei".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
                return HuaWeiPolicyManager.getInstance(context).restrictClipboard(allow != 1);
            }
        }
        return false;
    }

    /**
     * Returns the stored reset-password token, Base64-decoded from DeviceInfo. Without one it
     * draws 32 new bytes, which are not stored here; resetPassword saves them only after the
     * platform accepts the token.
     */
    private byte[] getToken() {
        String token = DeviceInfo.getToken();
        NsLog.d("DeviceAdminHelper", "===getToken===");
        byte[] bstr = null;
        if (!TextUtils.isEmpty(token)) {
            bstr = Base64.getDecoder().decode(token.getBytes(StandardCharsets.UTF_8));
        } else {
            // If SHA1PRNG is not available the exception is printed and null is returned.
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
        checkOutSafeRegion();
        if (null != EmmSDK.getUserManager() && EmmSDK.getUserManager().isUserVacation() && result == 0) {
            return true;
        }

        // allow is true for result 1 only; result is checked for 0 and 1 just below.
        boolean allow = result == 1;

        NsLog.d("DeviceAdminHelper", "restrictBluetooth  allow :" + result);
        if (result != 1 && result != 0) {
            NsLog.d("DeviceAdminHelper", "禁用蓝牙卡配置值不正确，不处理");
            return true;

        }
        // Despite its name, deviceAllow becomes true when any status has Bluetooth disabled, and
        // together with allow it refuses the lift.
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


        // Channel order: vendor plugin when active, then a bound plugin service, then owner
        // rights. The first one present decides and returns.
        if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
            return HuaWeiPolicyManager.getInstance(context).restrictBlueTooth(!allow);
        } else if (HuaWeiPolicyManager.getInstance(context).getPluginService() != null) {
            return HuaWeiPolicyManager.getInstance(context).restrictBlueTooth(!allow);
        } else if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            DeviceOwnerManagerImpl.getInstance().disallowBluetooth(context, !allow);
            return true;
        }

        // Without either Bluetooth permission the direct adapter call cannot run, and true is
        // reported with nothing changed.
        if (!com.alipay.pushsdk.util.PermissionUtil.hasPermission(context, Manifest.
                permission.BLUETOOTH) || !com.alipay.pushsdk.util.PermissionUtil.hasPermission(context, Manifest.permission.BLUETOOTH_ADMIN)) {
            return true;
        }

        // Last resort turns the radio itself on or off and returns the adapter's answer. A
        // SecurityException is logged and reported as true. A device without Bluetooth logs and
        // also reports true.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            try {
                if (allow) {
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
     * Depends on getInstance having created the instance first.
     */
    public static void clearSpKeys() {
        instance.clearWechatSpKeys();
    }

    /**
     * 清除所有策略设置，回归初始
     */
    public boolean clearPoliceRestriction() {
        // Lifts restrictions one by one with no statuses, so no device, compliance or fence state
        // can refuse these lifts. It ends by deleting the police-restriction history rows, and
        // always reports true.
        setInstallRestriction(false);

        restrictSystemSettings(1);

        // Enterprise devices also clear the police restriction itself and pass false to
        // restrictGps.
        if (DeviceUtil.isEnterpriseDevice(context)) {
            PoliceRestriction.setRestriction(context, null, false);
            restrictGps(false);
        }

        clearWechatSpKeys();

        // 开启WiFi
        restrictWifi(1);

        //启用安全模式
        setSafeModeRestriction(true);
        restrictDefault();
        // 启用外呼功能
        restrictCallOut(1);
        //启用USB调试
        restrictAdbPort(1);
        restrictUnknownSourceAppInstall(1);
        //ADB
        setAdbRestriction(true);
        restrictBackup(1);
        //启用SafeBrowser
        restrictSystemBrowser(1, new StrategyUtil.DisableStatus());
        //启用NFC
        restrictNfc(1);
        //启用指纹
        restrictFingerprintUnlock(1);
        //启用系统升级
        restrictSystemUpdate(1, new StrategyUtil.DisableStatus[0]);
        //恢复apn设置
        restrictApn(1, new StrategyUtil.DisableStatus[0]);
        // 删除公安限制策略
        Context context = this.context;
        // The history delete runs while holding the PoliceRestriction class lock, so it does not
        // interleave with other code that locks on the same class. A failing delete is only
        // logged.
        synchronized (PoliceRestriction.class) {
            int restrictionState = PoliceRestriction.state;
            try {
                NsLog.d("PoliceRestriction", "删除公安限制策略：" + context.getContentResolver()
                        .delete(ProviderUris.policyHistoryUri,
                                "TYPE=" + PolicyTypeEnums.POLICY_POLICE_RESTRICTION.getCode(), null));
            } catch (Exception e) {
                NsLog.d("PushExeUtil", "deleteHistory exception," + e.toString());
            }
        }
        return true;
    }

    /**
     * Applies the password rules that the policy JSON holds (the keys of the stored password
     * policy). Without such rules the stored password policy is applied again.
     */
    public boolean applyPassword(String json) {
        DeviceConfig.Password pwd = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // The JSON counts as a password policy only when it has pwComplexity or pwLength;
                // the other keys then fill in, and any missing one keeps the Password default.
                if (!jsonObject.isNull("pwComplexity") || !jsonObject.isNull("pwLength")) {
                    pwd = new DeviceConfig().new Password();
                    pwd.pwComplexity = jsonObject.optInt("pwComplexity", pwd.pwComplexity);
                    pwd.minLen = jsonObject.optInt("pwLength", pwd.minLen);
                    pwd.valid = jsonObject.optInt("maxPINAgeInDays", pwd.valid);
                    pwd.failed = jsonObject.optInt("maxFailedAttempts", pwd.failed);
                    pwd.history = jsonObject.optInt("pinHistory", pwd.history);
                    pwd.autoLock = jsonObject.optInt("maxInactivity", pwd.autoLock);
                    pwd.minLetters = jsonObject.optInt("minChars", pwd.minLetters);
                    pwd.minLowerCase = jsonObject.optInt("minLowerChars", pwd.minLowerCase);
                    pwd.minUpperCase = jsonObject.optInt("minUpperChars", pwd.minUpperCase);
                    pwd.minNonLetter = jsonObject.optInt("minNonalphabetic", pwd.minNonLetter);
                    pwd.minNumeric = jsonObject.optInt("minDigital", pwd.minNumeric);
                    pwd.minSymbols = jsonObject.optInt("minSymbols", pwd.minSymbols);
                }
            } catch (JSONException e) {
                NsLog.e("DeviceAdminHelper", "applyPassword exception:" + e);
            }
        }
        // An empty string, malformed JSON or JSON without either key all fall back to the stored
        // password policy.
        if (pwd == null) {
            pwd = PolicyUtil.getPasswordPolicy(appContext);
        }
        return setPasswordPolicy(pwd);
    }

    /** Disables the listed apps (device or profile owner only). */
    public boolean restrictAppList(List<String> packageList) {
        return setAppsEnable(packageList, true);
    }

    /**
     * A null policy clears every rule to no requirement. Otherwise the rules depend on the product
     * branch: the international branch maps complexity 0 to 6 onto platform qualities, and the
     * other branch uses complexity 0 to 2 plus length, wipe, lock and expiry settings.
     */
    public boolean setPasswordPolicy(DeviceConfig.Password policy) {
        NsLog.d("DeviceAdminHelper", "密码策略为：" + (policy == null ? "null" : policy.toString()));

        initPolicyManager();
        if (null != devicePolicyManager && null != adminComponent) {
            // Password rules need an active admin; without it nothing is set and false is
            // returned.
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
                // In this branch cases 0 to 5 set only the quality. Case 6 also sets the length,
                // failed-attempt wipe, expiry and history, and no case sets the auto-lock timeout.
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
                        // Complexity 6 uses the per-class minimums from the policy; before API 11
                        // it falls back to alphanumeric without them.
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
                                // valid is in days: 30 days gives 30 * 86400000 = 2592000000 ms.
                                // The long suffix keeps the product from overflowing int.
                                devicePolicyManager.setPasswordExpirationTimeout(adminComponent, policy.valid * 86400000L);
                                devicePolicyManager.setPasswordHistoryLength(adminComponent, policy.history);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    // Complexity 0 means numeric and 1 means alphanumeric. Complexity 2 applies
                    // the policy's per-class minimums. Any other value leaves the quality
                    // unchanged, while the length, wipe, lock and expiry settings after the switch
                    // still apply.
                    switch (policy.pwComplexity) {

                        case 0:
                            devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
                            break;
                        case 1:
                            int deviceSdkVer = DeviceUtil.DEFAULT_CODE;
                            String phoneModel = Build.MODEL;
                            // On the three listed models complexity 1 is set as a complex password
                            // needing at least one letter and one digit, instead of plain
                            // alphanumeric.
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
                        // Before API 11 the complex quality is not available, so alphanumeric is
                        // used instead.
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
                    // Tightened rules can leave the current password too weak; the
                    // set-new-password screen is then opened from the application context with a
                    // new task.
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
     * Lifts the startup restrictions. For unknown sources, debugging and audio recording, the
     * admin plugin is used when the legacy admin package is installed and the plugin is bound, and
     * owner rights take over only when the plugin call did not succeed.
     */
    public void applyStartupRestrictions() {

        // 插件调用失败时，交由设备所有者处理
        boolean unknownSourcesHandled = false;
        // An installed version code above 0 means the legacy admin package is present.
        if (AppUtil.getInstalledAppVersionCode(context, "com.nq.mdm.admin") > 0 && MdmPluginManager.isPluginActive()) {
            IMdmPluginService pluginService = MdmPluginManager.getPluginService();
            try {
                pluginService.setUserRestriction("no_install_unknown_sources", false);
                unknownSourcesHandled = true;
            } catch (Exception e) {
                NsLog.e("DeviceAdminHelper", "exception:" + e);
            }
        }
        if (!unknownSourcesHandled && DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            DeviceOwnerManagerImpl.getInstance().disallowInstallUnknownSource(context, false);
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
        if (!debuggingHandled && DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            DeviceOwnerManagerImpl.getInstance().disallowDebugMode(context, false);
        }

        // Storage is reopened twice: once through restrictDefault with DeviceUtil's path, then
        // below with the resolved stored path.
        restrictDefault();
        ConfigSpInfo.setRestrictionFlag(false);

        // The stored path first, then the external card path, then the platform storage directory;
        // an empty result at the end skips the access call.
        String disk_size = DeviceInfo.getSdcardPath();
        NsLog.d("DeviceAdminHelper", "配置文件中SD卡路径为：" + disk_size);
        if (TextUtils.isEmpty(disk_size)) {
            disk_size = DeviceUtil.getSdCardPath();
            NsLog.d("DeviceAdminHelper", "该路径为空，尝试读取外置SD卡路径，结果为：" + disk_size);
        }
        if (TextUtils.isEmpty(disk_size)) {
            disk_size = Environment.getExternalStorageDirectory().getPath();
            NsLog.d("DeviceAdminHelper", "该路径为空，尝试读取内置SD卡路径，结果为：" + disk_size);
        }
        NsLog.d("DeviceAdminHelper", "最终使用SD卡路径为：" + disk_size);

        if (!TextUtils.isEmpty(disk_size)) {
            checkOutSafeRegion();
            int pluginVersion = MdmPluginManager.pluginVersion;
            getInstance(EmmSdk.appContext).setSdCardAccess(disk_size, true);
        }

        restrictBackup(1);

        int sdkInt = Build.VERSION.SDK_INT;
        // KITKAT_WATCH is API 20, so the Wi-Fi lift runs from API 21 on.
        if (sdkInt > Build.VERSION_CODES.KITKAT_WATCH) {
            restrictWifi(1);
        }

        // LOLLIPOP_MR1 is API 22, so microphone handling runs from API 23 on. The stored
        // restriction is cleared before either channel is tried.
        if (sdkInt > Build.VERSION_CODES.LOLLIPOP_MR1) {
            NsLog.i("DeviceAdminHelper", "[MICMute] setMdmPluginEnableAudioRecord enable = " + true);
            RestrictionSettings.setAudioRecordRestriction(false);
            // A successful plugin call returns at once, skipping the owner call below.
            if (AppUtil.getInstalledAppVersionCode(context, "com.nq.mdm.admin") > 0 && MdmPluginManager.isPluginActive()) {
                IMdmPluginService pluginService = MdmPluginManager.getPluginService();
                try {
                    pluginService.setAudioRecordEnabled(true);
                    return;
                } catch (Exception e) {
                    NsLog.e("DeviceAdminHelper", "exception:" + e);
                }
            }
            if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
                DeviceOwnerManagerImpl.getInstance().disallowRecordAudio(context, false);
            }
        }
    }


	/**
	 * 相机禁用值 0:允许 1：禁用
	 */
	private int cameraPattern;

	/**
	 * 禁用或者取消禁用指纹解锁
	 *
	 * @param iPattern 1:取消禁用 0：禁用
	 * @param statuses 状态
	 */
	private boolean restrictFingerprintUnlock(int iPattern, DisableStatus... statuses) {
		checkOutSafeRegion();
		// The vacation check comes first, so a vacation user cannot have fingerprint unlock
		// disabled.
		if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation() && iPattern == 0) {
			return true;
		}
		if (iPattern != 1 && iPattern != 0) {
			NsLog.d("DeviceAdminHelper",
					"\u7981\u7528\u5b89\u88c5\u5378\u8f7d\u914d\u7f6e\u503c\u4e0d\u6b63\u786e\uff0c\u4e0d\u5904\u7406");
			return true;
		}
		// Any status with isAllowFingerprintEnable false refuses iPattern 1.
		for (DisableStatus status : statuses) {
			if (!status.isAllowFingerprintEnable && iPattern == 1) {
				NsLog.d("DeviceAdminHelper",
						"\u5f53\u524d\u7b56\u7565\u6216\u5408\u89c4\u5bf9\u6307\u7eb9\u89e3\u9501\u9650\u5236\uff0c\u4e0d\u5141\u8bb8\u6062\u590d\uff01");
				return true;
			}
		}
		boolean disAllow;
		if (iPattern == 0) {
			disAllow = true;
		} else {
			disAllow = false;
		}
		// Uses the fields set in the constructor. The keyguard change needs API 23 and an active
		// admin; otherwise nothing changes and true is still returned, as it is after an
		// exception.
		DevicePolicyManager dpm = this.devicePolicyManager;
		if (dpm != null) {
			ComponentName admin = this.adminComponent;
			if (admin != null && dpm.isAdminActive(admin)) {
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						NsLog.d("DeviceAdminHelper", "disAllowFingerPrint=====disAllow====" + disAllow);
						if (disAllow) {
							// KEYGUARD_DISABLE_FINGERPRINT
							this.devicePolicyManager.setKeyguardDisabledFeatures(this.adminComponent, 32);
						} else {
							// Writing 0 clears the whole keyguard bitmask for this admin.
							// restrictKeyguard writes the same bitmask, so whichever of the two
							// runs last decides every keyguard feature.
							this.devicePolicyManager.setKeyguardDisabledFeatures(this.adminComponent, 0);
						}
					}
				} catch (Exception e) {
					NsLog.e("DeviceAdminHelper", "exception while disAllowFingerPrint:" + Log.getStackTraceString(e));
				}
			}
		}
		return true;
	}

	/**
	 * 清除设备上的管理状态和限制，注册完成时在后台上报设备状态并删除本地数据
	 */
	public void clearDevice(final Context context) {
		// Teardown runs in a fixed order. Uninstall status goes out first, then kiosk, launcher,
		// vendor and policy state are reset, and the task manager is cancelled; the network report
		// and file cleanup follow on a worker thread only once registration had completed.
		CommonUtils.sendUninstallStatus(context, true, "true");
		AppUtil.disableSamSungKioskMode();
		AppUtil.clearDefaultLauncher();
		DisableUtil.reset();
		HuaWeiPolicyManager.getInstance(context).removeDisallowUninstallApp(context.getPackageName());
		HuaweiHelper.resetPolicies(context);
		PolicyUtil.cancelAllRestrictionPolicy(context);
		PolicyUtil.deleteAllPolicyHistory(context);
		HuaweiHelper.setPolicyEnabled(context, false);
		// Restrictions set through the AIDL service are removed only when the device supports it
		// and the service is bound.
		if (DeviceUtil.isKnoxSupported() && RemoteServiceManager.isServiceAvailable()) {
			SafeUtil.getInstance(context).removeRestrictions();
		}
		// The legacy admin app is asked to uninstall when it is present.
		if (AppUtil.getInstalledAppVersionCode(context, "com.nq.mdm.admin") > 0) {
			getInstance(context).releaseLegacyAdmin();
		}
		KnoxUtil.release(context);
		AppPolicyHelper.clear(context);
		// Read before the tasks are cancelled and used to decide whether the worker thread runs at
		// all.
		boolean registerComplete = DeviceInfo.isRegisterDiviceComplete();
		NsLog.d("DeviceAdminHelper", "REGISTER_DEVICE_COMPLETE_KEY\uff1a" + registerComplete);
		TaskManager.getInstance().cancel(context);
		if (registerComplete) {
			// Network and file work runs off the caller's thread, because the report request and
			// the sleep below would otherwise block it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					NsLog.d("DeviceAdminHelper", "\u66f4\u65b0\u8bbe\u5907\u72b6\u6001");
					new AccountProcessor(context).sendRequest(3108, ReportRequestUtil.createDefaultRequest(context, 3108), null);
					String flag = DeviceSpInfo.getDeviceFlag();
					// A stored device flag of "1" keeps device admin; any other value removes it
					// through setDeviceFlag.
					DeviceAdminHelper.this.setDeviceFlag("1".equals(flag));
					PresetDeviceOwnerConfigModel presetConfig = DeviceOwnerManagerImpl.getInstance()
							.getPresetConfig(DeviceAdminHelper.this.context);
					if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(DeviceAdminHelper.this.context)) {
						// The device owner is removed only when a preset config exists and its
						// removeDeviceOwner value is 0. The policy restriction is cleared in
						// either case while owner rights remain.
						if (presetConfig != null && presetConfig.getAppConfig().getRemoveDeviceOwner() == 0) {
							DeviceOwnerManagerImpl.getInstance().removeDeviceOwner(DeviceAdminHelper.this.context);
						}
						DeviceAdminHelper.clearPolicyRestriction(DeviceAdminHelper.this);
					}
					context.stopService(new Intent(context, PromptService.class));
					int type = ConfigKeys.currentType;
					// Waits 3 seconds before deleting the data directory; an interrupt only prints
					// the exception and the deletion goes ahead.
					try {
						Thread.sleep(3000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					File file = new File(Env.DIR_NQ);
					// The second pass removes what the first could not; when the first succeeded,
					// exists() is false and the call returns at once.
					DeviceAdminHelper.deleteDirectory(file);
					DeviceAdminHelper.deleteDirectory(file);
				}
			}).start();
		}
	}

	/**
	 * 递归删除目录及其中的文件
	 */
	public static void deleteDirectory(File file) {
		// Depth first: plain files, then subdirectories, then the emptied directory itself. A path
		// that is missing or is a plain file is left alone.
		if (file.exists() && file.isDirectory()) {
			for (File child : file.listFiles()) {
				if (child.isFile()) {
					child.delete();
				} else if (child.isDirectory()) {
					deleteDirectory(child);
				}
			}
			file.delete();
		}
	}

	/**
	 * 根据下发的限制策略设置设备限制
	 */
	public boolean restrictionDevice(String source, String restriction) {
		// Applies a full restriction policy. A null policy lifts everything. When the JSON has a
		// payloads array, the payload of its last element is used; a parse error leaves the raw
		// string as the policy.
		String policy = restriction;
		checkOutSafeRegion();
		NsLog.d("DeviceAdminHelper", "restrictionDevice isOutSafeRegion" + false);
		NsLog.d("DeviceAdminHelper", "restrictionDevice:" + restriction);
		if (restriction == null) {
			cancelAllRestrictions((String) null);
			return true;
		}
		try {
			JSONObject object = new JSONObject(restriction);
			// Example: payloads [{payload: A}, {payload: B}] leaves policy set to B's JSON,
			// because each element overwrites the one before.
			if (!object.isNull("payloads")) {
				JSONArray jsonArray = object.getJSONArray("payloads");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if (!jsonObject.isNull("payload")) {
						policy = jsonObject.getJSONObject("payload").toString();
					}
					NsLog.d("DeviceAdminHelper", "restrictionDevice:" + policy);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When isSdCardAllowed is true, the policy is applied through the SafeUtil restriction
		// service, and only on devices where DeviceUtil.isKnoxSupported is true; other devices
		// report success without change.
		boolean isSafePolicy = PushJsonUtil.isSdCardAllowed(policy);
		boolean isSamsung = DeviceUtil.isKnoxSupported();
		boolean result;
		// On that branch the GPS flag is set from pinganGps only after applyRestrictions
		// succeeded.
		if (isSafePolicy) {
			if (!isSamsung) {
				NsLog.d("DeviceAdminHelper",
						"\u975e\u4e09\u661f\u8bbe\u5907\uff0c\u5ffd\u7565\uff0c\u540c\u65f6\u8ba4\u4e3a\u6267\u884c\u6210\u529f");
				return true;
			}
			result = SafeUtil.getInstance(context).applyRestrictions(policy);
			if (result) {
				restrictGps(PushJsonUtil.getIntByTag(policy, "pinganGps") == 1 ? false : true);
			}
		} else {
			int allowScreenShot = PushJsonUtil.getIntByTag(policy, "allowScreenShot");
			NsLog.d("DeviceAdminHelper",
					"\u8bbe\u5907\u5141\u8bb8\u622a\u5c4f\u60c5\u51b5\uff081 \u5141\u8bb8\uff09\uff1a" + allowScreenShot);
			// The camera and SD card patterns invert the policy's allow flag: 1 gives pattern 0
			// (allowed), and any other value gives 1 (disabled). cameraPattern is kept in the
			// field for resetCameraPolicy.
			this.cameraPattern = PushJsonUtil.getIntByTag(policy, "allowCamera") == 1 ? 0 : 1;
			int sdCardPattern = PushJsonUtil.getIntByTag(policy, "allowSDCard") == 1 ? 0 : 1;
			int allowWifi = PushJsonUtil.getIntByTag(policy, "allowWifi");
			int allowCellular = PushJsonUtil.getIntByTag(policy, "allowCellular");
			int allowBluetooth = PushJsonUtil.getIntByTag(policy, "allowBluetooth");
			PushJsonUtil.getIntByTag(policy, "allowSlot2");
			// The call whitelist and dedicated app list are passed to EmmCore only when the policy
			// names them.
			List callWhiteList = PushJsonUtil.parseStringList(policy, "callWhiteList");
			if (callWhiteList != null) {
				EmmCore.addRestrictWhiteList((String[]) callWhiteList.toArray(new String[callWhiteList.size()]));
			}
			List dedicatedApps = PushJsonUtil.parseStringList(policy, "dedicateDeviceAppList");
			if (dedicatedApps != null) {
				EmmCore.addDedicateAppList((String[]) dedicatedApps.toArray(new String[dedicatedApps.size()]));
			}
			int allowFactoryReset = PushJsonUtil.getIntByTag(policy, "allowFactoryReset");
			int allowAudioRecord = PushJsonUtil.getIntByTag(policy, "allowAudioRecord");
			int allowUsbFileTransfer = PushJsonUtil.getIntByTag(policy, "allowUsbFileTransfer");
			int allowModifyDateAndTime = PushJsonUtil.getIntByTag(policy, "allowModifyDateAndTime");
			int allowUnknownSource = PushJsonUtil.getIntByTag(policy, "allowInstallUnknowSource");
			int allowSafeMode = PushJsonUtil.getIntByTag(policy, "allowMobileSafeMode");
			int allowUsbDebug = PushJsonUtil.getIntByTag(policy, "allowUsbDebugMode");
			int allowHotspot = PushJsonUtil.getIntByTag(policy, "allowMobileHotspot");
			NsLog.d("DeviceAdminHelper",
					"\u8bbe\u5907\u7981\u7528\u4e2a\u4eba\u70ed\u70b9\u60c5\u51b5\uff08 0 \u7981\u7528  1 \u5141\u8bb8\uff09\uff1a"
					+ allowHotspot);
			int allowGps = PushJsonUtil.getIntByTag(policy, "allowGps");
			NsLog.d("DeviceAdminHelper", "\u8bbe\u5907\u7981\u7528gps\uff081 \u7981\u7528\uff09\uff1a" + allowGps);
			int allowInstallApp = PushJsonUtil.getIntByTag(policy, "allowInstApp");
			int allowUninstallApp = PushJsonUtil.getIntByTag(policy, "allowUninstApp");
			int allowCall = PushJsonUtil.getIntByTag(policy, "allowCall");
			int allowMessage = PushJsonUtil.getIntByTag(policy, "allowMessage");
			int allowNfc = PushJsonUtil.getIntByTag(policy, "allowNFC");
			int allowChangeAvatar = PushJsonUtil.getIntByTag(policy, "allowChgAvatar");
			int allowChangeWallpaper = PushJsonUtil.getIntByTag(policy, "allowChgWallpaper");
			int allowRoaming = PushJsonUtil.getIntByTag(policy, "allowRoaming");
			int allowPulldownMenu = PushJsonUtil.getIntByTag(policy, "allowPulldownMenu");
			List forbidUninstallApps = PushJsonUtil.parseStringList(policy, "forbidUninstApp");
			int allowSystemUpdate = PushJsonUtil.getIntByTag(policy, "allowSystemUpdate");
			int allowAppBehaviorLog = PushJsonUtil.getIntByTag(policy, "allowAppBehaviorLog");
			int allowFingerprint = PushJsonUtil.getIntByTag(policy, "allowFingerprintForUnlock");
			// Statuses are stored in fields so that resetCameraPolicy can reuse them. The fourth
			// status stays empty unless the device supports the SafePolicyHelper policy.
			this.deviceState = SafePolicyHelper.getDisablePolicy(context);
			NsLog.d("DeviceAdminHelper", "\u8bbe\u5907\u7981\u7528\u60c5\u51b5\uff1a" + this.deviceState);
			compliancePolicyState = StrategyUtil.getDisableStatus(context);
			NsLog.d("DeviceAdminHelper", "\u5408\u89c4\u7981\u7528\u60c5\u51b5\uff1a" + compliancePolicyState);
			List<FenceModel> fences = new FencePolicyDao().getActivePolicies(context);
			this.complianceRestriction = new FenceDisableStatusParser().getFenceDisableStatus(fences);
			NsLog.d("DeviceAdminHelper", "\u56f4\u680f\u7981\u7528\u60c5\u51b5\uff1a" + this.complianceRestriction);
			// An empty DisableStatus holds the class defaults, which the handlers treat as one
			// more status to check.
			this.extraPolicyState = new DisableStatus();
			if (DeviceUtil.isKnoxSupported()) {
				this.extraPolicyState = SafePolicyHelper.getSafePolicy(context);
			}
			NsLog.d("DeviceAdminHelper",
					"\u4e09\u661fsafe\u7b56\u7565\u7981\u7528\u60c5\u51b5" + this.extraPolicyState + "  camera = " + this.cameraPattern);
			int camera = this.cameraPattern;
			DisableStatus[] statuses = new DisableStatus[4];
			statuses[0] = this.deviceState;
			statuses[1] = compliancePolicyState;
			statuses[2] = this.complianceRestriction;
			statuses[3] = this.extraPolicyState;
			restrictCamera(camera, statuses);
			restrictSdCard(sdCardPattern, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			restrictBluetooth(allowBluetooth, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			// Cellular is handled when Wi-Fi is forbidden and no mobile connection is up, and
			// again when cellular itself is forbidden, so with both conditions true
			// restrictCellular runs twice.
			if (allowWifi == 0 && !NetworkUtil.isMobileConnected(context)) {
				restrictCellular(allowCellular, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			}
			// allowCellular 0 always reaches restrictCellular here, whatever the Wi-Fi setting.
			if (allowCellular == 0) {
				restrictCellular(allowCellular, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			}
			// Hotspot, screen capture, factory reset, time, unknown sources, safe mode and system
			// update take only the device status, so compliance and fence states cannot refuse
			// those lifts.
			restrictHotspot(allowHotspot, this.deviceState);
			// allowGps is passed as both the allow flag and the force-open flag, so allowing GPS
			// also forces it on; no statuses are passed.
			restrictGpsForce(allowGps, allowGps, new DisableStatus[0]);
			restrictScreenCapture(allowScreenShot, this.deviceState);
			restrictRestoreFactory(allowFactoryReset, this.deviceState);
			// The audio, USB transfer and debugging switches are allowed only when both the policy
			// and the device status allow them.
			setEnableAudioRecord(allowAudioRecord == 1 && this.deviceState.isAudioRecordEnable);
			setUsbFileTransferEnabled(allowUsbFileTransfer == 1 && this.deviceState.isUsbFileTransferEnable);
			restrictTimeAndDate(allowModifyDateAndTime, this.deviceState);
			restrictUnknownSourceAppInstall(allowUnknownSource, this.deviceState);
			restrictSafeMode(allowSafeMode, this.deviceState);
			restrictDebugging(allowUsbDebug == 1 && this.deviceState.isUsbDebugModeEnable);
			// The apps the policy disables are handled first, then the apps that
			// PushJsonUtil.getEnableApps derives from the source and that list.
			ArrayList<String> appList = PushJsonUtil.dealDisableApps(policy);
			setAppsEnable(appList, false);
			setAppsEnable(PushJsonUtil.getEnableApps(source, appList), true);
			restrictAppInstall(allowInstallApp, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			restrictAppUninstall(allowUninstallApp, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			restrictCall(allowCall, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			restrictSms(allowMessage, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			restrictNfc(allowNfc, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			// Fingerprint unlock is checked without the fourth status.
			restrictFingerprintUnlock(allowFingerprint, this.deviceState, compliancePolicyState, this.complianceRestriction);
			restrictAvatar(allowChangeAvatar, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			restrictWallpaper(allowChangeWallpaper, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			restrictRoaming(allowRoaming, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			restrictPulldownMenu(allowPulldownMenu, this.deviceState, compliancePolicyState, this.complianceRestriction, this.extraPolicyState);
			// Blocks uninstalling the listed apps; a missing or empty list changes nothing.
			setForbidUninstallList(forbidUninstallApps, true);
			restrictSystemUpdate(allowSystemUpdate, this.deviceState);
			if (allowUsbDebug == 1 && allowUsbFileTransfer == 1) {
				DisableStatus state = this.deviceState;
				if (state.isUsbDebugModeEnable) {
					boolean usbFileTransferEnable = state.isUsbFileTransferEnable;
				}
			}
			restrictAdbPort(allowAppBehaviorLog, this.deviceState);
			result = true;
		}
		return result;
	}

	/**
	 * 禁用或者取消禁用adb调试端口
	 *
	 * @param iEnable 1:取消禁用 0：禁用
	 * @param statuses 禁用adb端口状态
	 */
	private boolean restrictAdbPort(int iEnable, DisableStatus... statuses) {
		// The veto is one boolean gathered across all statuses; any status with isAdbPortDisabled
		// refuses 1. Only the vendor plugin on the matching manufacturer applies the change, and
		// otherwise true is returned with nothing changed.
		checkOutSafeRegion();
		final UserManager userManager = EmmSDK.getUserManager();
		if (userManager != null && EmmSDK.getUserManager().isUserVacation() && iEnable == 0) {
			return true;
		}
		if (iEnable != 1 && iEnable != 0) {
			NsLog.d("DeviceAdminHelper",
					"\u7981\u7528ADB\u7aef\u53e3\u914d\u7f6e\u503c\u4e0d\u6b63\u786e\uff0c\u4e0d\u5904\u7406");
			return true;
		}
		boolean isPortDisabled = false;
		for (DisableStatus status : statuses) {
			if (status.isAdbPortDisabled) {
				isPortDisabled = true;
				break;
			}
		}
		if (isPortDisabled && iEnable == 1) {
			NsLog.d("DeviceAdminHelper",
					"\u5f53\u524d\u7b56\u7565\u6216\u5408\u89c4\u5bf9ADB\u7aef\u53e3\u8fdb\u884c\u4e86\u9650\u5236\uff0c\u4e0d\u5141\u8bb8\u6062\u590d\uff01");
			return true;
		}
		int deviceType = DeviceUtil.deviceType;
		// The plugin receives the disable sense, so 0 blocks the port.
		if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)
				&& HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
			return HuaWeiPolicyManager.getInstance(context).restrictAdbPort(iEnable == 1 ? false : true);
		}
		return true;
	}



    private static final String TAG = "DeviceAdminHelper";
    /**
     * Same application context as context; the methods below this point read this one.
     */
    private Context appContext;
    /**
     * Read and then set true again by enableCellularData on each pass that builds the statuses.
     */
    public static boolean needFenceCheck = true;

    private int restrictMode;

    /**
     * enable is the allow sense. A vacation user's request to mute the microphone is skipped.
     */
    public void setEnableAudioRecord(boolean enable) {
        NsLog.i(TAG, "[MICMute] setEnableAudioRecord enable = " + enable);
        checkOutSafeRegion();
        if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation()) {
            if (!enable) {
                return;
            }
        }
        // The setting is written and then read back, so action follows whatever
        // RestrictionSettings holds after the write.
        RestrictionSettings.setAudioRecordRestriction(!enable);
        boolean action = !RestrictionSettings.isAudioRecordRestriction();
        NsLog.i(TAG, "[MICMute] updateEnableAudioRecord enable = " + action);
        int version = -1;
        version = AppUtil.getInstalledAppVersionCode(appContext, "com.nq.mdm.admin");
        // The admin plugin is used only when the legacy admin package is installed; a successful
        // call returns at once, and a failing one falls through to owner rights.
        if (version > 0) {
            if (MdmPluginManager.isPluginActive()) {
                IMdmPluginService proxy = MdmPluginManager.getPluginService();
                try {
                    proxy.setAudioRecordEnabled(action);
                    return;
                } catch (Exception e) {
                    NsLog.e(TAG, "[MICMute] exception:" + e);
                }
            }
        }
        // Owner rights block audio recording with the inverse of action.
        if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(appContext)) {
            DeviceOwnerManagerImpl.getInstance().disallowRecordAudio(appContext, !action);
        }
        Context context = EmmSdk.appContext;
        Intent intent = new Intent(context, AudioRecordMonitorService.class);
        if (action) {
            intent.putExtra("command", 0);

        } else {
            intent.putExtra("command", 1);
        }
    }

    /**
     * disabled true blocks each listed package through disAllowUseApp, and false lets it be used.
     * Without owner rights, or with a null or empty list, nothing changes and false is returned.
     */
    public boolean setAppsEnable(List<String> pkgNames, boolean disabled) {
        boolean isActive = DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(appContext);
        if (isActive && pkgNames != null && pkgNames.size() > 0) {
            for (String packageName : pkgNames) {
                DeviceOwnerManagerImpl.getInstance().disAllowUseApp(appContext, packageName, disabled);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * action 1 starts recording user actions and 0 stops it; the choice is stored through
     * ManagePolicyInfo. A device status with allowUploadUserAction 0 refuses 1, and other values
     * are only logged.
     */
    private void restrictUploadUserAction(int action, StrategyUtil.DisableStatus deviceState) {
        if (action != 1 && action != 0) {
            NsLog.d(TAG, "禁用上传用户行为配置值不正确，不处理");
        } else {
            // Only this one status is checked, not compliance or fence states.
            if (deviceState.allowUploadUserAction == 0 && action == 1) {
                NsLog.d(TAG, "当前策略上传用户行为进行了限制，不允许恢复！");
                return;
            } else if (action == 0) {
                UserActionRecorder.getInstance().stopRecording();
            } else {
                UserActionRecorder.getInstance().startRecording();
            }
            ManagePolicyInfo.setAllowUserActionUpload(action == 1);
        }
    }

    /**
     * Lifts all restrictions, each handler still consulting the device, compliance and fence
     * statuses, so a restriction another source holds stays in place. It also clears the
     * single-app mode named in the config, and always returns true.
     */
    public boolean cancelAllRestrictions(String config) {
        NsLog.d(TAG, "取消所有限制策略,config:" + config);
        StrategyUtil.DisableStatus deviceDisableStatus = SafePolicyHelper.getDisablePolicy(appContext);
        NsLog.d(TAG, "设备禁用情况：" + deviceDisableStatus);
        StrategyUtil.DisableStatus complianceStatus = StrategyUtil.getDisableStatus(appContext);
        NsLog.d(TAG, "当前合规禁用状态：" + complianceStatus);
        FencePolicyDao fencePolicyManager = new FencePolicyDao();

        List<FenceModel> enabledFences = fencePolicyManager.getActivePolicies(appContext);
        FenceDisableStatusParser checker = new FenceDisableStatusParser();
        StrategyUtil.DisableStatus fenceStatus = checker.getFenceDisableStatus(enabledFences);
        NsLog.d(TAG, "围栏禁用情况：" + fenceStatus);
        // On enterprise devices the fourth status comes from SafePolicyHelper, and mobile data is
        // switched off through the plugins at the same time.
        StrategyUtil.DisableStatus threeSafeState = new StrategyUtil.DisableStatus();
        if (DeviceUtil.isEnterpriseDevice(appContext)) {
            threeSafeState = SafePolicyHelper.getSafePolicy(appContext);
            setMobileDataEnabled(false);
        }
        NsLog.d(TAG, "三星safe策略禁用情况" + threeSafeState);
        // Bluetooth gets 0 here, which is the block value for restrictBluetooth.
        restrictBluetooth(0, deviceDisableStatus, complianceStatus, fenceStatus, threeSafeState);
        // restrictSdCard's flag is 1 to disable, so 0 here reopens the card unless a status holds
        // it disabled.
        restrictSdCard(0, deviceDisableStatus, complianceStatus, fenceStatus, threeSafeState);
        restrictWifi(1, deviceDisableStatus, complianceStatus, fenceStatus, threeSafeState);
        restrictScreenCapture(1, deviceDisableStatus, complianceStatus, fenceStatus, threeSafeState);
        restrictSystemBrowser(1, deviceDisableStatus);
        restrictAdbPort(1, deviceDisableStatus);
        setEnableAudioRecord(deviceDisableStatus.isAudioRecordEnable);
        //是否允许USB传输文件
        setUsbFileTransferEnabled(deviceDisableStatus.isUsbFileTransferEnable);
        restrictTimeAndDate(1, deviceDisableStatus);
        restrictUnknownSourceAppInstall(1, deviceDisableStatus);
        restrictDebugging(deviceDisableStatus.isUsbDebugModeEnable);
        restrictClipboard(1, deviceDisableStatus);
        //恢复NFC
        restrictNfc(1, deviceDisableStatus, complianceStatus, fenceStatus);
        //恢复指纹识别
        restrictFingerprintUnlock(1, deviceDisableStatus, complianceStatus, fenceStatus);
        // While any geo, time or mixed fence is active, voice, settings and GPS are left as the
        // fence set them.
        if (!EmuiFenceState.geoActive && !EmuiFenceState.timeActive && !EmuiFenceState.mixActive) {
            //去除禁用语音
            restrictVoice(1, deviceDisableStatus, complianceStatus, fenceStatus);
            //去除禁用设置
            restrictSystemSettings(1, deviceDisableStatus, complianceStatus, fenceStatus);
            //去除禁用gps
            restrictGpsForce(1, 0, deviceDisableStatus);
        }
        restrictSms(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictUsbData(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictAirplaneMode(1, deviceDisableStatus, complianceStatus, fenceStatus);
        // Called directly, without statuses, so mobile data is turned back on whatever any status
        // holds.
        enableCellularData(appContext, true);

        // PushJsonUtil.parseStringList reads the whitelist and the dedicated app list from the
        // config; a list is passed on only when it is not null.
        List<String> flowEnabledPackage = PushJsonUtil.parseStringList(config, "callWhiteList");
        if (flowEnabledPackage != null) {
            EmmCore.addRestrictWhiteList(flowEnabledPackage.toArray(new String[flowEnabledPackage.size()]));
        }
        List<String> dedicatedAppList = PushJsonUtil.parseStringList(config, "dedicateDeviceAppList");
        if (dedicatedAppList != null) {
            EmmCore.addDedicateAppList(dedicatedAppList.toArray(new String[dedicatedAppList.size()]));
        }
        // These calls pass fewer statuses, or none at all, so compliance and fence states cannot
        // refuse these particular lifts.
        restrictUsbOtg(1);
        restrictClipboard(1);
        restrictAppInstall(1, new StrategyUtil.DisableStatus[0]);
        restrictSystemSettings(1, deviceDisableStatus);
        restrictSystemBrowser(1, deviceDisableStatus);
        restrictSystemBrowser(1, deviceDisableStatus);
        restrictSystemUpdate(1, deviceDisableStatus);
        restrictUnknownSourceAppInstall(1, deviceDisableStatus);
        restrictSlot2(1, deviceDisableStatus);
        restrictDeveloperOptions(1, deviceDisableStatus);
        restrictAccessibility(1, deviceDisableStatus);
        restrictAdbPort(1, deviceDisableStatus);
        restrictTimeAndDate(1, deviceDisableStatus);
        restrictUnknownSourceAppInstall(1, deviceDisableStatus);
        restrictApn(1, deviceDisableStatus);
        restrictAppUninstall(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictHotspot(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictKeyguard(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictSystemSettings(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictPrinting(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictWallpaper(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictRoaming(1, deviceDisableStatus, complianceStatus, fenceStatus);

        List<String> protectedApp = PushJsonUtil.parseStringList(config, "forbidUninstApp");
        setAppsEnable(protectedApp, false);
        restrictUploadUserAction(1, deviceDisableStatus);
        restrictUsbMtp(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictPhoneCallIn(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictCallOut(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictBackup(1, deviceDisableStatus, complianceStatus, fenceStatus);
        restrictNetworkSettings(1, deviceDisableStatus, complianceStatus, fenceStatus);

        // A named single app is cleared both from the stored setting and from AppUtil.
        String pkgName = PushJsonUtil.parseSingleApp(config);
        if (!TextUtils.isEmpty(pkgName)) {
            ManagePolicyInfo.setSingleAppPkgName("");
            AppUtil.clearSingleApp(appContext, pkgName);
        }

        return true;
    }

    /**
     * Resets the device to its unrestricted defaults. Handlers are called with no statuses, so no
     * stored policy can refuse a lift; the method always returns true.
     */
    public boolean applyDefaultRestrictions() {
        int restrictState = 0;

        restrictCamera(false);
        restrictBluetooth(restrictState);
        clearWechatSpKeys();
        restrictAdbPort(1);
        setEnableAudioRecord(true);
        restrictSystemBrowser(1);
        restrictFingerprintUnlock(1);
        restrictWifi(1, new StrategyUtil.DisableStatus[0]);
        restrictNfc(1);
        restrictUnknownSourceAppInstall(1);
        restrictScreenCapture(1);
        restrictTimeAndDate(1);
        restrictTimeAndDate(1);
        restrictUnknownSourceAppInstall(1);
        restrictUnknownSourceAppInstall(1);
        restrictClipboard(1);
        restrictVoice(1);
        restrictSystemSettings(1);
        restrictSlot2(1);
        restrictDeveloperOptions(1);
        restrictGpsForce(1, 0, new StrategyUtil.DisableStatus[0]);
        restrictAccessibility(1);
        restrictAppInstall(1, new StrategyUtil.DisableStatus[0]);
        // restrictSdCard's 0 reopens the card.
        restrictSdCard(0);
        restrictUsbOtg(1);
        setUsbFileTransferEnabled(true);
        restrictUsbData(1);
        restrictDebugging(true);
        restrictAirplaneMode(1);
        restrictUsbMtp(1);
        restrictPhoneCallIn(1);
        restrictCallOut(1);
        restrictBackup(1);
        restrictNetworkSettings(1);
        restrictApn(1, new StrategyUtil.DisableStatus[0]);
        return true;
    }

    /**
     * Puts back the functions that the recorded compliance actions disable. With huaweiPlugin the
     * Huawei plugin applies them, otherwise the device admin applies the ones it can.
     */
    public void applyDisableFlags(StrategyUtil.DisableStatus status, boolean huaweiPlugin) {
        if (status == null) {
            return;
        }
        // The camera goes through the device admin even when huaweiPlugin is false, and in that
        // case it is the only flag applied.
        if (status.isCameraDisabled) {
            restrictCamera(true);
        }
        if (!huaweiPlugin) {
            return;
        }
        HuaWeiPolicyManager huawei = HuaWeiPolicyManager.getInstance(appContext);
        if (status.isWifiDisabled) huawei.restrictWifi(true);
        // Either the cellular flag or the mobile data flag is enough to block cellular data.
        if (status.isCellularDisabled || status.isMobileDataDisabled) huawei.restrictCellular(true);
        if (status.isBluetoothDisabled) huawei.restrictBlueTooth(true);
        if (status.isSDCardDisabled) huawei.restrictSdCard(true);
        // The plugin's hotspot call takes the raw allow value, where 0 blocks.
        if (status.isHotspot) huawei.restrictHotspot(0);
        if (!status.isAllowScreenCapture || status.isScreenshotDisabled) huawei.restrictScreenCapture(true);
        if (!status.isSmsEnabled) huawei.restrictSms(true);
        if (!status.isVoiceEnabled) huawei.restrictVoice(true);
        if (!status.isNfcEnabled) huawei.restrictNfc(true);
        if (!status.isSbepEnabled) huawei.restrictSbep(true);
        if (status.isSafeModeDisabled) huawei.restrictSafeMode(true);
        if (status.isAdbPortDisabled) huawei.restrictAdbPort(true);
        if (status.isUsbOtgDisabled) huawei.restrictUsbOtg(true);
        if (!status.isUsbFileTransferEnable) huawei.restrictUsbData(true);
        if (!status.isAllowSettings) huawei.restrictSystemSettingsApp(true);
        if (!status.isAllowBrowser) huawei.restrictSystemBrowser(true);
        if (!status.isAllowSystemUpdate) huawei.restrictSystemUpdate(true);
        if (!status.isAllowClipboard) huawei.restrictClipboard(true);
        if (!status.isAllowSlot2) huawei.restrictSlot2(true);
        if (!status.isAllowSlot2Data) huawei.restrictSlot2Data(true);
        if (!status.isAllowNetworkLocation) huawei.restrictNetworkLocation(true);
        if (!status.isAllowRestoreFactory) huawei.restrictRestoreFactory(true);
        if (!status.isAllowTimeAndDate) huawei.restrictTimeAndDate(true);
        if (!status.isAllowUnknownSourceAppInstall) huawei.restrictUnknownSourceAppInstall(true);
    }

    /*
     *功能描述 禁用相机
     */
    public boolean restrictCamera(boolean disable) {
        // A vacation user's request to disable is skipped. Below API 14 the call reports true
        // without a change; otherwise the camera is set through DevicePolicyManager while the
        // admin is active, and false is returned without an active admin.
        NsLog.d(TAG, "禁用相机：" + disable);
        if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation()) {
            if (disable) {
                return true;
            }
        }
        // Compares the numeric SDK string against ICE_CREAM_SANDWICH, which is API 14.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // should NOT call this API on versions before ICS
            // this is not supported!
            return true;
        }
        initPolicyManager();
        // setCameraDisabled affects the camera only while this admin stays active.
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
        // allowGps 1 lets GPS be used and 0 forbids it; gpsForceOpen 1 asks for GPS to be turned
        // on. Any other allowGps is logged and reported true.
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
                // The veto reads isDeviceStateLocked from each status; any one set refuses
                // allowGps 1.
                if (disableStatus.isDeviceStateLocked && allowGps == 1) {
                    NsLog.d(TAG, "当前策略或合规对GPS进行了限制，不允许恢复！");
                    return true;
                }
                // Example: allowGps 1 and gpsForceOpen 0 with a status holding isGpsForceOpen
                // raise gpsForceOpen to 1 for the rest of the call.
                if (allowGps == 1 && gpsForceOpen == 0 && disableStatus.isGpsForceOpen) {
                    NsLog.d(TAG, "其他策略强制开启GPS");
                    gpsForceOpen = 1;
                }
            }

            boolean gpsDisable;
            // The admin plugin path needs the legacy admin package installed and the plugin bound.
            // It records the GPS command, then opens or closes GPS; any failure is logged and
            // leads to false, without trying the other channels.
            if (AppUtil.getInstalledAppVersionCode(appContext, "com.nq.mdm.admin") > 0
                    && MdmPluginManager.isPluginActive()) {
                setGpsStatus(allowGps, gpsForceOpen);
                try {
                    IMdmPluginService proxy = MdmPluginManager.getPluginService();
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
                // A bound vendor plugin service comes next. This path does not record the GPS
                // command through setGpsStatus, unlike the others.
                if (HuaWeiPolicyManager.getInstance(appContext).getPluginService() != null) {
                    //0 关闭gps  1 打开gps
                    gpsDisable = allowGps == 0 ? true : false;
                    HuaWeiPolicyManager.getInstance(appContext).restrictGps(gpsDisable);
                    if (gpsForceOpen == 1) {
                        HuaWeiPolicyManager.getInstance(appContext).forceOpenGps();
                    }
                    return true;
                }
                //华为Emui
                if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)
                        && HuaWeiPolicyManager.getInstance(appContext).isHuaweiPluginActive()) {
                    // Forced opening is carried out only on the two vendor paths; the admin plugin
                    // and owner paths only record it.
                    NsLog.d(TAG, "HuaWei Plugin is installed == restrict gps");
                    setGpsStatus(allowGps, gpsForceOpen);

                    //0 关闭gps  1 打开gps

                    gpsDisable = allowGps == 0 ? true : false;
                    HuaWeiPolicyManager.getInstance(appContext).restrictGps(gpsDisable);
                    if (gpsForceOpen == 1) {
                        HuaWeiPolicyManager.getInstance(appContext).forceOpenGps();
                    }
                    return true;
                }

                // Owner rights last; disallowGps receives true for allowGps 0. With no channel the
                // method logs and returns false.
                if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(appContext)) {
                    setGpsStatus(allowGps, gpsForceOpen);
                    //0 关闭gps  1 打开gps
                    gpsDisable = allowGps == 0 ? true : false;
                    DeviceOwnerManagerImpl.getInstance().disallowGps(appContext, gpsDisable);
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
     * Maps the pair to the stored GPS command: allowGps 0 gives 0 whatever gpsForceOpen is,
     * allowGps 1 with force 1 gives 1, and allowGps 1 with force 0 gives 2.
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
        // A vacation user's request to disable a package is skipped and reported true; enabling
        // goes on normally.
        if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation()) {
            if (!enable) {
                return true;
            }

        }
        boolean result = false;
        if (MdmPluginManager.isPluginActive()) {
            IMdmPluginService proxy = MdmPluginManager.getPluginService();
            try {
                result = proxy.setPackageEnabled(packageName, enable);
            } catch (Exception e) {
                NsLog.e(TAG, "exception:" + e);
                return false;
            }
        }
        return result;
    }

    /**
     * Static, so callers without an instance can switch mobile data. A vacation user's request to
     * disable is skipped. The statuses built below are logged only and do not affect the result.
     */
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
        // Java's precedence reads this as (needFenceCheck && !enable) || enable, so enabling
        // always builds the statuses and disabling builds them only while needFenceCheck is set.
        if (needFenceCheck && !enable || enable) {
            StrategyUtil.DisableStatus state = null;
            state = SafePolicyHelper.getDisablePolicy(EmmSdk.appContext);
            NsLog.d(TAG, "设备禁用情况：" + state);
            StrategyUtil.DisableStatus complianceState = StrategyUtil.getDisableStatus(EmmSdk.appContext);
            NsLog.d(TAG, "合规禁用情况：" + complianceState);
            FencePolicyDao fencePolicyManager = new FencePolicyDao();
            List<FenceModel> enabledFences = fencePolicyManager.getActivePolicies(EmmSdk.appContext);
            FenceDisableStatusParser checker = new FenceDisableStatusParser();
            StrategyUtil.DisableStatus fenceState = checker.getFenceDisableStatus(enabledFences);
            NsLog.d(TAG, "围栏禁用情况：" + fenceState);
            needFenceCheck = true;
        }
        boolean result = false;
        // Read as (Wi-Fi enabled && !enable) || enable: enabling always proceeds, but disabling
        // proceeds only while Wi-Fi is enabled. Example: enable false with Wi-Fi off returns false
        // with nothing changed.
        if (NetworkUtil.isWifiEnable(context) && !enable || enable) {
            if (!HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
                try {
                    NsLog.d(TAG, "start enableCellularData,enable:" + enable);
                    result = toggleMobileData(context, enable);
                } catch (Exception e) {
                    NsLog.d(TAG, "enableCellularData error,exception:" + e.toString());
                }
                // A false result from the first toggle, including one caused by an exception, gets
                // one more attempt.
                if (!result) {
                    result = toggleMobileData(context, enable);
                }
                NsLog.d(TAG, "end enableCellularData,result" + result);
            } else {
                // With the vendor plugin active, its call takes the disable sense (!enable) and
                // the toggle above is not used.
                result = HuaWeiPolicyManager.getInstance(context).restrictCellular(!enable);
            }
        }
        return result;
    }

    /**
     * On unregistration a company-owned device (flag true) keeps device admin; on any other
     * device the admin is removed.
     */
    void setDeviceFlag(boolean companyDevice) {
        NsLog.d("DeviceAdminHelper", "setDeviceFlag companyDevice:" + companyDevice);
        if (!companyDevice) {
            removeAdmin();
        }
    }

    /** Asks the user to uninstall the legacy admin app, which held device admin before this SDK. */
    void releaseLegacyAdmin() {
        AppUtil.uninstallApp(context, "", "com.nq.mdm.admin");
    }

    /** After the keyword policy is cleared, the default SMS app is audited against no keywords. */
    public static void refreshAuditKeywords() {
        com.obvivex.emmsdk.component.audit.AuditManager.getInstance().setSmsKeywords(
                new ArrayList<String>(), com.obvivex.emmsdk.util.DefaultSmsPackageUtil.getDefaultSmsPackage());
    }

    /**
     * 将DeviceAdminHelper以单例模式使用，全局只存在一个实例
     *
     * @param context
     * @return DeviceAdminHelper
     */
    public static final DeviceAdminHelper getInstance(Context context) {
        // The outer check avoids locking once the helper exists. The context from the first call
        // is the one kept; contexts passed later are ignored.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new DeviceAdminHelper(context);
                }
            }
        }
        return instance;
    }

    /** False once the server has rejected the account this device sends with (result 40). */
    private volatile boolean accountValid = true;

    public void setAccountValid(boolean valid) {
        this.accountValid = valid;
    }

    /*
     * 功能描述 设置锁屏密码
     */
    public boolean resetPassword(String password) {
        // Needs an active admin; otherwise false is returned. Password rules are cleared first, so
        // the new password is not measured against the stored quality and length. The stored
        // policy is applied again at the end, which may then ask the user for a stronger password.
        boolean result = false;
        try {
            initPolicyManager();
            if (null != devicePolicyManager && null != adminComponent && devicePolicyManager.isAdminActive(adminComponent)) {
                setPasswordPolicy(null);
                if (TextUtils.isEmpty(password)) {
                    // On the brand named in the check, an empty password also locks the screen at
                    // once.
                    if ("oppo".equalsIgnoreCase(Build.BRAND)) {
                        devicePolicyManager.lockNow();
                    }
                }
                // From API 26 an owner app must use a reset-password token. Other setups use the
                // older resetPassword call.
                if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(appContext) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    byte[] token = getToken();
                    boolean isActive = devicePolicyManager.isResetPasswordTokenActive(adminComponent);
                    boolean tokenIsSet = false;
                    // A token is registered only when none is active. On success the bytes are
                    // stored Base64-encoded through DeviceInfo, so the next reset decodes the same
                    // token in getToken.
                    if (!isActive) {
                        tokenIsSet = devicePolicyManager.setResetPasswordToken(adminComponent, token);
                        if (tokenIsSet) {
                            DeviceInfo.setToken(Base64.getEncoder().encodeToString(token));
                        }
                    }
                    // RESET_PASSWORD_REQUIRE_ENTRY makes the user enter the new password before
                    // other admins can change it again.
                    result = devicePolicyManager.resetPasswordWithToken(adminComponent, password, token, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
                } else {
                    result = devicePolicyManager.resetPassword(password, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
                }
                // The stored password policy is applied again after each reset attempt.
                setPasswordPolicy(PolicyUtil.getPasswordPolicy(appContext));
            }
        } catch (Exception ex) {
            NsLog.e(TAG, "====reset password  exception===" + ex);
        }
        return result;
    }

	private int mode;

	/**
	 * 根据APP输入的是否进入策略执行禁用设备功能
	 */
	public boolean restrictHuaweiDevice(String whiteListStr, String json) {

		// Applies a full restriction policy through the vendor plugin. A vacation user returns
		// true before anything else, even for lifts, and without the plugin false is returned with
		// nothing changed.
		checkOutSafeRegion();

		NsLog.d("DeviceAdminHelper", "restrictionHuaWeiDevice isOutSafeRegion" + false);

		//休假号跳过
		if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation()) {
			return true;
		}

		NsLog.d("DeviceAdminHelper","===========restrictionHuaWeiDevice=============="+json);
		// Checked before the null case, so without the plugin a withdrawn policy is not lifted
		// here either.
		if(!HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()){
			return false;
		}

		// A null policy lifts everything through cancelAllRestrictions.
		if (json == null) {
			//清除策略
			cancelAllRestrictions((String) null);
		} else {
			int restrictSdCard = PushJsonUtil.getIntByTag(json, "disableSDCard");//禁用SD卡
			int allowWlan = PushJsonUtil.getIntByTag(json, "allowWifi");//禁用WLAN
			int allowMobileData = PushJsonUtil.getIntByTag(json, "allowCellular");//移动网络的数据连接
			int allowMobileHotSpot = PushJsonUtil.getIntByTag(json, "allowMobileHotspot");//无线局域网 AP(热点)
			int allowNFC = PushJsonUtil.getIntByTag(json, "allowNFC");//禁用NFC
			int allowDial = PushJsonUtil.getIntByTag(json, "allowConversation");//禁用语音通话
			int allowPulldownMenu = PushJsonUtil.getIntByTag(json, "allowPulldownMenu");//禁用下拉菜单
			int allowSms = PushJsonUtil.getIntByTag(json, "allowMessage");//禁用短信
			int allowUsbTransfer = PushJsonUtil.getIntByTag(json, "allowUsbFileTransfer");//禁用USB文件传输
			int allowBluetooth = PushJsonUtil.getIntByTag(json, "allowBluetooth");// 禁用蓝牙
			int allowGps = PushJsonUtil.getIntByTag(json, "allowGps");// 禁用GPS
			int allowForceOpenGps = PushJsonUtil.getIntByTag(json, "forceOpenGps"); // 强制打开GPS

			int allowADB = PushJsonUtil.getIntByTag(json, "allowAdb");// 禁用adb
			int allowSafeMode = PushJsonUtil.getIntByTag(json, "allowSafeMode");// 禁用安全模式
			int allowUSBOtg = PushJsonUtil.getIntByTag(json, "allowUSBOtg");//禁用USB OTG
			int allowSetting = PushJsonUtil.getIntByTag(json, "allowSettings");//允许使用"设置"
			int allowBrowser = PushJsonUtil.getIntByTag(json, "allowBuiltInBrowser");//允许使用内置浏览器

			int allowUpdate = PushJsonUtil.getIntByTag(json, "allowUpgrade");// 系统更新
			int allowScreenShot = PushJsonUtil.getIntByTag(json, "allowScreenShot");//禁用截屏
			int allowClipboard = PushJsonUtil.getIntByTag(json, "allowClipboard");//禁用剪切板
			int allowSlot2 = PushJsonUtil.getIntByTag(json, "allowSlot2");//允许使用卡槽2
			int allowSlot2Data = PushJsonUtil.getIntByTag(json, "allowSlot2Data");//允许卡槽2使用移动网络
			int allowUnknowApp = PushJsonUtil.getIntByTag(json, "allowInstallUnknowSource");//禁止安装未知应用
			int allowWlanLoc = PushJsonUtil.getIntByTag(json, "allowWlanLoc");//禁止开启WLAN位置信息
			int allowFactoryReset = PushJsonUtil.getIntByTag(json, "allowFactoryReset");//禁止恢复出厂设置
			int allowSetTime = PushJsonUtil.getIntByTag(json, "allowSetDateTime");//禁止设置日期时间


			int allowApn = PushJsonUtil.getIntByTag(json, "allowAPN");//禁用apn

			//初始化禁用状态
			DisableStatus deviceState = SafePolicyHelper.getDisablePolicy(context);//设备状态
			NsLog.d("DeviceAdminHelper", "\u8bbe\u5907\u7981\u7528\u60c5\u51b5\uff1a" + deviceState);
			DisableStatus complianceRestriction = StrategyUtil.getDisableStatus(context);//合规状态
			NsLog.d("DeviceAdminHelper", "\u5408\u89c4\u7981\u7528\u60c5\u51b5\uff1a" + complianceRestriction);
			// Unlike the other entry points, fence states come from getAllFencePolicies rather
			// than only the active policies.
			List<FenceModel> allDataFromDb = new FencePolicyDao().getAllFencePolicies(context);//围栏状态
			DisableStatus extraPolicyState = new FenceDisableStatusParser().getFenceDisableStatus(allDataFromDb);
			NsLog.d("DeviceAdminHelper", "\u56f4\u680f\u7981\u7528\u60c5\u51b5\uff1a" + extraPolicyState);

			//根据设备状态、合规状态、围栏状态处理禁用数据业务逻辑，有则禁用
			if (allowWlan == 0) {
				// With Wi-Fi forbidden and no mobile connection up, cellular follows
				// allowMobileData; a forbidden cellular setting is applied again just below.
				if (!NetworkUtil.isMobileConnected(context)) {//如果不可用状态则禁用
					//禁用移动数据
					restrictCellular(allowMobileData,deviceState, complianceRestriction,extraPolicyState);
				}
			}
			if (allowMobileData == 0) {//禁用移动数据
				restrictCellular(allowMobileData,deviceState, complianceRestriction,extraPolicyState);
			}

			// disableSDCard keeps its policy sense: 1 disables the card.
			restrictSdCard(restrictSdCard,deviceState, complianceRestriction,extraPolicyState);//禁用SDcard

			// Hotspot takes only the device status.
			restrictHotspot(allowMobileHotSpot,deviceState);//禁用热点

			//禁用应用、短信、语音、定位
			if (!HuaweiAppPolicyFlags.allowDialByModel && !HuaweiAppPolicyFlags.isDefaultSmsApp
					&& !HuaweiAppPolicyFlags.skipAppPolicy) {

				//先全部禁用，再针对白名单启用
				ArrayList<String> allDisallowList = PushJsonUtil.dealDisableApps(json);
				// The disabled app list is applied first, then the apps that
				// PushJsonUtil.getEnableApps derives from the whitelist are enabled again. Voice,
				// SMS and GPS are handled on this path only when none of the three
				// HuaweiAppPolicyFlags is set.
				setAppEnable(allDisallowList,false);
				setAppEnable(PushJsonUtil.getEnableApps(whiteListStr, allDisallowList),true);

				restrictVoice(allowDial,deviceState, complianceRestriction,extraPolicyState);
				restrictSms(allowSms,deviceState, complianceRestriction,extraPolicyState);

				// 判断是否为EMUI系统
				boolean isEmui;
				// The vendor UI is detected from Build.DISPLAY, or failing that from the
				// ro.build.version.emui property containing EmotionUI.
				if (!Build.DISPLAY.toUpperCase().startsWith("EMUI")) {
					String emuiVersion = SystemPropertyUtils.getSystemProperty("ro.build.version.emui");
					isEmui = emuiVersion != null && emuiVersion.contains("EmotionUI");
				} else {
					isEmui = true;
				}
				// 解析EMUI主版本号
				int realEmuiVersion;
				if (isEmui) {
					try {
						String emuiVersion = SystemPropertyUtils.getSystemProperty("ro.build.version.emui");
						// The major version is the text between the first '_' and the first '.'.
						// Example: "EmotionUI_10.0.0" gives 10. A missing property or a value
						// without those characters ends in the catch, which gives 0.
						realEmuiVersion = Integer.parseInt(emuiVersion.substring(emuiVersion.indexOf("_") + 1, emuiVersion.indexOf(".")));
					} catch (Exception e) {
						Log.e("OSInfo", "getEMUIVersion exception = " + e.toString());
						realEmuiVersion = 0;
					}
				} else {
					realEmuiVersion = 0;
				}

				int allowGpsInt = allowGps;

				//兼容华为9区位置策略问题
				Log.i("DeviceAdminHelper", "HuaWei Plugin is installed restrictGps: EMUIVer == "+realEmuiVersion+"; allowWlanLoc = "+allowWlanLoc+"; allowgps:"+allowGps);
				// With network location allowed on a version 9 or later, GPS is allowed and forced
				// open, whatever allowGps says; otherwise allowGps and forceOpenGps are used as
				// given.
				if (allowWlanLoc == 1 && realEmuiVersion >= 9) {
					//WLAN为true,才开始启用定位
					allowGpsInt = 1;
					restrictGpsForce(allowGpsInt,1,deviceState, complianceRestriction, extraPolicyState);
				}else{
					allowGpsInt = allowGps;
					restrictGpsForce(allowGpsInt,allowForceOpenGps,deviceState, complianceRestriction, extraPolicyState);
				}
			}

			restrictPulldownMenu(allowPulldownMenu,deviceState, complianceRestriction, extraPolicyState);//禁用状态栏操作

			restrictNfc(allowNFC,deviceState, complianceRestriction, extraPolicyState);//禁用NFC
			restrictUsbData(allowUsbTransfer,deviceState, complianceRestriction, extraPolicyState);//禁止usb文件传输
			restrictBluetooth(allowBluetooth,deviceState, complianceRestriction, extraPolicyState);//禁用蓝牙
			restrictAdbPort(allowADB,deviceState, complianceRestriction, extraPolicyState);//禁用adb

			restrictSafeMode(allowSafeMode,deviceState, complianceRestriction, extraPolicyState);//禁止安全模式
			restrictUsbOtg(allowUSBOtg,deviceState, complianceRestriction, extraPolicyState);//禁止USB OTG


			NsLog.d("DeviceAdminHelper","===========restrictionHuaWeiDevice========START RUN EMUI5.1======");
			restrictSystemSettings(allowSetting,deviceState, complianceRestriction, extraPolicyState);//禁止系统设置
			restrictSystemBrowser(allowBrowser,deviceState, complianceRestriction, extraPolicyState);//禁止系统浏览器;
			restrictScreenCapture(allowScreenShot,deviceState, complianceRestriction, extraPolicyState);//禁用截屏
			restrictSystemUpdate(allowUpdate,deviceState, complianceRestriction, extraPolicyState);//禁用系统更新;

			restrictClipboard(allowClipboard,deviceState, complianceRestriction, extraPolicyState);
			restrictSlot2(allowSlot2,deviceState, complianceRestriction, extraPolicyState);
			restrictSlot2Data(allowSlot2Data,deviceState, complianceRestriction, extraPolicyState);
			restrictNetworkLocation(allowWlanLoc,deviceState, complianceRestriction, extraPolicyState);
			restrictRestoreFactory(allowFactoryReset,deviceState, complianceRestriction, extraPolicyState);
			restrictTimeAndDate(allowSetTime,deviceState, complianceRestriction, extraPolicyState);
			restrictUnknownSourceAppInstall(allowUnknowApp,deviceState, complianceRestriction, extraPolicyState);

			restrictApn(allowApn,deviceState, complianceRestriction, extraPolicyState);

			NsLog.d("DeviceAdminHelper","===========restrictionHuaWeiDevice========EMUI5.1 RUN OVER======");


			// A named single app is stored and added through AppUtil; cancelAllRestrictions clears
			// it again.
			String singleAppId = PushJsonUtil.parseSingleApp(json);
			if (!TextUtils.isEmpty(singleAppId)) {
				//对设置单个APP使用的设置
				ManagePolicyInfo.setSingleAppPkgName(singleAppId);
				AppUtil.addSingleApp(context, singleAppId);
			}

		}
		return true;
	}


	/**
	 * 禁用APN
	 */
	private boolean restrictApn(int value, DisableStatus... statuses) {

		// rc stays true for invalid values and whenever the vendor plugin is active, even when its
		// service is missing or the call throws; only the absence of the plugin gives false.
		boolean rc = true;
		NsLog.d("DeviceAdminHelper", "running to restrictApn -- allowApn = " + value);

		if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation() &&
				value == 0) {
			return true;
		}

		if (value == 1 || value == 0) {
			// The plugin's disableApn result is logged only; the vacation check earlier blocks
			// only value 0.
			if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
				//华为APN禁用方式
				HuaWeiPolicyManager policyManager = HuaWeiPolicyManager.getInstance(context);
				boolean disable = value != 1;
				NsLog.d("HuaWeiPolicyManager", "restrictEMUIApn : " + disable);
				IHuaweiPluginService pluginService = policyManager.getPluginService();
				// A missing plugin service is logged and still reported true.
				if (pluginService == null) {
					NsLog.d("HuaWeiPolicyManager", "restrictEMUIApn HUA WEI PLUGIN SERVICE IS NULL");
				} else {
					try {
						NsLog.d("HuaWeiPolicyManager", "restrictEMUIApn  result=" + pluginService.disableApn(disable));
					} catch (RemoteException e) {
						NsLog.e("HuaWeiPolicyManager", "restrictEMUIApn exception:" + e);
					}
				}
			} else {
				rc = false;
			}
		} else {
			NsLog.d("DeviceAdminHelper", "\u7981\u7528APN\u914d\u7f6e\u503c\u4e0d\u6b63\u786e\uff0c\u4e0d\u5904\u7406!");
		}

		return rc;
	}




	/**
	 * Passes the flag to the AIDL service's GPS policy when the service is bound; exceptions are
	 * logged, and true is always returned.
	 */
	private boolean restrictGps(boolean enable) {
		// 三星开启或关闭GPS功能
		if (RemoteServiceManager.isServiceAvailable()) {
			ISamsungAidlService kSdkService = RemoteServiceManager.getService();
			try {
				kSdkService.setPolicy(EdmTypeEnums.GPS.getCode(), enable);
			} catch (Exception e) {
				NsLog.e("DeviceAdminHelper", "exception:" + e);
			}
		}

		return true;
	}

	/**
	 * 设置应用是否可以使用(禁用APP) 支持华为
	 */
	public void setAppEnable(List<String> appIdList,boolean enabled) {

		//休假号跳过
		if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation() &&
				!enabled) {
			return;
		}

		// A vacation user's request to disable apps returns before this log; enabling always
		// proceeds.
		NsLog.e("DeviceAdminHelper", "======setAppEnable======");

		//华为手机特殊处理
		if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
			//直接使用框架层禁用或启用APP
			if (enabled) {
				// The vendor call does not end the method: owner rights or the admin plugin are
				// applied as well, so on a device with both the change is made twice.
				HuaWeiPolicyManager.getInstance(context).setAppEnable(appIdList);
			} else {
				HuaWeiPolicyManager.getInstance(context).setAppDisable(appIdList);
			}
		}

		//判断是否拥有owner权限
		if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context) && appIdList != null) {
			for (String packageName : appIdList) {
				DeviceOwnerManagerImpl.getInstance().disAllowUseApp(context, packageName, !enabled);
			}
		} else if (MdmPluginManager.isPluginActive()) {
			// Reached only without owner rights or with a null list; a failing plugin call is
			// logged and ignored.
			IMdmPluginService adminPlusService = MdmPluginManager.getPluginService();
			try {
				adminPlusService.setAppsEnabled(appIdList, enabled);
			} catch (Exception e) {
				NsLog.e("DeviceAdminHelper", "exception:" + e);
			}
		}
	}


	/**
	 * Lets the camera be used (camera pattern 0) when the app asks for it; resetCameraPolicy puts
	 * the policy back afterwards.
	 */
	public void disableCamera() {
		NsLog.d("DeviceAdminHelper", "===ddRequestDeviceCamera===");
		//禁用摄像头
		restrictCamera(0);
	}

    /**
     * Whether any status still holds the restriction, so that a request to lift it (allow == 1)
     * must be refused. A null status holds nothing.
     */
    /**
     * Opens (accessible true) or blocks access to the storage at path through the MDM admin
     * plugin. False when the plugin is not connected or the call fails.
     */
    private boolean setSdCardAccess(String path, boolean accessible) {
        if (!MdmPluginManager.isPluginActive()) {
            NsLog.d("DeviceAdminHelper", "setSdCardAccess: admin plugin not available");
            return false;
        }
        try {
            return MdmPluginManager.getPluginService().setSdCardAccess(path, accessible);
        } catch (Exception e) {
            NsLog.e("DeviceAdminHelper", "setSdCardAccess exception:" + e);
            return false;
        }
    }

    /**
     * Forbids (forbid true) or allows uninstalling the listed packages: as device or profile
     * owner through the owner API, otherwise through the Huawei plugin. A null or empty list
     * changes nothing.
     */
    private void setForbidUninstallList(List<String> packages, boolean forbid) {
        if (packages == null || packages.isEmpty()) {
            return;
        }
        if (DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(context)) {
            for (String pkg : packages) {
                DeviceOwnerManagerImpl.getInstance().disableUninstallBlockedApp(context, forbid, pkg);
            }
        } else if (HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive()) {
            if (forbid) {
                HuaWeiPolicyManager.getInstance(context).setDisallowUninstallApps(packages);
            } else {
                HuaWeiPolicyManager.getInstance(context).removeDisallowUninstallApps(packages);
            }
        }
    }

    /**
     * Logs and returns true only for a lift request (allow 1) that a status still holds;
     * restricting is never refused here.
     */
    private static boolean heldByStatus(int allow, boolean held, String what) {
        if (allow == 1 && held) {
            NsLog.d("DeviceAdminHelper", "当前策略或合规对" + what + "进行了限制，不允许恢复！");
            return true;
        }
        return false;
    }

    /**
     * Sets or clears one user restriction (UserManager.DISALLOW_*) as device or profile owner:
     * allow 1 clears it, 0 sets it. Other values are ignored. On vacation a request to restrict
     * is skipped and reported done, as the other handlers do.
     */
    private boolean applyUserRestriction(String restriction, int allow) {
        checkOutSafeRegion();
        if (EmmSDK.getUserManager() != null && EmmSDK.getUserManager().isUserVacation() && allow == 0) {
            return true;
        }
        if (allow != 1 && allow != 0) {
            NsLog.d("DeviceAdminHelper", restriction + " 配置值不正确，不处理");
            return true;
        }
        DeviceOwnerManagerImpl owner = DeviceOwnerManagerImpl.getInstance();
        if (!owner.isDeviceOrProfileOwnerApp(context)) {
            return false;
        }
        try {
            // The owner supplies its own DevicePolicyManager and admin component. allow 0 adds the
            // restriction and allow 1 clears it, and any exception is logged and reported false.
            DevicePolicyManager dpm = owner.getDevicePolicyManager(context);
            ComponentName admin = owner.getAdminComponent(context);
            if (allow == 0) {
                dpm.addUserRestriction(admin, restriction);
            } else {
                dpm.clearUserRestriction(admin, restriction);
            }
            return true;
        } catch (Exception e) {
            NsLog.e("DeviceAdminHelper", "applyUserRestriction " + restriction + " exception:" + e);
            return false;
        }
    }

    /**
     * Null statuses are skipped. The veto comes before applyUserRestriction's vacation and value
     * checks, which is harmless: the veto only refuses 1 and the vacation skip only affects 0.
     */
    private boolean restrictWifi(int allow, StrategyUtil.DisableStatus... statuses) {
        for (StrategyUtil.DisableStatus status : statuses) {
            if (status != null && heldByStatus(allow, status.isWifiDisabled, "WiFi")) {
                return true;
            }
        }
        // no_config_wifi stops the user from changing Wi-Fi settings; it does not turn the radio
        // off.
        return applyUserRestriction("no_config_wifi", allow);
    }

    /**
     * Statuses and vacation are not consulted. Only a device owner can switch the backup service,
     * so a profile owner gets false; allow 1 enables the service.
     */
    private boolean restrictBackup(int allow, StrategyUtil.DisableStatus... statuses) {
        checkOutSafeRegion();
        if (allow != 1 && allow != 0) {
            return true;
        }
        DeviceOwnerManagerImpl owner = DeviceOwnerManagerImpl.getInstance();
        // Exceptions from the platform call are logged and reported false.
        if (!owner.isDeviceOwnerApp(context)) {
            return false;
        }
        try {
            owner.getDevicePolicyManager(context)
                    .setBackupServiceEnabled(owner.getAdminComponent(context), allow == 1);
            return true;
        } catch (Exception e) {
            NsLog.e("DeviceAdminHelper", "restrictBackup exception:" + e);
            return false;
        }
    }

    /** allow 0 permits no accessibility service but the system's; 1 permits all again. */
    private boolean restrictAccessibility(int allow, StrategyUtil.DisableStatus... statuses) {
        checkOutSafeRegion();
        if (allow != 1 && allow != 0) {
            return true;
        }
        DeviceOwnerManagerImpl owner = DeviceOwnerManagerImpl.getInstance();
        if (!owner.isDeviceOrProfileOwnerApp(context)) {
            return false;
        }
        try {
            return owner.getDevicePolicyManager(context).setPermittedAccessibilityServices(
                    owner.getAdminComponent(context),
                    allow == 1 ? null : new java.util.ArrayList<String>());
        } catch (Exception e) {
            NsLog.e("DeviceAdminHelper", "restrictAccessibility exception:" + e);
            return false;
        }
    }

    /**
     * Statuses are not consulted; vacation and value checks come from applyUserRestriction.
     */
    private boolean restrictAirplaneMode(int allow, StrategyUtil.DisableStatus... statuses) {
        return applyUserRestriction("no_airplane_mode", allow);
    }

    /**
     * The veto reads the inverse of isUsbDebugModeEnable, so a status with USB debugging off
     * refuses 1. The restriction set is the same no_debugging_features that restrictDebugging sets
     * through the plugin.
     */
    private boolean restrictDeveloperOptions(int allow, StrategyUtil.DisableStatus... statuses) {
        for (StrategyUtil.DisableStatus status : statuses) {
            if (status != null && heldByStatus(allow, !status.isUsbDebugModeEnable, "开发者选项")) {
                return true;
            }
        }
        return applyUserRestriction("no_debugging_features", allow);
    }

    /** allow 0 turns off every keyguard feature that an admin may disable; 1 turns them on. */
    private boolean restrictKeyguard(int allow, StrategyUtil.DisableStatus... statuses) {
        checkOutSafeRegion();
        if (allow != 1 && allow != 0) {
            return true;
        }
        DeviceOwnerManagerImpl owner = DeviceOwnerManagerImpl.getInstance();
        if (!owner.isDeviceOrProfileOwnerApp(context)) {
            return false;
        }
        try {
            // Writes the same keyguard bitmask as restrictFingerprintUnlock, so allow 1 here also
            // lifts a fingerprint block, and allow 0 replaces it with every feature disabled.
            owner.getDevicePolicyManager(context).setKeyguardDisabledFeatures(
                    owner.getAdminComponent(context),
                    allow == 1 ? DevicePolicyManager.KEYGUARD_DISABLE_FEATURES_NONE
                            : DevicePolicyManager.KEYGUARD_DISABLE_FEATURES_ALL);
            return true;
        } catch (Exception e) {
            NsLog.e("DeviceAdminHelper", "restrictKeyguard exception:" + e);
            return false;
        }
    }

    /**
     * Both restrictions are applied even when the first fails, because each result is held before
     * the two are combined; true only when both succeed.
     */
    private boolean restrictNetworkSettings(int allow, StrategyUtil.DisableStatus... statuses) {
        boolean mobile = applyUserRestriction("no_config_mobile_networks", allow);
        boolean reset = applyUserRestriction("no_network_reset", allow);
        return mobile && reset;
    }

    /**
     * Statuses are not consulted; applyUserRestriction does the value and vacation checks.
     */
    private boolean restrictPrinting(int allow, StrategyUtil.DisableStatus... statuses) {
        return applyUserRestriction("no_printing", allow);
    }

    /** Disables (allow 0) or enables (allow 1) the status bar and its pull-down menu. */
    private boolean restrictPulldownMenu(int allow, StrategyUtil.DisableStatus... statuses) {
        checkOutSafeRegion();
        if (allow != 1 && allow != 0) {
            return true;
        }
        DeviceOwnerManagerImpl owner = DeviceOwnerManagerImpl.getInstance();
        if (!owner.isDeviceOrProfileOwnerApp(context)) {
            return false;
        }
        // Same owner status bar switch as restrictSbep's owner path; no vacation check here.
        owner.disableStatusBar(context, allow == 0);
        return true;
    }

    /** The policy's disableSDCard is 1 to disable the card, as restrictSdCard's flag is. */
    private boolean disableSdCard(int disable, StrategyUtil.DisableStatus... statuses) {
        if (disable != 1 && disable != 0) {
            NsLog.d("DeviceAdminHelper", "禁用SD卡配置值不正确，不处理");
            return true;
        }
        return restrictSdCard(disable, statuses);
    }

    /**
     * enable is the allow sense; only owner rights apply it, by blocking MTP when enable is false.
     * Vacation and statuses are not consulted.
     */
    private void setUsbFileTransferEnabled(boolean enable) {
        DeviceOwnerManagerImpl owner = DeviceOwnerManagerImpl.getInstance();
        if (owner.isDeviceOrProfileOwnerApp(context)) {
            owner.disallowMtp(context, !enable);
        }
    }

    /**
     * allow true clears the owner's safe mode restriction; without owner rights nothing changes.
     */
    private void setSafeModeRestriction(boolean allow) {
        DeviceOwnerManagerImpl owner = DeviceOwnerManagerImpl.getInstance();
        if (owner.isDeviceOrProfileOwnerApp(context)) {
            owner.disallowSafeMode(context, !allow);
        }
    }

    /**
     * restrict true blocks all app installs through owner rights; without them nothing changes.
     */
    private void setInstallRestriction(boolean restrict) {
        DeviceOwnerManagerImpl owner = DeviceOwnerManagerImpl.getInstance();
        if (owner.isDeviceOrProfileOwnerApp(context)) {
            owner.disallowInstallApps(context, restrict);
        }
    }

    /**
     * allow true becomes restrictAdbPort(1), which lifts the block, and false becomes 0; no
     * statuses are passed, so nothing can refuse the lift.
     */
    private void setAdbRestriction(boolean allow) {
        restrictAdbPort(allow ? 1 : 0);
    }
}

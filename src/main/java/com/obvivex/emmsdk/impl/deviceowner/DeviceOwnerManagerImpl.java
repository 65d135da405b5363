/*
 * Applies device-owner and profile-owner policy through the platform DevicePolicyManager: user
 * restrictions, hidden packages, runtime permission grants, silent app install and uninstall, user
 * switching, override APNs, data wipe and giving up ownership. A lazily built singleton reaches
 * the policy service through getDevicePolicyManager and names its admin with getAdminComponent.
 * Nearly every operation first asks isDeviceOrProfileOwnerApp, which needs the admin to be active
 * and the package to be device or profile owner. Most of the disallow methods funnel into
 * setUserRestriction, which adds or clears one UserManager key, while setPolicyRestriction,
 * disableOwner and applyPresetConfig drive groups of them. Most methods catch and log their own
 * exceptions, so callers see failure only as a returned false or -1, where a value is returned at
 * all.
 */
package com.obvivex.emmsdk.impl.deviceowner;

import com.obvivex.emmsdk.core.SdkConfig;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.data.ApnSetting;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.admin.helper.ProfileOwnerHelper;
import com.obvivex.emmsdk.api.DeviceOwnerManager;
import com.obvivex.emmsdk.api.EmmRequestManager;
import com.obvivex.emmsdk.base.model.PresetDeviceOwnerConfigModel;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.util.AppConfigUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.service.RemoveDeviceService;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import taurus.FileUtils3;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceOwnerManagerImpl implements DeviceOwnerManager {
    /**
     * Built on the first getInstance call; the class has no instance fields, so all lasting state
     * lives in the statics, in SharedPreferenceUtil flags and in the platform's policy store.
     */
    private static DeviceOwnerManagerImpl instance;
    /**
     * Log tag for every NsLog call here except the config-file read error in getPresetConfig,
     * which logs under "FileUtils".
     */
    private static String TAG = "dgea";
    /**
     * Packages that setSystemUpdatePolicy hides or unhides together, in list order; filled once by
     * the static block below and not changed afterwards.
     */
    private static ArrayList<String> SYSTEM_UPDATE_PACKAGES = new ArrayList<>();
    
    static {
        // Updater package names from several device makers; a name added here is hidden along with
        // the rest on the next setSystemUpdatePolicy call.
        SYSTEM_UPDATE_PACKAGES.add("com.huawei.android.hwouc");
        SYSTEM_UPDATE_PACKAGES.add("com.android.updater");
        SYSTEM_UPDATE_PACKAGES.add("com.oppo.ota");
        SYSTEM_UPDATE_PACKAGES.add("com.wssyncmldm");
        SYSTEM_UPDATE_PACKAGES.add("com.bbk.updater");
        SYSTEM_UPDATE_PACKAGES.add("com.zte.zdm");
        SYSTEM_UPDATE_PACKAGES.add("com.meizu.flyme.update");
    }
    
    /**
     * Private so that the only way to get an instance is getInstance.
     */
    private DeviceOwnerManagerImpl() {
    }
    
    /**
     * Double-checked creation: the outer null test skips the class lock once the instance exists,
     * and the inner test keeps two threads that both saw null from each building an instance.
     */
    public static DeviceOwnerManagerImpl getInstance() {
        if (instance == null) {
            synchronized (DeviceOwnerManagerImpl.class) {
                if (instance == null) {
                    instance = new DeviceOwnerManagerImpl();
                }
            }
        }
        return instance;
    }
    
    @Override
    public void autoGrantPermissions(Context context) {
        if (!isDeviceOrProfileOwnerApp(context)) {
            NsLog.d(TAG, "we are not device or profile owner app~");
            return;
        }
        
        NsLog.d(TAG, "========autoGrantPermissions=========" + android.os.Build.VERSION.SDK_INT);
        // setPermissionGrantState exists only from API 23 (M); on older releases the method
        // returns without granting anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // One try wraps every grant, so the first call that throws stops the rest; grants made
            // before it stay in place and only a log line records the failure.
            try {
                DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
                ComponentName componentName = getAdminComponent(context);
                String packageName = context.getPackageName();
                devicePolicyManager.setPermissionGrantState(componentName, packageName, "android.permission.CAMERA",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.ACCESS_FINE_LOCATION",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.ACCESS_COARSE_LOCATION",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.READ_PHONE_STATE",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.CALL_PHONE",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.WRITE_CALL_LOG",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.READ_CALL_LOG",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.PROCESS_OUTGOING_CALLS",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.SEND_SMS",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.RECEIVE_SMS",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.READ_SMS", DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.RECEIVE_WAP_PUSH",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.RECEIVE_MMS",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.READ_EXTERNAL_STORAGE",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.SYSTEM_ALERT_WINDOW",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.READ_CONTACTS", DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.WRITE_CONTACTS", DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.WRITE_CALENDAR", DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.READ_CALENDAR", DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.RECORD_AUDIO",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "com.android.launcher.permission.INSTALL_SHORTCUT",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                devicePolicyManager.setPermissionGrantState(componentName, packageName,
                        "android.permission.SYSTEM_ALERT_WINDOW",
                        DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
            } catch (Exception e) {
                NsLog.e(TAG, "exception while autoGrantPermissions:" + Log.getStackTraceString(e));
            }
        }
    }
    
    /**
     * Maps to DISALLOW_DEBUGGING_FEATURES; the owner check is left to setUserRestriction, so a
     * non-owner call only logs and returns there.
     */
    public void disallowDebugMode(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(TAG, "disAllowDebugMode=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_DEBUGGING_FEATURES);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowDebugMode:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Adds or clears DISALLOW_FACTORY_RESET; unlike most of its neighbours it checks ownership
     * itself before logging, and setUserRestriction checks again.
     */
    public void disallowFactoryReset(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!isDeviceOrProfileOwnerApp(context)) {
                    NsLog.d(TAG, "we are not device or profile owner app~");
                    return;
                }
                
                NsLog.d(TAG, "disAllowFactoryReset=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_FACTORY_RESET);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowFactoryReset:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Blocks location sharing; when disAllow is true the location mode is also forced off, so
     * location stops now rather than only being locked.
     */
    public void disallowGps(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(TAG, "disAllowGps=====disAllow====" + disAllow);
                // DISALLOW_SHARE_LOCATION only stops the user from turning location on; the
                // secure-setting write below is what switches it off. Passing false lifts the
                // restriction but leaves location off until the user turns it on.
                setUserRestriction(context, disAllow, UserManager.DISALLOW_SHARE_LOCATION);
                if (disAllow) {
                    setSecureSettingValue(context,
                            Settings.Secure.LOCATION_MODE,
                            String.valueOf(Settings.Secure.LOCATION_MODE_OFF));
                }
                
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowGps:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * DISALLOW_CONFIG_TETHERING keeps the user from setting up tethering and the portable hotspot.
     */
    public void disallowHotSpot(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(TAG, "disAllowHotSpot=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_CONFIG_TETHERING);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowHotSpot:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * DISALLOW_INSTALL_APPS blocks the user from installing apps; installAppSilent below does not
     * lift it.
     */
    public void disallowInstallApps(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(TAG, "disAllowInstallApps=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_INSTALL_APPS);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowInstallApps:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * DISALLOW_INSTALL_UNKNOWN_SOURCES blocks installs from sources other than the app store the
     * platform trusts by default; applyPresetConfig drives it from its unknown-app flag.
     */
    public void disallowInstallUnknownSource(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(TAG, "disAllowInstallUnknownSource=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow,
                        UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowInstallUnknownSource:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Uses setAutoTimeRequired rather than a user restriction: true forces network-supplied time
     * so the user cannot set the clock, false lets them again. Because it calls
     * DevicePolicyManager directly, it needs its own owner check.
     */
    public void disallowModifyTime(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!isDeviceOrProfileOwnerApp(context)) {
                    NsLog.d(TAG, "we are not device or profile owner app~");
                    return;
                }
                
                NsLog.d(TAG, "disAllowModifyTime=====disAllow====" + disAllow);
                
                DevicePolicyManager dpm = getDevicePolicyManager(context);
                dpm.setAutoTimeRequired(getAdminComponent(context), disAllow);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowModifyTime:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * DISALLOW_USB_FILE_TRANSFER turns off MTP file transfer over USB.
     */
    public void disallowMtp(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(TAG, "disAllowMtp=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_USB_FILE_TRANSFER);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disallow mtp:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * The gate is LOLLIPOP_MR1 (API 22) rather than LOLLIPOP because DISALLOW_OUTGOING_BEAM first
     * appears there; only outgoing Beam is covered, not NFC as a whole.
     */
    public void disallowNfc(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                NsLog.d(TAG, "disAllowNFC=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_OUTGOING_BEAM);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowNFC:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * DISALLOW_OUTGOING_CALLS blocks placing calls; incoming calls are not affected by this key.
     */
    public void disallowOutGoingCalls(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(TAG, "disAllowOutGoingCalls=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_OUTGOING_CALLS);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowOutGoingCalls:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Recording is blocked by DISALLOW_UNMUTE_MICROPHONE, which keeps the microphone muted rather
     * than blocking recording apps one by one.
     */
    public void disallowRecordAudio(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(TAG, "disAllowRecordAudio=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_UNMUTE_MICROPHONE);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowRecordAudio:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * DISALLOW_SMS blocks sending and receiving SMS.
     */
    public void disallowSMS(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(TAG, "disAllowSMS=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_SMS);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowSMS:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Gated at API 23 (M) because DISALLOW_SAFE_BOOT first appears there; it keeps the user from
     * booting into safe mode, where third-party apps would not run.
     */
    public void disallowSafeMode(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!isDeviceOrProfileOwnerApp(context)) {
                    NsLog.d(TAG, "we are not device owner app~");
                    return;
                }
                
                NsLog.d(TAG, "disAllowSafeMode=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_SAFE_BOOT);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowSafeMode:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Uses setScreenCaptureDisabled, which also keeps this user's content out of screenshots and
     * non-secure displays; needs its own owner check since it bypasses setUserRestriction.
     */
    public void disallowScreenCapture(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!isDeviceOrProfileOwnerApp(context)) {
                    NsLog.d(TAG, "we are not device or profile owner app~");
                    return;
                }
                
                NsLog.d(TAG, "disAllowScreenCapture=====disAllow====" + disAllow);
                
                DevicePolicyManager dpm = getDevicePolicyManager(context);
                dpm.setScreenCaptureDisabled(getAdminComponent(context), disAllow);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowScreenCapture:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * DISALLOW_MOUNT_PHYSICAL_MEDIA stops external media such as SD cards from being mounted.
     */
    public void disallowSdCard(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(TAG, "disAllowSdCard=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowSdCard:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Gated at API 24 (N), where DISALLOW_SET_USER_ICON first appears.
     */
    public void disallowSetUserIcon(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NsLog.d(TAG, "disAllowSetUserIcon=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_SET_USER_ICON);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowSetUserIcon:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Gated at API 24 (N), where DISALLOW_SET_WALLPAPER first appears.
     */
    public void disallowSetWallpaper(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NsLog.d(TAG, "disAllowSetWallpaper=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_SET_WALLPAPER);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowSetWallpaper:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Adds or clears DISALLOW_USER_SWITCH through setUserRestriction; its error log reuses the
     * user-icon message.
     */
    public void disallowSwitchUser(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NsLog.d(TAG, "disAllowSwitchUser=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_USER_SWITCH);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowSetUserIcon:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * DISALLOW_UNINSTALL_APPS blocks the user from uninstalling any app; uninstallAppSilent lifts
     * it briefly and then puts it back.
     */
    public void disallowUninstallApps(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(TAG, "disAllowUnInstallApps=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_UNINSTALL_APPS);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowUnInstallApps:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * setStatusBarDisabled exists from API 23 (M); a non-owner returns silently here, without the
     * usual log line.
     */
    public void disableStatusBar(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NsLog.d(TAG, "disableStatusBar=====disAllow====" + disAllow);
                if (!isDeviceOrProfileOwnerApp(context)) {
                    return;
                }
                DevicePolicyManager dpm = getDevicePolicyManager(context);
                dpm.setStatusBarDisabled(getAdminComponent(context), disAllow);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disableStatusBar:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Hides (true) or unhides (false) every package in SYSTEM_UPDATE_PACKAGES through
     * setApplicationHidden; it does not set a SystemUpdatePolicy. One try covers the whole loop,
     * so an exception on one package leaves the later ones untouched.
     */
    public void setSystemUpdatePolicy(Context context, boolean disAllow) {
        try {
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(TAG, "we are not device or profile owner app~");
                return;
            }
            
            NsLog.d(TAG, "setSystemUpdatePolicy,disallow:" + disAllow);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DevicePolicyManager dpm = getDevicePolicyManager(context);
                for (String pkgName : SYSTEM_UPDATE_PACKAGES) {
                    dpm.setApplicationHidden(getAdminComponent(context), pkgName, disAllow);
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while setSystemUpdatePolicy:" + Log.getStackTraceString(e));
        }
    }
    
    @Override
    public void disAllowUseApp(Context context, String pkgName, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!isDeviceOrProfileOwnerApp(context)) {
                    NsLog.d(TAG, "we are not device or profile owner app~");
                    return;
                }
                
                NsLog.d(TAG, "disAllowUseApp=====disAllow====" + disAllow + "===packageName===" + pkgName);
                DevicePolicyManager dpm = getDevicePolicyManager(context);
                dpm.setApplicationHidden(getAdminComponent(context), pkgName, disAllow);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowUseApp:" + Log.getStackTraceString(e));
        }
    }
    
    @Override
    public PresetDeviceOwnerConfigModel getPresetConfig(Context context) {
        String configJsonString = "";
        File sdCardPath = context.getExternalFilesDir(null);
        if (sdCardPath != null) {
            NsLog.d(TAG, "===isAutoActivation===sdCardPath===" + sdCardPath.getAbsolutePath());
            if (sdCardPath.exists()) {
                int readMode = SdkConfig.DEFAULT_MODE;
                File file = new File(sdCardPath, "uem-config.config");
                if (file.exists()) {
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(file);
                        // The buffer is sized from available(), and a single read fills it; the
                        // whole file is then decoded with the platform default charset.
                        byte[] buffer = new byte[inputStream.available()];
                        inputStream.read(buffer);
                        configJsonString = new String(buffer);
                        inputStream.close();
                    } catch (Exception e) {
                        NsLog.e("FileUtils", "\u8bfb\u6587\u4ef6\u51fa\u9519 " + e.getMessage());
                        // Setting the text to null makes the isEmpty test below treat a read
                        // failure the same as a missing file, so parsing is skipped and null is
                        // returned.
                        configJsonString = null;
                    } finally {
                        FileUtils3.closeQuietly(inputStream);
                    }
                }
                // A parse exception is logged and falls through to the null return, so callers
                // only ever see a model or null.
                if (!TextUtils.isEmpty(configJsonString)) {
                    try {
                        PresetDeviceOwnerConfigModel configModel = GsonUtil.fromJson2(configJsonString,
                                PresetDeviceOwnerConfigModel.class);
                        return configModel;
                    } catch (Exception e) {
                        NsLog.d(TAG, "===isAutoActivation===jsonToBean===Exception" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
    
    @Override
    public boolean isAutoGrantPermissions(Context context) {
        return isDeviceOrProfileOwnerApp(context) && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    
    @Override
    public boolean isDeviceOrProfileOwnerApp(Context context) {
        boolean isAdminActive = false;
        try {
            DevicePolicyManager dpm = getDevicePolicyManager(context);
            getAdminComponent(context);
            isAdminActive = dpm.isAdminActive(getAdminComponent(context));
        } catch (Exception e) {
            NsLog.e(TAG, "======isDeviceAdminActive======exception info:" + Log.getStackTraceString(e));
        }
        // Short-circuits: owner status is asked only when the admin is active, and profile
        // ownership only when device ownership is false. These calls sit outside the try, so their
        // exceptions reach the caller.
        return (isAdminActive && (isDeviceOwnerApp(context) || isProfileOwnerApp(context)));
    }
    
    @Override
    public boolean isDeviceOwnerApp(Context context) {
        // isDeviceOwnerApp exists from API 18 (JELLY_BEAN_MR2); below that this returns false
        // without asking the service.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && getDevicePolicyManager(context).isDeviceOwnerApp(context.getPackageName());
    }
    
    @Override
    public boolean isProfileOwnerApp(Context context) {
        // Profile owners exist from API 21 (LOLLIPOP), so older releases always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getDevicePolicyManager(context).isProfileOwnerApp(context.getPackageName());
        }
        return false;
    }
    
    /**
     * Turns the work profile on once this app is its owner (setProfileEnabled); the profile
     * can't be turned off this way, so false leaves it as it is.
     */
    public void enableProfile(Context context, boolean enable) {
        // Checks isProfileOwnerApp directly rather than isDeviceOrProfileOwnerApp, so the
        // admin-active test is skipped here.
        if (enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isProfileOwnerApp(context)) {
            getDevicePolicyManager(context).setProfileEnabled(getAdminComponent(context));
        }
    }

    /**
     * Sets (true) or lifts (false) the owner restrictions that stand in the way of taking the
     * device out of management: factory reset, uninstalling apps and debugging.
     */
    public void disableOwner(Context context, boolean disAllow) {
        // Each called method catches its own exceptions, so a failure in one still lets the next
        // two run.
        NsLog.d(TAG, "disableOwner=====disAllow====" + disAllow);
        disallowFactoryReset(context, disAllow);
        disallowUninstallApps(context, disAllow);
        disallowDebugMode(context, disAllow);
    }

    /**
     * Gives up device owner status at once (removeDeviceOwner does it later, after its service).
     */
    public void clearDeviceOwner(Context context) {
        try {
            // Acts only for a device owner; a profile owner is left as it is, and the call returns
            // quietly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isDeviceOwnerApp(context)) {
                NsLog.d(TAG, "========clearDeviceOwner=========");
                getDevicePolicyManager(context).clearDeviceOwnerApp(context.getPackageName());
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while clearDeviceOwner:" + Log.getStackTraceString(e));
        }
    }

    @Override
    public void removeDeviceOwner(final Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!isDeviceOrProfileOwnerApp(context)) {
                    return;
                }
                
                NsLog.d(TAG, "========removeDeviceOwner=========");
                // The value read here is not used later in the method.
                int removeDeviceActive = DeviceManagerReceiver.isRemoveDeviceActive;
                context.startService(new Intent(context, RemoveDeviceService.class));
                if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                    // A flag in DeviceAdminHelper is switched off before the delayed clear, on
                    // devices from one maker only.
                    DeviceAdminHelper.enabled = false;
                }
                // Posting to the main looper runs the clear on the main thread whatever thread
                // called in. The service is started first, so owner status is still in place for
                // the first 6000 ms of its run.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getDevicePolicyManager(context).clearDeviceOwnerApp(context.getPackageName());
                        } catch (Exception e) {
                            NsLog.e(TAG, "exception while clearDeviceOwnerApp:" + Log.getStackTraceString(e));
                        }
                    }
                }, 6000);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while removeDeviceOwner:" + Log.getStackTraceString(e));
        }
    }
    
    @Override
    public boolean setUEMAsDefaultLauncher(Context context, String className) {
        if (!isDeviceOrProfileOwnerApp(context)) {
            NsLog.d(TAG, "we are not device or profile owner app~");
            return false;
        }
        
        ComponentName componentName = new ComponentName(context.getPackageName(), className);
        NsLog.d(TAG, "========setUEMAsDefaultLauncher======pkgName===" + context.getPackageName() + "==className=="
                + className);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!isDeviceOrProfileOwnerApp(context)) {
                    NsLog.d(TAG, "we are not device or profile owner app~");
                    return true;
                }
                
                NsLog.d(TAG, "setDefaultLauncher=====componentName====" + componentName);
                
                // MAIN with HOME and DEFAULT is the intent the system resolves when Home is
                // pressed, so the preference takes over the launcher choice.
                IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
                filter.addCategory(Intent.CATEGORY_HOME);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                DevicePolicyManager dpm = getDevicePolicyManager(context);
                
                dpm.addPersistentPreferredActivity(getAdminComponent(context), filter, componentName);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while setDefaultLauncher:" + Log.getStackTraceString(e));
        }
        return true;
    }
    
    @Override
    public void switchToUser(Context context, boolean toProfileOwner) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NsLog.d(TAG, "switchToUser=====toProfileOwner====" + toProfileOwner + "  isDeviceOwnerApp(context)="
                        + isDeviceOwnerApp(context));

		// The region flag follows where the app runs. Inside the profile, toProfileOwner true
		// reports true; in the main user, toProfileOwner true reports false. The report is sent
		// even when the app turns out to be neither owner.
		boolean nskyRegion = AppUtil.isWorkInProfile(context) ? toProfileOwner : !toProfileOwner;
		EmmRequestManager.getInstance().uploadRegionState(context, null, nskyRegion);
                
                if (isDeviceOwnerApp(context)) {
                    DevicePolicyManager dpm = getDevicePolicyManager(context);
                    ComponentName componentName = getAdminComponent(context);
                    if (toProfileOwner) {
                        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
                        // The stored value is a user serial number, which getUserForSerialNumber
                        // turns into a handle; a deleted user yields null.
                        long userNumber = AppConfigUtil.getUserNumber(context);
                        UserHandle userInfo = userManager.getUserForSerialNumber(userNumber);
                        NsLog.d(TAG, "switchToUser userNumber=" + userNumber + "  addUserInfo=" + userInfo);
                        // A serial of 0 or less, or one with no user behind it, is stored back as
                        // 0 and nothing is switched; for example, a saved value of 5 whose user
                        // was removed becomes 0.
                        if (userNumber <= 0 || null == userInfo) {
                            AppConfigUtil.saveUserNumber(context, 0L);
                        } else {
			    // isOutSafeRegion is set to true only when the code is not itself running in the
			    // profile, before switching to the saved user.
			    if (!AppUtil.isWorkInProfile(context)) {
                            	SharedPreferenceUtil.getInstance().putBoolean("isOutSafeRegion", true);
			    }
                            dpm.switchUser(componentName, userInfo);
                        }

                    } else {
                        SharedPreferenceUtil.getInstance().putBoolean("isOutSafeRegion", false);
                        // A null handle makes switchUser go to the primary user, so "out of
                        // profile" always means the primary user here.
                        dpm.switchUser(componentName, null);
                    }
                    
                } else if (isProfileOwnerApp(context)) {
                    // The profile-owner branch drives the profile in place rather than switching
                    // users, and records both flags so other code can tell the profile was left or
                    // re-entered.
                    if (toProfileOwner) {
                        SharedPreferenceUtil.getInstance().putBoolean("isOutSafeRegion", false);
                        SharedPreferenceUtil.getInstance().putBoolean("outProfileOwner", false);
                        ProfileOwnerHelper.getInstance(context).startWorkProfile();
                    } else {
                        NsLog.d(TAG, "switchToUser=====isProfileOwnerApp====");
                        SharedPreferenceUtil.getInstance().putBoolean("isOutSafeRegion", true);
                        SharedPreferenceUtil.getInstance().putBoolean("outProfileOwner", true);
                        // logoutUser only works for an affiliated user, so the affiliation id is
                        // set first; affiliation holds only if the device owner sets the same id.
                        setAffiliationIds(context);
                        // logoutUser exists from API 28 (P); older releases fall back to
                        // ProfileOwnerHelper.stopWorkProfile.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            DevicePolicyManager dpm = getDevicePolicyManager(context);
                            dpm.logoutUser(getAdminComponent(context));
                        }else {
                            ProfileOwnerHelper.getInstance(context).stopWorkProfile();
                        }
                    }
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while switchToUser:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Returns false both when the package is visible and when the check could not run (not owner,
     * below API 21 or an exception), so false does not prove the app is visible.
     */
    public boolean isAppHidden(Context context, String pkgName) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!isDeviceOrProfileOwnerApp(context)) {
                    NsLog.d(TAG, "we are not device or profile owner app~");
                    return false;
                }
                
                NsLog.d(TAG, "isDisAllowUseApp======packageName===" + pkgName);
                DevicePolicyManager dpm = getDevicePolicyManager(context);
                return dpm.isApplicationHidden(getAdminComponent(context), pkgName);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowUseApp:" + Log.getStackTraceString(e));
        }
        return false;
    }
    
    /**
     * Returns null for a null context; otherwise it names DeviceManagerReceiver in this package,
     * which has to be the admin the platform knows for the policy calls to be accepted.
     */
    public ComponentName getAdminComponent(Context context) {
        if (context == null) {
            return null;
        }
        return new ComponentName(context, DeviceManagerReceiver.class);
    }
    
    @Override
    public void addUserToSystem(Context context) {
    }
    
    /**
     * Sets this admin's affiliation ids to the single fixed id "0", replacing any earlier set; API
     * 26 (O) is needed, and older releases do nothing.
     */
    public void setAffiliationIds(Context context) {
        if (!isDeviceOrProfileOwnerApp(context)) {
            NsLog.d(TAG, "we are not device or profile owner app~");
            return;
        }

        DevicePolicyManager dpm = getDevicePolicyManager(context);
        ComponentName admin = getAdminComponent(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Set<String> set = new HashSet<>();
            set.add("0");
            dpm.setAffiliationIds(admin,set);
        }
    }

    
    @TargetApi(Build.VERSION_CODES.N)
    private boolean isUninstallAppDisallowed(Context context) {
        try {
            NsLog.d(TAG, "======isUninstallApp=========");
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(TAG, "we are not device or profile owner app~");
                return false;
            }
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DevicePolicyManager dpm = getDevicePolicyManager(context);
                Bundle restrictions = dpm.getUserRestrictions(getAdminComponent(context));
                // A key that was never set comes back as null, and the null check turns that into
                // false before the Boolean is unboxed.
                Object no_uninstall_apps = restrictions.get(UserManager.DISALLOW_UNINSTALL_APPS);
                
                if (null != no_uninstall_apps && (boolean) no_uninstall_apps) {
                    return true;
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "======isUninstallApp======exception info:" + Log.getStackTraceString(e));
        }
        return false;
    }
    
    /**
     * Removes pkgName without a user prompt. It returns true once the uninstall request is handed
     * to PackageInstaller, not when removal finishes, and false for a non-owner, an empty name,
     * one excluded device model, below API 23, or an exception.
     */
    public boolean uninstallAppSilent(Context context, String pkgName) {
        
        if (!isDeviceOrProfileOwnerApp(context)) {
            return false;
        }
        
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        
        int defaultCode = DeviceUtil.DEFAULT_CODE;
        if ("vivo X7Plus".equalsIgnoreCase(Build.MODEL)) {
            return false;
        }
        
        boolean disallowUninstallApp = false;
        try {
            // Clears the per-package uninstall block first, since a blocked package cannot be
            // removed; the block is not set back afterwards.
            disableUninstallBlockedApp(context, false, pkgName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // DISALLOW_UNINSTALL_APPS is lifted only if this admin had set it, and the finally
                // block re-adds it. That also runs right after the request is submitted on the
                // success path, possibly before the removal completes.
                disallowUninstallApp = isUninstallAppDisallowed(context);
                if (disallowUninstallApp) {
                    disallowUninstallApps(context, false);
                }
                NsLog.d(TAG,
                        "uninstallAppSilent=====packageName====" + pkgName + "  disallowUninstallApp="
                                + disallowUninstallApp);
                // The uninstall status is sent to an activity intent built from the caller's
                // class; the result is not read by this method.
                Intent intent = new Intent(context, context.getClass());
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                PackageInstaller uninstaller = context.getPackageManager().getPackageInstaller();
                uninstaller.uninstall(pkgName, pendingIntent.getIntentSender());
                return true;
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while uninstallAppSilent:" + Log.getStackTraceString(e));
        } finally {
            if (disallowUninstallApp) {
                disallowUninstallApps(context, true);
            }
        }
        return false;
    }
    
    /**
     * Returns null for a null context; callers that dereference the result depend on their own try
     * blocks to absorb the NullPointerException.
     */
    public DevicePolicyManager getDevicePolicyManager(Context context) {
        if (context == null) {
            return null;
        }
        
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }
    
    /**
     * Hides the system Bluetooth package rather than adding a Bluetooth user restriction, so
     * Bluetooth settings and the service app disappear while hidden and return when unhidden.
     */
    public void disallowBluetooth(Context context, boolean disAllow) {
        NsLog.d(TAG, "disAllowBluetooth=====disAllow====" + disAllow);
        try {
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(TAG, "we are not device or profile owner app~");
                return;
            }
            
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(TAG, "we are not device or profile owner app~");
                return;
            }
            
            DevicePolicyManager dpm = getDevicePolicyManager(context);
            dpm.setApplicationHidden(getAdminComponent(context), "com.android.bluetooth", disAllow);
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowBluetooth:" + Log.getStackTraceString(e));
        }
    }
    
    @TargetApi(Build.VERSION_CODES.M)
    public boolean installAppSilent(Context context, InputStream inputStream, String pkgName) {
        if (!isDeviceOrProfileOwnerApp(context)) {
            NsLog.d(TAG,"installAppSilent return false,is not owner now");
            return false;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // The session accepts only an APK whose package name equals pkgName, so a mismatched
            // file fails the install rather than installing something else.
            params.setAppPackageName(pkgName);
            // 0 表示由系统决定安装位置
            params.setInstallLocation(0);
            PackageInstaller.Session session = null;
            OutputStream out = null;
            try {
                // The session id also serves as the PendingIntent request code, so concurrent
                // installs get distinct result intents.
                int sessionId = installer.createSession(params);
                session = installer.openSession(sessionId);
                
                NsLog.d(TAG, "installAppSilent=====packageName====" + pkgName);
                
                // A length of -1 tells the session the size is unknown, so it accepts whatever the
                // loop below writes.
                out = session.openWrite(pkgName, 0, -1);
                byte[] buffer = new byte[64 * 1024]; // 定义一个64kb的缓冲区
                int ch = 0;
                while ((ch = inputStream.read(buffer)) != -1) {// 需要全部读出
                    out.write(buffer, 0, ch);
                }
                // fsync makes the written bytes durable before commit hands the session to the
                // installer.
                session.fsync(out);
                // The caller's stream is closed here; on failure it is closed in finally.
                inputStream.close();
                out.close();
                Intent intent = new Intent("");
                // The install result is broadcast to this PendingIntent; nothing here listens for
                // it, so a failed install still leaves true returned.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId, intent, 0);
                session.commit(pendingIntent.getIntentSender());
                session.close();
                return true;
            } catch (IOException e) {
                NsLog.e(TAG, "exception while installAppSilent:" + Log.getStackTraceString(e));
            } catch (Exception e) {
                NsLog.e(TAG, "exception while installAppSilent:" + Log.getStackTraceString(e));
            } finally {
                FileUtils3.closeQuietly(out);
                FileUtils3.closeQuietly(inputStream);
                if (null != session) {
                    session.close();
                }
            }
        }
        return false;
    }
    
    /**
     * Sets or clears, all at once, the user restrictions the owner policies manage (debugging,
     * factory reset, GPS, hotspot, app install and uninstall, unknown sources, time, MTP, NFC,
     * calls, audio recording, SMS, safe mode, screen capture, SD card, user icon, wallpaper, user
     * switching, Bluetooth).
     */
    public void setPolicyRestriction(Context context, boolean disAllow) {
        // Each call has its own try and owner check, so one failing restriction does not stop the
        // rest. Data roaming and the add or remove user restrictions are not part of this set.
        disallowDebugMode(context, disAllow);
        disallowFactoryReset(context, disAllow);
        disallowGps(context, disAllow);
        disallowHotSpot(context, disAllow);
        disallowInstallApps(context, disAllow);
        disallowInstallUnknownSource(context, disAllow);
        disallowModifyTime(context, disAllow);
        disallowMtp(context, disAllow);
        disallowNfc(context, disAllow);
        disallowOutGoingCalls(context, disAllow);
        disallowRecordAudio(context, disAllow);
        disallowSMS(context, disAllow);
        disallowSafeMode(context, disAllow);
        disallowScreenCapture(context, disAllow);
        disallowSdCard(context, disAllow);
        disallowSetUserIcon(context, disAllow);
        disallowSetWallpaper(context, disAllow);
        disallowSwitchUser(context, disAllow);
        disallowUninstallApps(context, disAllow);
        disallowBluetooth(context, disAllow);
    }

    /**
     * Central helper for the restriction methods: true adds the UserManager key for this admin and
     * false clears it. A non-owner returns after a log line, and any exception is logged with the
     * key so the failing restriction can be found.
     */
    private void setUserRestriction(Context context, boolean disAllow, String key) {
        try {
            NsLog.d(TAG, "setUserRestriction,disAllow:" + disAllow + ",key:" + key);
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(TAG, "we are not device or profile owner app~");
                return;
            }
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DevicePolicyManager dpm = getDevicePolicyManager(context);
                ComponentName admin = getAdminComponent(context);
                if (disAllow) {
                    dpm.addUserRestriction(admin, key);
                } else {
                    dpm.clearUserRestriction(admin, key);
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "setUserRestriction ERROR,disAllow:" + disAllow + ",key:" + key + ",exception info:"
                    + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Pairs DISALLOW_DATA_ROAMING (API 24) with the global DATA_ROAMING setting: true writes "0"
     * to turn roaming off, false writes "1" to turn it on. Unlike disallowGps, lifting the
     * restriction also switches the feature back on.
     */
    public void disallowDataRoaming(Context context, boolean disAllow) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NsLog.d(TAG, "disAllowDataRoaming=====disAllow====" + disAllow);
                setUserRestriction(context, disAllow, UserManager.DISALLOW_DATA_ROAMING);
                String globalRoamingValue;
                if (disAllow) {
                    globalRoamingValue = "0";
                } else {
                    globalRoamingValue = "1";
                }
                // The inner try keeps a failed global-setting write from being reported as a
                // failure of the restriction, which has already been applied by then.
                try {
                    if (isDeviceOrProfileOwnerApp(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        DevicePolicyManager dpm = getDevicePolicyManager(context);
                        dpm.setGlobalSetting(getAdminComponent(context), Settings.Global.DATA_ROAMING, globalRoamingValue);
                    }
                } catch (Exception e) {
                    NsLog.e(TAG, "exception while setGlobalSettings: " + Log.getStackTraceString(e));
                }
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowDataRoaming:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Acts only for a device owner: it marks the first-start flag, then adds DISALLOW_ADD_USER and
     * DISALLOW_REMOVE_USER. disAllow is fixed at true, so this method never lifts them.
     */
    public void disableOtherUsers(Context context) {
        NsLog.d(TAG,"deviceOwnerDisableOtherUser");
        if (isDeviceOwnerApp(context)) {
            NsLog.d(TAG,"deviceOwnerDisableOtherUser + isDeviceOwnerApp");
            
            SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance();
            boolean is_first_start = sp.getBoolean("is_device_owner_first_start",false);
            // The flag goes from false to true once and is never reset here, so the log line below
            // it appears only on the first call.
            if(!is_first_start){
                NsLog.d(TAG,"deviceOwnerDisableOtherUser + isDeviceOwnerApp + firstStart");
                sp.putBoolean("is_device_owner_first_start",true);
            }
            
            /* 设置后台不可添加新用户 */
            boolean disAllow = true;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    NsLog.d(TAG, "disallowAddUser=====disAllow====" + disAllow);
                    if (!isDeviceOrProfileOwnerApp(context)) {
                        NsLog.d(TAG, "we are not device or profile owner app~");
                    } else {
                        setUserRestriction(context, disAllow, UserManager.DISALLOW_ADD_USER);
                    }
                }
            } catch (Exception e) {
                NsLog.e(TAG, "exception while disallowAddUser:" + Log.getStackTraceString(e));
            }
            
            /* 设置后台不可移除用户 */
            try {
                // A separate try lets the remove-user restriction still be attempted if the
                // add-user step threw.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    NsLog.d(TAG, "disallowRemoveUser=====disAllow====" + disAllow);
                    setUserRestriction(context, disAllow, UserManager.DISALLOW_REMOVE_USER);
                }
            } catch (Exception e) {
                NsLog.e(TAG, "exception while disallowRemoveUser:" + Log.getStackTraceString(e));
            }
        }
    }
    
    /**
     * Applies each preset restriction flag: a value of exactly 1 sets the restriction, and any
     * other value such as 0 or 2 lifts it. A null restrict config throws on the first line, before
     * anything is applied.
     */
    public void applyPresetConfig(Context context, PresetDeviceOwnerConfigModel presetDeviceOwnerConfigModel) {
        boolean disallow = (presetDeviceOwnerConfigModel.getRestrictConfig().getDisableCamera() == 1);
        
        try {
            // The camera uses setCameraDisabled directly, with no owner check, since that call is
            // open to any active admin.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DevicePolicyManager dpm = getDevicePolicyManager(context);
                dpm.setCameraDisabled(getAdminComponent(context), disallow);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disAllowCamera:" + Log.getStackTraceString(e));
        }
        
        // The calls below each catch their own errors, so one failing setting does not keep the
        // later ones from being applied.
        disallowSdCard(context, (presetDeviceOwnerConfigModel.getRestrictConfig().getDisableSD() == 1));
        
        disallowBluetooth(context, (presetDeviceOwnerConfigModel.getRestrictConfig().getDisableBluetooth() == 1));
        
        disallowGps(context, (presetDeviceOwnerConfigModel.getRestrictConfig().getDisableGPS() == 1));
        
        disallowModifyTime(context, (presetDeviceOwnerConfigModel.getRestrictConfig().getDisableDateAndTime() == 1));
        
        disallowInstallUnknownSource(context,
                (presetDeviceOwnerConfigModel.getRestrictConfig().getDisableUnknowApp() == 1));
        
        disallowSafeMode(context, (presetDeviceOwnerConfigModel.getRestrictConfig().getDisableSafeMode() == 1));
        
        disallowDebugMode(context, (presetDeviceOwnerConfigModel.getRestrictConfig().getDisableUsbDebug() == 1));
        
        disallowMtp(context, (presetDeviceOwnerConfigModel.getRestrictConfig().getDisableUsbMTP() == 1));
        
        disallowFactoryReset(context,
                (presetDeviceOwnerConfigModel.getRestrictConfig().getDisableResetFactory() == 1));
        
    }
    
    /**
     * setUninstallBlocked with true keeps the user from uninstalling pkgName; false lifts that
     * block, as uninstallAppSilent does before removing a package.
     */
    public void disableUninstallBlockedApp(Context context, boolean disAllow, String pkgName) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NsLog.d(TAG, "disableUnInstallBlockedApp=====disAllow====" + disAllow + "  pkgName: " + pkgName);
                if (!isDeviceOrProfileOwnerApp(context)) {
                    NsLog.d(TAG, "we are not device or profile owner app~");
                    return;
                }
                
                DevicePolicyManager dpm = getDevicePolicyManager(context);
                dpm.setUninstallBlocked(getAdminComponent(context), pkgName, disAllow);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while disableUnInstallBlockedApp:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Writes one Settings.Secure value through the owner API; disallowGps uses it to force the
     * location mode off.
     */
    private void setSecureSettingValue(Context context, String setting, String value) {
        try {
            if (!isDeviceOrProfileOwnerApp(context)) {
                NsLog.d(TAG, "we are not device or profile owner app~");
                return;
            }
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DevicePolicyManager dpm = getDevicePolicyManager(context);
                dpm.setSecureSetting(getAdminComponent(context), setting, value);
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while setSystemUpdatePolicy:" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Same effect as disAllowUseApp but with no version gate and no try, so exceptions from the
     * service reach the caller.
     */
    public void setAppHidden(Context context, String packageName, boolean hide) {
        if (!isDeviceOrProfileOwnerApp(context)) {
            NsLog.d(TAG, "we are not device or profile owner app~");
            return;
        }
        
        DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
        devicePolicyManager.setApplicationHidden(getAdminComponent(context),packageName,hide);
    }
    
    @TargetApi(Build.VERSION_CODES.O)
    public void clearResetPasswordToken(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!isDeviceOrProfileOwnerApp(context)) {
                    NsLog.d(TAG, "we are not device or profile owner app~");
                    return;
                }

                DevicePolicyManager dpm = getDevicePolicyManager(context);
                dpm.clearResetPasswordToken(getAdminComponent(context));
                NsLog.i(TAG,"clearResetPasswordToken ");
            }
        } catch (Exception e) {
            NsLog.e(TAG, "exception while setPermittedInputMethods:" + Log.getStackTraceString(e));
        }

    }
    
    /**
     * Only a device owner may wipe here; flag is passed to DevicePolicyManager.wipeData unchanged,
     * and 0 asks for a plain data wipe with no extra options.
     */
    public void wipeData(Context context, int flag) {
        try {
            if (!isDeviceOwnerApp(context)) {
                return;
            }

            NsLog.d(TAG,"wipeData,flag = " + flag);

            DevicePolicyManager dpm = getDevicePolicyManager(context);
            dpm.wipeData(flag);
        } catch (Exception e) {
            NsLog.e(TAG, "exception while setPermittedInputMethods:" + Log.getStackTraceString(e));
        }
    }
    
    @TargetApi(Build.VERSION_CODES.P)
    public int addOverrideApn(Context context, ApnSetting apnSetting) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            if (!isDeviceOwnerApp(context)) {
                return -1;
            }
            DevicePolicyManager dpm = getDevicePolicyManager(context);
            ComponentName cn = getAdminComponent(context);
            List<ApnSetting> getOverrideApns = dpm.getOverrideApns(cn);
            NsLog.d(TAG,"addOverrideApn getOverrideApns = " + (getOverrideApns == null ? "null" : getOverrideApns.toString()));
            for (ApnSetting setting : getOverrideApns) {
                dpm.removeOverrideApn(cn,setting.getId());
            }

            // Overrides take effect only after setOverrideApnsEnabled(true), so the new entry is
            // enabled at once.
            int apnId = dpm.addOverrideApn(cn,apnSetting);
            dpm.setOverrideApnsEnabled(cn,true);
            return apnId;
        }
        return -1;
    }

}

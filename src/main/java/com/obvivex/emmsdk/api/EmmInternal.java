/*
 * Static entry points the SDK uses internally, mostly thin delegates to settings stores,
 * device-owner management, policy utilities and a registered UI callback. Persistent flags live in
 * SharedPreferenceUtil under the public key constants, and their getters return false when no
 * preference instance is available. UI requests go through the callback stored by setUiCallback,
 * and lock requests go through the listener stored by setLockUserCallback. Each request is
 * silently skipped until the matching setter has run. Industry checks compare the industry type
 * string held by EmmSdk with IndustryType constant names, and several sensitive operations first
 * require DaemonNative.isValidCaller to pass.
 */
package com.obvivex.emmsdk.api;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.ServiceManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvivex.emm.support.util.CommonUtils;
import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.model.AppBasic;
import com.obvivex.emmsdk.api.model.UpdateInfo;
import com.obvivex.emmsdk.base.model.PresetDeviceOwnerConfigModel;
import com.obvivex.emmsdk.base.spInfo.DeviceSettings;
import com.obvivex.emmsdk.base.spInfo.AppListInfo;
import com.obvivex.emmsdk.base.spInfo.RegisterInfo;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.base.util.DebugUtil;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.base.util.ZipUtil;
import com.obvivex.emmsdk.component.knox.util.SafeUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.component.ui.ReplyActivity;
import com.obvivex.emmsdk.component.ui.widget.SelectLauncherDialog;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.EmmCore;
import com.obvivex.emmsdk.core.SdkConfig;
import com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl;
import com.obvivex.emmsdk.dgec.dgeb.FenceRestrictionHelper;
import com.obvivex.emmsdk.dgec.dged.EmuiFenceState;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;
import com.obvivex.emmsdk.core.jail.JailAppInfo;
import com.obvivex.emmsdk.schedule.FenceScheduleManager;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import com.obvivex.emmsdk.manager.international.InternationalManager;
import com.obvivex.emmsdk.service.daemon.DaemonNative;
import com.obvivex.emmsdk.util.AppHelper;
import com.obvivex.emmsdk.util.DefaultSmsPackageUtil;
import com.obvivex.emmsdk.util.EmmShellUtil;
import com.obvivex.emmsdk.util.LauncherUtil;
import com.obvivex.emmsdk.util.AppConfigUtil;

import vendor.xiaomi.whetstone.binder.WhetStone;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

/**
 * sdk内部使用，不对外开放
 */

public class EmmInternal {
    
    private final static String TAG = "EmmInternal";
    /**
     * Listener notified by lockUser; it stays null, and lockUser does nothing, until
     * setLockUserCallback stores one.
     */
    private static UserManager.OnUserLockedListener mOnUserLockedListener;

    private static InternalUiCallback uiCallback ;
    /**
     * Value of the stored forbid-unload setting that means uninstall is forbidden; isDeactivatable
     * and isForbiddenUninstall both compare the DeviceSettings string against it.
     */
    private static String mForbidUninstall = "0";
    public static final String EMUI_DEFAULT_LAUNCHER_FLAG = "emui_default_launcher_flag";
    public static final String SAMSUNG_DEFAULT_LAUNCHER_OPEN = "samsung_default_launcher_open";//判断是否是samsung默认界面的标记
    public static final String USAGE_STATE_PERMISSION_OPEN = "usage_state_permission_open";//使用情况权限是否开启
    public static final String POWER_MANAGER_OPTIMIZATION_IS_OPEN = "power_manager_optimization_is_open";//电源管理优化中app是否开启
    public static final String AUTO_START_IS_OPEN = "auto_start_is_open";//自启动管理中app是否开启
    public static final String ASSOCIATED_STARTUP_IS_OPEN = "associated_startup_is_open";//关联启动管理中app是否开启
    public static final String APP_TRUST_IS_OPEN = "app_trust_is_open";//应用信任管理中app是否开启
    public static final String VIVO_PERMISSION_IS_OPEN = "vivo_permission_is_open";//vivo自启动权限开关
    public static final String IS_Set_ShortCut_OPEN = "is_set_shortcut_open";//是否设置了桌面快捷方式
    public static final String setAutoInstallAppEnableAction = "setAutoInstallAppEnableAction";
    public static final String setAutoInstallAppEnableResult = "setAutoInstallAppEnableResult";
    public static final String setAutoUninstallAppEnableAction = "setAutoUninstallAppEnableAction";
    public static final String setAutoUninstallAppEnableResult = "setAutoUninstallAppEnableResult";

    /**
     * sdk能力提供方采用的run mode
     */
    static {
        int mode = SdkConfig.DEFAULT_MODE;
    }

    /**
     * Read once when the class is initialized, so EmmSdk.appContext must already be set before any
     * member of this class is first touched; every method without a Context parameter uses this
     * value.
     */
    private static Context mContext = EmmSdk.appContext;
    
    /**
     * Emm SDK各种能力提供者能识别的行业
     */
    public enum IndustryType{
        standard,
        police,
        international,
        wework,
        mexico,
        market
    }
    
    public static String beanToJson(Object bean){
        return GsonUtil.toJson(bean);
    }
    
    public static void setLockUserCallback(UserManager.OnUserLockedListener listener){
        mOnUserLockedListener = listener;
    }
    
    public static void lockUser() {
        // The unlocked flag is cleared only when a listener exists; without one, the stored user
        // state is left as it was.
        if (mOnUserLockedListener != null) {
            UserSettings.setUserUnlocked(false);
            mOnUserLockedListener.onUserLocked();
        }
    }

    /**
     * 是否国际（含墨西哥）行业
     */
    public static boolean isInternationalIndustry() {
        NsLog.d(TAG, "====isInternationalIndustry====" + EmmSdk.getInstance().getIndustryType());
        // True for either of two constants; for example, an industry type of "mexico" gives true
        // and "standard" gives false.
        return IndustryType.international.toString().equals(EmmSdk.getInstance().getIndustryType()) || IndustryType.mexico.toString().equals(EmmSdk.getInstance().getIndustryType());
    }

    public static boolean isInternationalWorkProfile(){
        // Both conditions must hold: an international or mexico industry, and this app being the
        // profile owner.
        return isInternationalIndustry() && DeviceOwnerManagerImpl.getInstance().isProfileOwnerApp(mContext);
    }

    public static boolean isDeviceOrWorkProfileOwner(){
        return DeviceOwnerManagerImpl.getInstance().isDeviceOrProfileOwnerApp(mContext);
    }

    /**
     * 是否是wework行业
     */
    public static boolean isWeworkIndustry() {
        return IndustryType.wework.toString().equals(EmmSdk.getInstance().getIndustryType());
    }

    public static boolean isEMUIDefaultDesktop() {
        return false;
    }

    public static void setDefaultDesktop(Context context, String defaultHome) {

    }

    /**
     * 是否警务行业
     */
    public static boolean isPoliceIndustry() {
        return false;
    }


    /**
     * 是否设置桌面，华为用到
     * @return
     */
    public static boolean isEMUIDefaultLauncher(){
        // The null check makes this getter return false whenever no preference instance is
        // available; the matching setter below writes without that check.
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        if (sharedPreferenceUtil == null) {
            return false;
        }
        return sharedPreferenceUtil.getBoolean(EMUI_DEFAULT_LAUNCHER_FLAG, false);
    }

    /**
     * 设置华为默认桌面标记
     */
    public static void setEMUIDefaultLauncherFlag(boolean flag){
        SharedPreferenceUtil.getInstance().putBoolean(EMUI_DEFAULT_LAUNCHER_FLAG, flag);
    }


    /**
     * 三星行业开启desktop后，标记为已经设置默认桌面
     */
    public static void setDefaultLauncherFlag(boolean flag) {
        // Stores the flag that isUEMAsDefaultLauncher reads back, which defaults to false.
        SharedPreferenceUtil.getInstance().putBoolean(SAMSUNG_DEFAULT_LAUNCHER_OPEN, flag);
    }

    /**
     * 判断samsung的desktop的界面是否是我们rcs已经设置过了的 true是已经设过，false为未设置
     */
    public static boolean isUEMAsDefaultLauncher() {
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        if(sharedPreferenceUtil == null){
            return false;
        }
        return sharedPreferenceUtil.getBoolean(SAMSUNG_DEFAULT_LAUNCHER_OPEN, false);
    }

    public static String getGoogleAuthToken() {
        return UserSettings.getGoogleAuthToken();
    }

    /***
     * 根据绑定时的判断结果是否是google的设备类型
     */
    public static boolean isGoogleType(){
        NsLog.d(TAG, "====isGoogleType====is international:" + isInternationalIndustry() + "==google token==" + getGoogleAuthToken());
        // Requires an international or mexico industry and a non-empty stored auth token; a null
        // or empty token gives false.
        return isInternationalIndustry() && !TextUtils.isEmpty(getGoogleAuthToken());
    }

    public static String getGoogleDeviceType() {
        return UserSettings.getGoogleDeviceType();
    }

    /**
     * @param title 锁定标题
     * @param keyword 锁定文字
     */
    public static void openLockUI(String title, String keyword){
        // Like the other open*UI methods, this is a no-op until setUiCallback has stored a
        // callback; the call is forwarded unchanged.
        if(uiCallback!=null){
            uiCallback.openLockUI(title, keyword);
        }
    }

    /**
     * 打开登录界面
     */
    public static void openLoginUI(boolean forceDao, android.os.Messenger messenger){
        if(uiCallback != null){
            uiCallback.openLoginUI(forceDao, messenger);
        }
    }

    /**
     * 打开SSO界面
     */
    public static void openSsoUI(boolean activateSSO, boolean forcibly, String title){
        if(uiCallback != null){
            uiCallback.openSSOUI(activateSSO, forcibly, title);
        }
    }

    /**
     * 打开升级界面
     * @param updateInfo
     */
    public static void openUpdateUI(UpdateInfo updateInfo){
        if(uiCallback != null){
            uiCallback.openUpdateUI(updateInfo);
        }
    }

    public static UpdateManager getUpdateManager() {
        return EmmSdk.getInstance().getUpdateManager();
    }

    public static void setUiCallback(InternalUiCallback callback){
        uiCallback = callback;
    }

    public static boolean isReplying() {
        // Reads the "key_replying" preference, which is false when it has never been written.
        return SharedPreferenceUtil.getInstance().getBoolean("key_replying", false);
    }

    public static void reLaunchReplyActivity() {
        Intent it = new Intent(mContext, ReplyActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, and mContext is the SDK-wide context rather than a calling
        // Activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        mContext.startActivity(it);
    }

    public static void removeDeviceOwner(Context context){
        DeviceOwnerManagerImpl.getInstance().removeDeviceOwner(context);
    }

    public static boolean isValidCaller(Context context) {
        return DaemonNative.isValidCaller(context);
    }

    public static void initSafeRegionData(Context context, boolean isOrganizationOwner){
        // One-time setup guarded by the "hasInitRegion" flag: the first call makes the region
        // visible, using the profile variant for organization-owned devices, then initializes it
        // and saves the flag. The flag is written only after initSafeRegion returns, so a call
        // that throws earlier leaves it unset and the next call repeats the setup.
        if(!AppConfigUtil.getBooleanPref(context, "hasInitRegion")){
            if(isOrganizationOwner){
                AppUtil.setProfileLifeRegionVisible(context, true);
            } else {
                AppUtil.setLifeRegionVisible(context, true);
            }
            AppUtil.initSafeRegion(context);
            AppConfigUtil.saveBoolean(context, "hasInitRegion", true);
        }
    }

    /**
     * 支持多用户的设备所有者且预置配置为多区项目时返回true
     */
    public static boolean isRegionDevice(Context context) {
        // The static UserManager.supportsMultipleUsers method exists from API 24 (N); below that
        // level the method returns false without checking anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean supportsMultipleUsers = android.os.UserManager.supportsMultipleUsers();
            boolean deviceOwnerApp = DeviceOwnerManagerImpl.getInstance().isDeviceOwnerApp(context);
            NsLog.d(TAG, "supportMultiUsers = " + supportsMultipleUsers + "   ownerApp=" + deviceOwnerApp);
            if (supportsMultipleUsers && deviceOwnerApp) {
                PresetDeviceOwnerConfigModel presetConfig = DeviceOwnerManagerImpl.getInstance().getPresetConfig(context);
                // Only an isRegionProject value of exactly 1 counts; a missing preset config, or
                // any other value, falls through to false.
                if (presetConfig != null && presetConfig.getAppConfig().getIsRegionProject() == 1) {
                    NsLog.d(TAG, "isRegionDevice = true");
                    return true;
                }
            }
        }
        return false;
    }


    public static void logDebugInfo(){
        // Returns silently for a caller that DaemonNative rejects, so no logs are copied.
        if(!DaemonNative.isValidCaller(mContext)){
            return;
        }
        DebugUtil.copyLogs(mContext);
    }

    /**
     * 取消安全限制
     */
    public static void cancelSafeRestriction(){
        // Both gates must pass, a valid caller and an enterprise device, before the vibration
        // feedback and the removal of restrictions; either failure returns without any effect.
        if (!DaemonNative.isValidCaller(mContext)) {
            return;
        }
        if (!DeviceUtil.isEnterpriseDevice(mContext)) {
            return;
        }
        simpleVibrateOnce(mContext);
        SafeUtil.getInstance(mContext).removeRestrictions();
    }

    public static void toggleAccessbilityLog(){
    }

    public static void showSelectLauncher(android.app.FragmentManager fragmentManager,
                                          String tag, boolean cancelable, SettingManager.OnChooseLauncherListener listener){
        // The dialog is shown first, then made cancelable or not, then given the listener that
        // receives the launcher choice.
        SelectLauncherDialog dialog = new SelectLauncherDialog();
        dialog.show(fragmentManager, tag);
        dialog.setCancelable(cancelable);
        dialog.setOnChooseLauncherListener(listener);
    }

    /**
     * 获取开机自动启动的桌面
     */
    public static ArrayList<String> getLauncherPkgToStart(Context context){
        return LauncherUtil.getLauncherPackages(context);
    }

    public static String getSMSPkgName(){
        return DefaultSmsPackageUtil.getDefaultSmsPackage();
    }

    /**
     * 开机通知启动桌面，默认启动应用
     */
    public static boolean startDefaultApp(){
        // Returns the launch result from the app manager, or false when no app manager is
        // available.
        if (EmmSDK.getAppManager() != null){
            return EmmSDK.getAppManager().launchDefaultApp();
        }
        return false;
    }

    public static void tryStartAfterBoot(Context context){
        int value = LauncherUtil.flag;
        NsLog.d("LauncherUtil", "====tryStartAfterBoot====hasStartedAfterBoot: " + false);
    }

    public static int getWorkInProfileValue(Context context){
        return AppConfigUtil.getIntValue(context, "workInProfile");
    }

    public static boolean isPushEnterSafeRegion(){
        return SharedPreferenceUtil.getInstance().getBoolean("isPushToSafeRegion", false);
    }

    /**
     * 从所有限制策略中读取通话白名单
     */
    public static void initCallWhiteList(){
        int value = PolicyUtil.DEFAULT_VALUE;
        NsLog.d("PolicyUtil",
                "\u83b7\u53d6\u6240\u6709\u9650\u5236\u7b56\u7565\u4e2d\u7684\u901a\u8bdd\u767d\u540d\u5355");
        // Selects only the DATA column of policy history rows whose TYPE equals the restriction
        // policy type.
        Cursor cursor = mContext.getContentResolver()
                .query(ProviderUris.policyHistoryUri, new String[]{"DATA"},
                "TYPE=" + PolicyTypeEnums.POLICY_RESTRICTION, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each row's DATA is parsed for its "callWhiteList" strings. Every non-null list
                // is added to EmmCore in turn, so entries from several restriction policies
                // accumulate. Rows without that list are skipped, and a null cursor means nothing
                // is added.
                List list = PushJsonUtil.parseStringList(cursor.getString(0), "callWhiteList");
                if (list != null) {
                    EmmCore.addRestrictWhiteList((String[]) list.toArray(new String[list.size()]));
                }
            }
            cursor.close();
        }
    }

    public static void installPresetApk(Context context, boolean needRefresh){
        AppUtil.installPresetApk(context, needRefresh);
    }

    public static void initNFCInfoList(){
        EmmCore.initNfcList();
    }

    public static int installEmmShellApp(){
        return EmmShellUtil.installEmmShell();
    }

    public static void lockedAppToSystem(){
        int value =  DeviceUtil.DEFAULT_CODE;
        // The brand comparison ignores case; only on a matching brand is the system service named
        // "whetstone.activity" looked up and this package marked as locked.
        if("xiaomi".equalsIgnoreCase(android.os.Build.BRAND)){
            WhetStone whetStone = WhetStone.Stub.asInterface(ServiceManager.getService("whetstone.activity"));
            // A missing service yields a null interface and the call is skipped; exceptions from
            // the remote call are logged and not rethrown.
            if (whetStone != null) {
                try {
                    whetStone.setLockedApp(mContext.getPackageName(), true);
                }catch (Exception e) {
                    e.printStackTrace();
                    NsLog.e(TAG, "exception=" + e.getMessage());
                }
            }
        }
    }

    public static void seVivoPermissionStatus(boolean permissionIsOpen){
        // Stores the flag under VIVO_PERMISSION_IS_OPEN, overwriting any earlier value.
        SharedPreferenceUtil.getInstance().putBoolean(VIVO_PERMISSION_IS_OPEN, permissionIsOpen);
    }


    /**
     * Reads a key=value text file that ZipUtil opens from this app's own APK at sourceDir. Returns
     * null when the stream cannot be opened. On an exception it returns whatever was parsed so
     * far, or null if the failure came before the map was created.
     */
    public static HashMap<String, String> getInfoFromConfigFile(Context mContext, String fileName) {
        HashMap<String, String> map = null;
        InputStream inputStream;
        try {
            String dir = mContext.getApplicationInfo().sourceDir;
            inputStream = ZipUtil.openCertStream(mContext, dir,
                    fileName);
            if (inputStream == null) {
                return null;
            }
            map = new HashMap<String, String>();
            Scanner sc = new Scanner(inputStream);
            while (sc.hasNextLine()) {
                String line = sc.nextLine();
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                // Lines are split on every '=', and only lines with exactly two parts are kept,
                // both trimmed. For example, " host = a " gives host→a, while "url=a=b" has three
                // parts and is dropped. "key=" also splits to a single part, because trailing
                // empty strings are removed, and is dropped too.
                String[] val = line.split("=");
                if (val != null && val.length == 2) {
                    map.put(val[0].trim(), val[1].trim());
                    NsLog.d(TAG, "===key===" + val[0].trim() + "==value==" + val[1].trim() );
                }
            }
            sc.close();
        } catch (Exception e) {
            e.printStackTrace();
            NsLog.e(TAG, "===getInfoFromConfigFile===" + e);
        }
        return map;
    }

    /**
     * Name of the entry inside the APK that getAutoActivationInfoFromConfigFile reads.
     */
    private static final String CONFIG_FILE_NAME = "autoActive.conf";

    /**
     * @param mContext
     * @return 自动激活配置信息
     */
    public static HashMap<String, String> getAutoActivationInfoFromConfigFile(Context mContext) {
        NsLog.d(TAG, "===getAutoActivationInfoFromConfigFile===");
        return getInfoFromConfigFile(mContext, CONFIG_FILE_NAME);
    }

    /**
     * @param mContext
     * @return 服务器配置信息
     */
    public static HashMap<String, String> getServerInfoFromConfigFile(Context mContext) {
        NsLog.d(TAG, "===getServerInfoFromConfigFile===");
        return getInfoFromConfigFile(mContext, "server.conf");
    }

    /**
     * 是否需要根据预置配置自动激活
     */
    public static boolean needAutoActivateByConfig() {
        PresetDeviceOwnerConfigModel semConfigModel = DeviceOwnerManagerImpl.getInstance().getPresetConfig(mContext);
        // True only with a preset config whose autoRegister value is exactly 1.
        return semConfigModel != null && semConfigModel.getAppConfig().getAutoRegister() == 1;
    }

    /**
     * 是否需要强制激活设备管理器
     */
    public static boolean forceActiveDevAdmin() {
        UserManager userManager = EmmSDK.getUserManager();
        if (userManager == null) {
            return false;
        }
        // Only deviceAdminType "1" forces activation, and then only while the device admin is not
        // yet active; any other type, or no user manager, gives false.
        if ("1".equals(userManager.getUserInfo().deviceAdminType)) {
            return !EmmSDK.getDevAdmin().isActivate();
        }
        return false;
    }

    public static boolean isDeactivatable(){
        // Besides answering, this method writes state: when uninstall is forbidden, or when no
        // deactivation password is stored, it marks deactivation as forbidden and returns false.
        // Otherwise it returns true unless the user has already cancelled the device admin.
        String forbidUninstall = DeviceSettings.getEmmForbidUnload();
        if(mForbidUninstall.equals(forbidUninstall)){
            DeviceSettings.setDeactivateForbidden(true);
            return false;
        } else {
            String password = RegisterInfo.getDeactivatePassword();
            if(TextUtils.isEmpty(password)){
                DeviceSettings.setDeactivateForbidden(true);
                return false;
            } else {
                boolean isCancelDeviceAdmin = DeviceSettings.isUserCancelDeviceAdmin();
                return !Boolean.valueOf(isCancelDeviceAdmin);
            }
        }
    }

    /**
     * @return 是否禁止卸载
     */
    public static boolean isForbiddenUninstall(){
        String forbidUninstall = DeviceSettings.getEmmForbidUnload();
        return mForbidUninstall.equals(forbidUninstall);
    }

    private static void broadcastToKioskActivty(){
        Intent intent = new Intent("com.nq.mdm.kiosk.exit");
        // setPackage limits delivery of the kiosk exit action to receivers inside this app.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
        NsLog.d(TAG, "EmmInternal send broadcast to kiosk activity to exit ");
    }

    //简单震动一次
    private static void simpleVibrateOnce(Context context) {
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // The array alternates delay and on-time in milliseconds: no delay, vibrate 100 ms, then
        // zero-length pause and pulse; a repeat index of -1 plays the pattern once.
        long[] pattern = {0, 100, 0, 0};   //停止 开启
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Requires a valid caller. Success follows a fixed order: the kiosk is told to exit, the
     * cancel flag is set so isDeactivatable returns false afterwards, a success toast is shown,
     * the fence state is cleared, the uninstall status is sent, and the device owner is removed.
     */
    public static void deActivateByPwd(String pwd1, String pwd2) {
        if (!DaemonNative.isValidCaller(mContext)) {
            return;
        }
		// 同时校验MD5密码与明文密码
		String pwd = RegisterInfo.getDeactivatePassword(); //MD5
        String md5_pwd2 = null;
        try {
            // If hashing throws, md5_pwd2 stays null, so only the second comparison can succeed.
            md5_pwd2 = AppHelper.md5(pwd2);
        }
        catch (Exception e) {
            NsLog.e(TAG, "exception:" + e);
        }
        // Succeeds when the hash of pwd2 equals the stored hash, or when pwd2 equals pwd1.
        if (pwd.equals(md5_pwd2) || pwd2.equals(pwd1)) {
            broadcastToKioskActivty();
            DeviceSettings.setUserCancelDeviceAdmin(true);
            Toast.makeText(mContext, R.string.obvivex_cancel_activate_success, Toast.LENGTH_SHORT).show();
            EmuiFenceState.setFenceState(mContext, false);
            CommonUtils.sendUninstallStatus(mContext, true, null);
            DeviceOwnerManagerImpl.getInstance().removeDeviceOwner(mContext);
        } else {
            Toast.makeText(mContext, R.string.obvivex_cancel_activate_failed, Toast.LENGTH_SHORT).show();
        }

    }

    public static void setNoMoreNetNotify(boolean flag){
        DeviceSettings.setNoMoreNetNotify(flag);
    }

    public static boolean isNoMoreNetNotify(){
        return DeviceSettings.isNoMoreNetNotify();
    }

    /**
     * Stored through DeviceSettings and read back unchanged by getNetNotifyMonth.
     */
    public static void setNetNotifyMonth(int month){
        DeviceSettings.setNetNotifyMonth(month);
    }

    public static int getNetNotifyMonth(){
        return DeviceSettings.getNetNotifyMonth();
    }

    public static boolean isAutoStartPermissionOn(){
        // Like the other permission getters below, this returns false when no preference instance
        // exists or the key was never set; the matching setter can only turn the flag on.
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        if (sharedPreferenceUtil == null) {
            return false;
        }
        return sharedPreferenceUtil.getBoolean(AUTO_START_IS_OPEN, false);
    }

    /**
     * 设置权限开关为打开状态
     */
    public static void setAutoStartPermissionOn(){
        SharedPreferenceUtil.getInstance().putBoolean(AUTO_START_IS_OPEN, true);
    }

    public static boolean isAssociatedStartupPermissionOn(){
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        if (sharedPreferenceUtil == null) {
            return false;
        }
        return sharedPreferenceUtil.getBoolean(ASSOCIATED_STARTUP_IS_OPEN, false);
    }

    /**
     * 设置权限开关为打开状态
     */
    public static void setAssociatedStartupPermissionOn(){
        SharedPreferenceUtil.getInstance().putBoolean(ASSOCIATED_STARTUP_IS_OPEN, true);
    }

    public static boolean isPowerManagerPermissionOn(){
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        if (sharedPreferenceUtil == null) {
            return false;
        }
        return sharedPreferenceUtil.getBoolean(POWER_MANAGER_OPTIMIZATION_IS_OPEN, false);
    }

    public static void setPowerManagerPermissionOn(){
        SharedPreferenceUtil.getInstance().putBoolean(POWER_MANAGER_OPTIMIZATION_IS_OPEN, true);
    }

    public static boolean isAppTrustPermissionOn(){
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        if (sharedPreferenceUtil == null) {
            return false;
        }
        return sharedPreferenceUtil.getBoolean(APP_TRUST_IS_OPEN, false);
    }

    public static void setAppTrustPermissionOn(){
        SharedPreferenceUtil.getInstance().putBoolean(APP_TRUST_IS_OPEN, true);
    }

    public static void enableSystemApp(String packageName){
        InternationalManager.getInstance().enableSystemApp(packageName);
    }

    /**
     * 获得暂存的已安装的app列表
     */
    public static List<AppBasic> getCacheInstalledAppList(){
        // Returns the app list last stored through saveCacheInstalledAppList via AppListInfo.
        return AppListInfo.getAppList();
    }

    /**
     * 存储app列表
     * @param list
     */
    public static void saveCacheInstalledAppList(List<AppBasic> list){
        AppListInfo.saveAppList(list);
    }

    /**
     * 华为插件是否已激活
     */
    public static boolean isHuaweiPluginActive(Context context){
        return HuaWeiPolicyManager.getInstance(context).isHuaweiPluginActive();
    }


    /**
     * 是否需要弹出桌面选项
     */
    public static boolean isNeedShowDesktop(){
        // True when the fence helper says the custom desktop should show for the current schedule
        // list. Otherwise, true only if the jail app list is non-null and non-empty.
        List<FenceScheduleManager.DesktopApp> schList = FenceScheduleManager.getScheduleList();
        List<JailAppInfo> jailList = EmmCore.getJailAppList();
        boolean inFence = FenceRestrictionHelper.shouldShowCustomDesktop(mContext, schList);
        if (inFence) {
            return true;
        } else {
            if (jailList == null || jailList.size() <= 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Implemented by the UI layer and registered with setUiCallback; each method is reached only
     * through the static open*UI wrapper of the same name.
     */
    public interface InternalUiCallback {
        void openLockUI(String title, String keyword);

        void openLoginUI(boolean forceDao, android.os.Messenger messenger);

        void openSSOUI(boolean activateSSO, boolean forcibly, String title);

        void openUpdateUI(UpdateInfo updateInfo);
    }
}

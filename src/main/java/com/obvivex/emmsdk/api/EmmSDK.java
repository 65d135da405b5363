package com.obvivex.emmsdk.api;

import android.content.Context;

import com.obvivex.emmsdk.dgec.dgec.AlarmPlayer;
import com.obvivex.emmsdk.dgeb.EmmApi;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.core.policy.HuaWeiRestrictPolicyManagerImpl;
import com.obvivex.emmsdk.core.noc.NocManagerImpl;
import com.obvivex.emmsdk.manager.setting.SettingManagerImpl;

/**
 * Emm sdk总体管理类, 接口全部为静态方法，不需要实例化
 */
public class EmmSDK {
    /**
     * Typed as EmmApi but set once, when the class loads, from EmmSdk.getInstance(). Every
     * accessor below casts it back to EmmSdk.
     */
    private static EmmApi emmSDK = EmmSdk.getInstance();

    /**
     * emm初始化
     *
     * @param context 上下文context
     */
    public static boolean init(Context context) {
        ((EmmSdk) emmSDK).init(context);
        // Always returns true, whatever EmmSdk.init did. Use isInit() to find out whether
        // initialisation actually succeeded.
        return true;
    }

    /**
     * 判断emm sdk是否初始化成功
     *
     * @return true: 初始化成功, false：初始化失败
     */
    public static boolean isInit() {
        // Asks EmmSdk.getInstance() directly instead of the cached emmSDK field.
        return EmmSdk.getInstance().isInit();
    }

    /**
     * 获取应用管理主要API接口  AppManager
     *
     * @return AppManager
     */
    public static AppManager getAppManager() {
        return ((EmmSdk) emmSDK).getAppManager();
    }

    /**
     * 获取激活解锁管理主要API接口  ActivationManager
     *
     * @return ActivationManager
     */
    public static ActivationManager getActivationManager() {
        return ((EmmSdk) emmSDK).getActivationManager();
    }

    /**
     * 获取策略管理主要API接口 PolicyManager
     *
     * @return PolicyManager
     */
    public static PolicyManager getPolicyManager() {
        return ((EmmSdk) emmSDK).getPolicyManager();
    }

    /**
     * 获取用户管理主要API接口  UserManager
     *
     * @return UserManager
     */
    public static UserManager getUserManager() {
        return ((EmmSdk) emmSDK).getUserManager();
    }

    /**
     * 获取消息管理主要API接口  MessageManager
     *
     * @return MessageManager
     */
    public static MessageManager getMessageManager() {
        return ((EmmSdk) emmSDK).getMessageManager();
    }

    /**
     * 获取更新管理主要API接口 UpdateManager
     *
     * @return UpdateManager
     */
    public static UpdateManager getUpdateManager() {
        return ((EmmSdk) emmSDK).getUpdateManager();
    }

    /**
     * 获取设备信息管理主要API接口 DeviceInfoManager
     *
     * @return DeviceInfoManager
     */
    public static DeviceInfoManager getDeviceInfoManager() {
        return ((EmmSdk) emmSDK).getDeviceInfoManager();
    }

    /**
     * 获取APN管理主要API接口  ApnManager
     *
     * @return ApnManager
     */
    public static ApnManager getApnManager() {
        return ((EmmSdk) emmSDK).getApnManager();
    }

    /**
     * 获取设备管理员API接口  DevAdmin
     *
     * @return DevAdmin
     */
    public static DevAdmin getDevAdmin() {
        return ((EmmSdk) emmSDK).getDevAdmin();
    }

    /**
     * 获取引导API接口 GuideManager
     *
     * @return GuideManager
     */
    public static GuideManager getGuideManager() {
        return ((EmmSdk) emmSDK).getGuideManager();
    }

    /**
     * 获取设备所有者管理API接口 DeviceOwnerManager
     *
     * @return DeviceOwnerManager
     */
    public static DeviceOwnerManager getDeviceOwnerManager() {
        return ((EmmSdk) emmSDK).getDeviceOwnerManager();
    }

    /**
     * 获取Web应用管理API接口 WebAppManager
     *
     * @return WebAppManager
     */
    public static WebAppManager getWebAppManager() {
        return ((EmmSdk) emmSDK).getWebAppManager();
    }

    /**
     * 获取推送消息进行相关处理
     *
     * @return IPushManager
     */
    public static IPushManager getPushManager() {
        return ((EmmSdk) emmSDK).getPushManager();
    }

    /**
     * 停止播放提醒声音
     */
    public static void stopAlertSound() {
        // Does nothing while EmmSdk.appContext is null, so calling this before a context exists has
        // no effect.
        Context context = EmmSdk.appContext;
        if (context != null) {
            AlarmPlayer.getInstance(context).stopAlarm();
        }
    }

    /**
     * 获取华为受限制管理API接口 HuaWeiRestrictPolicyManager
     *
     * @return HuaWeiRestrictPolicyManager
     */
    public static HuaWeiRestrictPolicyManager getHuaWeiRestrictPolicyManager() {
        // Unlike stopAlertSound, this has no null check. EmmSdk.appContext goes to
        // HuaWeiRestrictPolicyManagerImpl.getInstance even when it is null.
        Context context = EmmSdk.appContext;
        return HuaWeiRestrictPolicyManagerImpl.getInstance(context);
    }

    /**
     * 获取Noc管理API接口
     * @return NocManager
     */
    public static NocManager getNocManager() {
        // Calls NocManagerImpl.getInstance on every request. No instance is cached in this class.
        return NocManagerImpl.getInstance();
    }
    /**
     * 获取设置相关的API接口
     * @return SettingManager
     */
    public static SettingManager getSettingManager() {
        // As with the Huawei manager, EmmSdk.appContext is passed on without a null check.
        Context context = EmmSdk.appContext;
        return SettingManagerImpl.getInstance(context);
    }



    /**
     * The caller supplies the context here; EmmSdk.appContext is not used.
     */
    public static boolean shouldSkipCreateApplication(Context context) {
        return ((EmmSdk) emmSDK).isIgnoredProcess(context);
    }

    /**
     * Empties both name collections held by EmmSdk. The two clears are separate steps, so a reader
     * running in between can see one emptied and the other not.
     */
    public static void clearInstallListAndUnInstallListCache() {
        EmmSdk.getTrackedNames().clear();
        EmmSdk.getRegisteredNames().clear();
    }
}

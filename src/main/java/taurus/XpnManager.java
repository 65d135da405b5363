/*
 * Registers and unregisters the device with push channels through AliveManager, using the channel
 * numbers 1, 2, 8, 16, 32, 64 and 128. initAliveManager installs a switch provider and initialises
 * AliveManager. registerXpn2 then checks the application, login state and a two-hour throttle
 * before registerXpnChannel picks the first supported channel in a fixed order. It passes that
 * channel's app id and key from pushChannelConfig. unregisterXpnDefault instead unregisters every
 * channel the device supports.
 */
package taurus;

import android.app.Application;

import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;
import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.laiwang.alive.AliveManager;
import com.alibaba.laiwang.alive.SwitchProvider;
import com.alibaba.laiwang.xpn.XpnUtils;
import com.alibaba.laiwang.xpn.vivo.VivoPushChannel;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.settings.CloudSetting;

public class XpnManager {
    private static final String xiaomiAppId = ResourceUtils.getString(AppResources9.StringIds.xiaomi_app_id);
    private static final String xiaomiAppKey = ResourceUtils.getString(AppResources9.StringIds.xiaomi_app_key);
    private static final String huaweiAppId = ResourceUtils.getString(AppResources9.StringIds.huawei_app_id);
    private static final String huaweiAppKey = ResourceUtils.getString(AppResources9.StringIds.huawei_app_key);
    private static final String oppoAppKey = ResourceUtils.getString(AppResources9.StringIds.oppo_app_key);
    private static final String oppoAppSecret = ResourceUtils.getString(AppResources9.StringIds.oppo_app_secret);
    private static final String meizuAppId = ResourceUtils.getString(AppResources9.StringIds.meizu_app_id);
    private static final String meizuAppKey = ResourceUtils.getString(AppResources9.StringIds.meizu_app_key);
    /**
     * Loading this class calls getPackageName on TaurusManager's application, so that application
     * must be available before the class is first used; the credential strings are also read once
     * at load.
     */
    private static final String packageName = TaurusManager.getApplication().getPackageName();

    /**
     * Maps a channel number to its credentials. Channels 2, 16 and 64 have their own resource
     * strings, and every other channel, including 1, falls back to the default pair. For channel
     * 16 the id slot gets the app key and the key slot gets the app secret.
     */
    private PushChannelConfig pushChannelConfig = new PushChannelConfig() {
        @Override
        public String getAppKey(int channel) {
            if( channel == 2 ) {
                return huaweiAppKey;
            } else if( channel == 16 ) {
                return oppoAppSecret;
            } else if( channel == 64 ) {
                return meizuAppKey;
            } else {
                return xiaomiAppKey;
            }
        }

        @Override
        public String getAppId(int channel) {
            if( channel == 2 ) {
                return huaweiAppId;
            } else if( channel == 16 ) {
                return oppoAppKey;
            } else if( channel == 64 ) {
                return meizuAppId;
            } else {
                return xiaomiAppId;
            }
        }

        @Override
        public String getPackageName() {
            return packageName;
        }
    };
    /**
     * 上一次 Reg 密集控制时间
     */
    private long lastRegisterTime;

    public static final XpnManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The instance is created when this holder class is first initialised, on the first
     * getInstance call, with no explicit locking.
     */
    static class SingletonHolder {
        private static final XpnManager instance = new XpnManager();

        private SingletonHolder() {
        }
    }

    private XpnManager() {
    }

    //初始化
    public void initAliveManager() {
        AliveManager.setDebuggable(TaurusManager.isDebug());
        AliveManager.setSwitchProvider(new SwitchProvider() {
            /**
             * 是否支持智能调度
             *
             * @return boolean 是否支持
             */
            @Override
            public boolean isSupportSmartPush() {
                // Smart push is off unless the package name equals the literal below. In debug
                // running mode it is on. Otherwise a notification setting of 0 turns it off, and a
                // remote config flag, default false, decides.
                boolean isSupport = false;
                //开启智能调度标志位
                String packageName = pushChannelConfig.getPackageName();
                if (!"com.alibaba.android.rimet".equals(packageName)) {
                    return isSupport;
                }
                //debug环境下默认开启
                if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                    isSupport = true;
                } else {
                    CloudSetting settings = SettingsService.getInstance().getSetting(
                            "notification_settings",
                            "notification_enabled");
                    // A missing value counts as 1, and a missing setting skips this check, so only
                    // a value that parses to 0 disables smart push here.
                    if (settings != null && (settings.getValue() != null ? BaseStringUtils.parseFlag(settings.getValue()) : 1) == 0) {
                        //没开启通知 不开启智能调度
                        TraceUtil.recordTrace("base", "XPNManager", "isSupportSmartPush false, notification disabled");
                        return false;
                    }
                    //由线上开关控制
                    isSupport = ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.LEMON_CONFIG_XPN_SMART_PUSH_ENABLE, false);
                }
                return isSupport;
            }

            /**
             * xpn触发Lwp重连
             *
             * @return boolean
             */
            @Override
            public boolean isXpnReconnectLwp() {
                return true;
            }
        });
        //init
        try {
            //初始化AliveManager
            AliveManager.getInstance().init(AppContext2.getInstance().getApplication());
        } catch (Exception ex) {
            ImLog.logInfo("XPNManager", "AliveManager.init()", ex);
        }
    }

    /**
     * Passes foreRegister false, so the two-hour throttle applies.
     */
    public void registerXpnDefault() {
        registerXpn2(false);
    }

    /**
     * 注册XPN渠道,这里会记录密集操作
     */
    public void registerXpn2(boolean foreRegister) {
        ImLog.logWarn("XPNManager", "registerXpn, foreRegister:" + foreRegister);
        Application application = TaurusManager.getApplication();
        if (application == null) {
            ImLog.logWarn("XPNManager", "application is null, return");
            return;
        }

        if (!AuthService.getInstance().isLogin()) {
            ImLog.logWarn("XPNManager", "auth not login, return");
            return;
        }

        //做密集操作保护，两小时只操作一次
        long time = System.currentTimeMillis();
        //若两次时间间隔不足2小时并且不强制注册，返回
        if ((time - lastRegisterTime) < 2 * 60 * 60 * 1000 && !foreRegister) {
            // Example: lastRegisterTime starts at 0, so the first call passes. A call one hour
            // later (3,600,000 < 7,200,000 ms) returns here unless foreRegister is true.
            ImLog.logWarn("XPNManager", "frequent control, lastTime:" + lastRegisterTime);
            return;
        }
        // The timestamp is set before registering, so a forced call also starts a new window, and
        // a failure in registerXpnChannel still counts as an attempt.
        lastRegisterTime = time;
        registerXpnChannel(TaurusManager.getApplication(), foreRegister);
    }

    /**
     * The first matching branch wins, so each call registers at most one channel, tried in the
     * order 1, 128, 2, 32, 16, 64. A device that supports none registers nothing. Channels 128,
     * 32, 16 and 64 can be switched off by tenant config flags, each defaulting to true.
     */
    private void registerXpnChannel(Application application, boolean foreRegister) {
        if (XpnUtils.isSupportMIUIPush(application)) {
            AliveManager.getInstance().registerXpn(1, null, foreRegister,
                    new String[]{pushChannelConfig.getAppId(1),
                            pushChannelConfig.getAppKey(1)});
        } else if (XpnConfigUtil.getBooleanConfig("honor_push_enable", true) && XpnUtils.isSupportHonorPush(application)) {
            // Channel 128 is registered with an empty credential array.
            AliveManager.getInstance().registerXpn(128, null, foreRegister, new String[0]);
        } else if (XpnUtils.isSupportHuaweiPush(application)) {
            // When the config flag is on (off by default), DeviceUtil.isHarmony() is true and the system
            // switch is closed, nothing is registered and no later channel is tried.
            if(XpnConfigUtil.getBooleanConfig("harmony_reg_xpn_opt_android", false) && DeviceUtil.isHarmony() && !HarmonyNotificationSwitch.isEnabled()) {
                ImLog.logWarn("XPNManager", "harmony sys notification switch is closed");
                return;
            }
            AliveManager.getInstance().registerXpn(2, null, foreRegister,
                    new String[]{pushChannelConfig.getAppId(2),
                            pushChannelConfig.getAppKey(2)});
        } else if (XpnConfigUtil.getBooleanConfig( "vivo_push_enable", true) && XpnUtils.isSupportVivoPush(application)) {
            // Channel 32 initialises its channel object first and passes two null credentials.
            VivoPushChannel.getInstance().init(application);
            AliveManager.getInstance().registerXpn(32, null, foreRegister, new String[]{null, null});
        } else if (XpnConfigUtil.getBooleanConfig("oppo_push_enable", true) && XpnUtils.isSupportOPPOPush(application)) {
            AliveManager.getInstance().registerXpn(16, null, foreRegister,
                    new String[]{pushChannelConfig.getAppId(16),
                            pushChannelConfig.getAppKey(16)});
        } else if (XpnConfigUtil.getBooleanConfig("meizu_push_enable", true) && XpnUtils.isSupportMeizuPush(application)) {
            AliveManager.getInstance().registerXpn(64, null, foreRegister,
                    new String[]{pushChannelConfig.getAppId(64),
                            pushChannelConfig.getAppKey(64)});
        }
    }

    public void unregisterXpnDefault() {
        unregisterXpnChannels(TaurusManager.getApplication());
    }

    /**
     * Checks each channel on its own, so every channel the device supports is unregistered,
     * including channel 8; no config flags are consulted.
     */
    private void unregisterXpnChannels(Application application) {
        if (XpnUtils.isSupportMIUIPush(application)) {
            AliveManager.getInstance().unregisterXpn(1);
        }
        if (XpnUtils.isSupportHonorPush(application)) {
            AliveManager.getInstance().unregisterXpn(128);
        }
        if (XpnUtils.isSupportHuaweiPush(application)) {
            AliveManager.getInstance().unregisterXpn(2);
        }
        if (XpnUtils.isSupportFCM(application)) {
            AliveManager.getInstance().unregisterXpn(8);
        }
        if (XpnUtils.isSupportOPPOPush(application)) {
            AliveManager.getInstance().unregisterXpn(16);
        }
        if (XpnUtils.isSupportVivoPush(application)) {
            AliveManager.getInstance().unregisterXpn(32);
        }
        if (XpnUtils.isSupportMeizuPush(application)) {
            AliveManager.getInstance().unregisterXpn(64);
        }
    }

    /**
     * With the timestamp at 0, the next registerXpn2 call passes the throttle, since the current
     * time minus 0 exceeds two hours.
     */
    public void resetLastRegisterTime() {
        lastRegisterTime = 0;
    }
}

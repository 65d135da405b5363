/*
 * Implements the device-info API as a lazily created singleton, and writes every context passed to
 * getInstance into a static field that the package's tasks read. Simple getters forward to the
 * settings stores. syncDevInfo starts a device-info sync thread and reports the usage-stats
 * permission when it is unreported or has changed. It then starts DeviceService and dispatches
 * numbered actions, routing the main sync reply through SyncDevInfoHandler on the main looper to
 * the caller's listener. getStorageInfo runs StorageInfoTask in the background, and that task
 * posts its result back to the main thread.
 */
package com.obvivex.emmsdk.impl.device;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvivex.emmsdk.api.DeviceInfoManager;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.base.spInfo.DeviceInfo;
import com.obvivex.emmsdk.base.spInfo.ManagePolicyInfo;
import com.obvivex.emmsdk.base.spInfo.UsageStatsSettings;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.business.devAdmin.DevAdminImpl;
import com.obvivex.emmsdk.util.AppThreadPool;
import com.obvivex.emmsdk.util.AppConfigUtil;
import com.obvivex.emmsdk.helper.UsageStatsUtil;
import com.obvivex.emmsdk.component.knox.util.KnoxUtil;
import com.obvivex.emmsdk.component.mam.util.AppDemotionUtil;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.core.action.DeviceInfoSyncThread;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.manager.miui.MiuiPluginManager;
import com.obvivex.emmsdk.dgeb.dgej.TrafficInfoThread;
import com.obvivex.emmsdk.service.DeviceService;

public class DeviceInfoManagerImpl implements DeviceInfoManager {
    /**
     * Static so StorageInfoTask can read it; it is null until getInstance runs and afterwards
     * holds whichever context was passed last.
     */
    static Context appContext = null;
    private static DeviceInfoManagerImpl instance;
    /**
     * Set to true once device admin is seen active, so later syncs skip the activation check;
     * while admin stays inactive, each sync checks again.
     */
    private boolean devAdminChecked;
    /**
     * Cleared while a 16002 dispatch is outstanding and set again by that dispatch's handler, so
     * only one check runs at a time.
     */
    private boolean demotedCheckEnabled = true;
    /**
     * Starts 30000 ms in the past, so the first sync already meets the 30-second gap and can run
     * the demotion check.
     */
    private long lastDemotedCheckTime = System.currentTimeMillis() - 30000;

    @Override
    public String getDeviceName() {
        return DeviceInfo.getUserDeviceName();
    }

    @Override
    public String getUdid() {
        return UserSettings.getUdid();
    }

    @Override
    public void getCurMonthTraffic(final TrafficInfoListener trafficListener) {
        boolean staticFlag = UsageStatsSettings.isTrafficStatsEnabled();

        boolean isUsageStatsOk = AppConfigUtil.hasUsageStatsPermission(appContext);
        // The no-permission flag is set only when both sources are unavailable; this method never
        // sets it back to false, and the traffic thread starts in every case.
        if(!staticFlag && !isUsageStatsOk){//两个都失败，你就说没权限吧……
            UsageStatsSettings.setNoTrafficPermission(true);
        }
        new TrafficInfoThread(appContext, trafficListener).start();
    }

    @Override
    public void syncDevInfo(final SyncDevInfoListener syncDevInfoListener) {
        new DeviceInfoSyncThread(appContext, null).start();

        boolean isUsageStatsOk = AppConfigUtil.hasUsageStatsPermission(appContext);

        Boolean flagReport = UsageStatsSettings.getUsageStatsStatusReport();
        Boolean flagStatus = UsageStatsSettings.getUsageStatsStatus();
        // Reports when the status was never reported, or when the cached status differs from the
        // live permission, e.g. cached true but the permission is now revoked gives false != true
        // and reports "0".
        if (!flagReport || isUsageStatsOk != flagStatus) {
            if (isUsageStatsOk) {
                UsageStatsUtil.reportUsageStatsStatus("1", appContext);
            } else {
                UsageStatsUtil.reportUsageStatsStatus("0", appContext);
            }
            // The caches are updated at once on the calling thread, and SyncFlagTask then persists
            // the same values in the background.
            UsageStatsSettings.setUsageStatsStatusCache(isUsageStatsOk);
            UsageStatsSettings.setUsageStatsStatusReportCache(true);
            AppThreadPool.executeInBackground(new SyncFlagTask(this, isUsageStatsOk));
        }

        Intent mIntent = new Intent(appContext, DeviceService.class);
        appContext.startService(mIntent);

        // Unless the preference says to skip, action 3101 updates the online status, and the
        // police-industry build also sends 12007 and 12008.
        if (!DevicePrefs.skipOnlineStatusUpdate()) {
            // 更新在线状态
            ActionDispatcher.dispatch(
                    appContext,
                    new NextActionInfo(3101),
                    new RequestParams(), null);
            if (EmmInternal.isPoliceIndustry()) {
                ActionDispatcher.dispatch(
                        appContext,
                        new NextActionInfo(12007),
                        new RequestParams(), null);
                ActionDispatcher.dispatch(
                        appContext,
                        new NextActionInfo(12008),
                        new RequestParams(), null);
            }
        }

        // The 3009 upload is sent only when admin is active and has not been uploaded yet.
        if (!devAdminChecked) {
            boolean isActivate = DevAdminImpl.getInstance().isActivate();
            if (isActivate) {
                devAdminChecked = true;
                if (!ManagePolicyInfo.isUploadDevAdmin()) {
                    ActionDispatcher.dispatch(appContext, new NextActionInfo(3009));
                }
            }
        }

        // The reply to the main 3002 sync goes to a handler bound to the main looper, so the
        // listener's callbacks run on the main thread.
        ActionDispatcher.dispatch(
                appContext,
                new NextActionInfo(3002),
                new RequestParams(),
                new SyncDevInfoHandler((appContext.getMainLooper()), syncDevInfoListener));

        KnoxUtil.checkKnoxStatus(appContext);

        if (MiuiPluginManager.getInstance(appContext).isPluginInstalled()) {
            Intent intent = new Intent("com.obvivex.miuiplugin.status");
            appContext.sendBroadcast(intent);
        }


        // Throttled: the check runs only when none is outstanding and at least 30000 ms have
        // passed since the last one started, e.g. a check started at t=0 and answered at t=5s
        // blocks a sync at t=20s but allows one at t=31s.
        if(demotedCheckEnabled && (System.currentTimeMillis() - lastDemotedCheckTime) >= 30000){
            NsLog.d("DeviceInfoManagerImpl","checkAppNeedDemoted...");
            demotedCheckEnabled = false;
            lastDemotedCheckTime = System.currentTimeMillis();
            ActionDispatcher.dispatch(appContext, new NextActionInfo(16002), new RequestParams(), new Handler(appContext.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    NsLog.d("DeviceInfoManagerImpl","checkAppNeedDemotedComplete");
                    demotedCheckEnabled = true;

                    // A result of 1 triggers a re-check of all apps for demotion.
                    if(msg.what == 1){
                        AppDemotionUtil
                                .checkAllApps();//检测是否没装进去
                    }
                }
            });
        }
    }

    /**
     * 用以获取手机totalStorage和usedStorage。
     */
    @Override
    public void getStorageInfo(StorageInfoListener syncStorageListener) {
        // The storage figures are computed on the background pool; the listener is called on the
        // main thread, and only if it is non-null.
        AppThreadPool.executeInBackground(new StorageInfoTask(this, syncStorageListener));
    }

    /**
     * Turns the sync reply codes into listener calls. After -1, after 1 with a nonzero duration,
     * or after any other code, it drops the listener so later messages can't reach it; the two
     * early returns keep the listener.
     */
    static class SyncDevInfoHandler extends Handler {
        SyncDevInfoListener syncDevInfoListener;

        SyncDevInfoHandler(Looper looper, SyncDevInfoListener syncDevInfoListener) {
            super(looper);
            this.syncDevInfoListener = syncDevInfoListener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    if (syncDevInfoListener != null) {
                        syncDevInfoListener.onNetworkError();
                    }
                    break;
                case 1:
                    //云平台更新密码时间，如果用户在规定时间没有输入密码则把此值变为0，表示需要重置密码
                    final int pwdDuration = msg.getData().getInt("PwdDuration");
                    UserSettings.setLoginPwdDuration(pwdDuration);
                    AppThreadPool.executeInBackground(new Runnable() {
                        @Override
                        public void run() {
                            UserSettings.setLoginPwdDuration(pwdDuration);
                        }
                    });

                    //云平台通知某些事件后是否需要用户重新登录个人门户
                    //LoginAgain = 1 表示需要，LoginAgain = 0 表示不需要
                    int loginAgain = msg.getData().getInt("LoginAgain");

                    // A re-login request takes precedence over the duration: it clears the
                    // logged-in flag and reports onFinish(false, true), e.g. LoginAgain=1 with
                    // PwdDuration=0 still reports (false, true).
                    if (loginAgain == 1) {
                        NsLog.d("DeviceInfoManagerImpl", "用户重置密码");
                        UserSettings.setHasLoggedIn(false);
                        if (syncDevInfoListener != null) {
                            syncDevInfoListener.onFinish(false, true);
                        }
                        return;//处理完重置就返回
                    }

                    // A zero duration means the password must be reset and reports onFinish(true,
                    // false); any other value reports (false, false), e.g. PwdDuration=30 with
                    // LoginAgain=0 gives (false, false).
                    if (pwdDuration == 0) {
                        if (syncDevInfoListener != null) {
                            syncDevInfoListener.onFinish(true, false);
                        }
                        return;
                    } else {
                        if (syncDevInfoListener != null) {
                            syncDevInfoListener.onFinish(false, false);
                        }
                    }
                    break;
            }
            syncDevInfoListener = null;
        }
    }

    /**
     * Every call overwrites the shared static context, even when the instance already exists; the
     * instance itself is created at most once under the class lock.
     */
    public static DeviceInfoManagerImpl getInstance(Context context) {
        DeviceInfoManagerImpl.appContext = context;
        if (instance == null) {
            synchronized (DeviceInfoManagerImpl.class) {
                if (instance == null) {
                    instance = new DeviceInfoManagerImpl();
                }
            }
        }
        return instance;
    }
}

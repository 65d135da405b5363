/*
 * Bootstraps the SDK and holds its process-wide static state. init starts a background Looper
 * thread for setup work, then, on the caller's thread, installs crash handling and a lifecycle
 * counter that re-dispatches work whenever the app returns to the foreground. Each plugin service
 * is bound through a bindXxxService method: onServiceConnected stores the interface in a static
 * field, and a linked death recipient clears it. The four locked bind methods share one lock, and
 * the getters return fields that stay null until the asynchronous connection arrives. The
 * remaining statics hold call whitelists, a dedicated-app list persisted for kiosk mode, and NFC
 * and jail app lists rebuilt from the policy history provider, all read through appContext, which
 * init must set first.
 */
package com.obvivex.emmsdk.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import taurus.AppContextHolder;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.base.spInfo.GlobalConfig;
import com.obvivex.emmsdk.base.spInfo.DeviceInfo;
import com.obvivex.emmsdk.base.spInfo.SpInfo;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.knox.control.ISamsungAidlService;

import com.obvivex.emmsdk.component.knox.util.SamsungPluginUtil;
import com.obvivex.emmsdk.component.mam.util.FileUtil;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.ui.MdmHuaWeiEmptyActivity;
import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.core.register.RegisterManager;
import com.obvivex.emmsdk.cosu.locktask.KioskModeActivity;
import com.obvivex.emmsdk.util.AppConfigUtil;
import com.obvivex.emmsdk.util.EmmShellUtil;
import com.obvivex.emmsdk.util.SslUtil;
import com.obvivex.emmsdk.util.StrategyUtil;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.dgec.dgec.CrashHandler;
import com.obvivex.emmsdk.dgec.dged.EmuiFenceState;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;
import com.obvivex.emmsdk.core.jail.JailAppInfo;
import com.obvivex.emmsdk.manager.miui.MiuiPluginManager;
import com.obvivex.emmsdk.modules.policy.parser.NfcPolicyParser;
import com.obvivex.emmsdk.core.yuanxin.YuanXinPolicyManager;
import com.obvivex.emmsdk.receiver.ClearCipherReceiver;
import com.obvivex.emmsdk.service.daemon.DaemonNative;

import mdm.plugin.IMdmPluginService;
import plugins.vendor.aidl.backup.IBackupService;
import com.obvivex.emm.huaweiplugin.aidl.IHuaweiPluginService;
import plugin.miui.remote.aidl.IMiuiPluginService;
import sdk.core.plugin.aidl.IYuanXinAIDLService;
import plugins.vendor.strategy.core.StrategyManager;
import plugins.vendor.strategy.model.StrategyConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sdk初始化相关操作
 */
public class EmmCore {
    public static final int DEFAULT_CODE = 0;
    /**
     * Each plugin interface field below is filled by its ServiceConnection's onServiceConnected
     * and cleared by disconnect, by binder death, or (for huaweiService) by unbindHuaweiService.
     * Because binding is asynchronous, readers must expect null.
     */
    private static ISamsungAidlService samsungService;
    private static IMdmPluginService mdmService;
    private static IHuaweiPluginService huaweiService;
    /**
     * Set by init and used by every bind, list and kiosk method, so none of them may run before
     * init.
     */
    private static Context appContext;
    /**
     * Started activities minus stopped ones. Both lifecycle callbacks run on the main thread, so
     * the plain int is not synchronized.
     */
    private static int foregroundActivityCount;
    private static IYuanXinAIDLService yuanxinService;
    private static IMiuiPluginService miuiService;
    private static IBackupService backupService;

    /**
     * Returns the current binding as is and never starts one; call bindYuanxinService first.
     */
    public static IYuanXinAIDLService getYuanxinService() {
        return yuanxinService;
    }

    public static IMdmPluginService getMdmService() {
        return mdmService;
    }

    /**
     * When no connection exists yet, the calling thread waits once for 500 ms so a pending bind
     * can deliver its callback. It then returns whatever the field holds, which may still be null.
     */
    public static IHuaweiPluginService getHuaweiService() {
        if (huaweiService == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                NsLog.e("EmmCore", "exception:" + e);
            }
        }
        return huaweiService;
    }

    /**
     * A null field triggers bindSamsungService, but the connection arrives later. The first call
     * therefore usually returns null, and later calls return the interface once onServiceConnected
     * has run.
     */
    public static ISamsungAidlService getKnoxService() {
        if (samsungService == null) {
            bindSamsungService();
        }
        return samsungService;
    }

    public static IMiuiPluginService getMiuiService() {
        return miuiService;
    }

    /**
     * Reads EmmSdk.appContext, not the appContext field that init sets in this class.
     */
    public static Context getSdkContext() {
        return EmmSdk.appContext;
    }

    public static void init(Context context) {
        appContext = context;
        // Setup runs off the caller's thread. Looper.prepare lets code inside create Handlers on
        // this thread, and the final Looper.loop keeps the thread alive to process their messages,
        // so it must stay last.
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                Looper.prepare();
                AppContextHolder.init(appContext.getApplicationContext());
                AppConfigUtil.hookActivityManager();
                // With storage write permission the start message goes through NsLog; otherwise it
                // goes only to android.util.Log.
                boolean isPermissionOpen = AppUtil.hasPermission(appContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (isPermissionOpen) {
                    NsLog.i("EmmCore", "EmmCore init .....");
                } else {
                    Log.i("EmmCore", "EmmCore init .....");
                }
                // Reading the flag loads DeviceAdminHelper.
                boolean adminInited = DeviceAdminHelper.sInited;
                try {
                    // A lookup happens only when the stored path is non-null and empty. If
                    // DeviceUtil.getSdCardPath then returns null or "", the external storage path
                    // is stored instead.
                    if (DeviceInfo.getSdcardPath() != null && DeviceInfo.getSdcardPath().isEmpty()) {
                        String sdPath = DeviceUtil.getSdCardPath();
                        DeviceInfo.setSdcardPath(TextUtils.isEmpty(sdPath) ? DeviceUtil.getExternalStoragePath() : sdPath);
                    }
                } catch (Exception e) {
                    NsLog.e("DeviceAdminHelper", "initSDPath ex:" + Log.getStackTraceString(e));
                }
                // The fence state is refreshed before strategy registration, the device info file
                // and GlobalConfig.init, in that fixed order on this thread.
                EmuiFenceState.update(appContext);
                registerPolicy();
                initDeviceInfoFile();
                GlobalConfig.init("");
                Looper.loop();
            }
        };
        t.setName("EmmCoreInit");
        t.setPriority(Thread.NORM_PRIORITY);
        t.start();
        // This runs on the caller's thread, concurrently with the background setup that was just
        // started.
        CrashHandler.getInstance().init(context);
        // The receiver is registered only in the main process, identified by a process name equal
        // to the package name.
        if (appContext.getPackageName().equals(DaemonNative.getCurProcessName(appContext))) {
            ClearCipherReceiver.register();
        }

        // The periodic shell check starts only when Build.MANUFACTURER matches this string,
        // ignoring case.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
            EmmShellUtil.startPeriodicCheck();
        }

        // The cast assumes the application context is an Application instance.
        Application application = (Application) context.getApplicationContext();
        // registerActivityLifecycleCallbacks requires API 14, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application
                    .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                        @Override
                        public void onActivityStopped(Activity activity) {
                            // A count of 0 means every started activity has stopped, so the app is
                            // in the background.
                            foregroundActivityCount--;
                            if (foregroundActivityCount == 0) {
                                NsLog.i("EmmCore", "ob");
                            }
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {
                            // Only the 0→1 transition counts as returning to the foreground. When
                            // activity A launches B, B starts before A stops, so the count goes
                            // 1→2→1 and nothing re-triggers. Going home and back gives 0→1 and
                            // triggers.
                            foregroundActivityCount++;
                            if (foregroundActivityCount == 1) {
                                NsLog.i("EmmCore", "of");
                                // Called for the side effect of creating the singleton; the result
                                // is discarded.
                                RegisterManager.getInstance();
                                // The follow-up action dispatch and the database retry run only
                                // after device registration has completed.
                                boolean isRegiter = DeviceInfo.isRegisterDiviceComplete();
                                if (isRegiter && appContext != null) {
                                    ActionDispatcher.dispatch(appContext, new NextActionInfo(3111));
                                    NsLog.d("EmmCore", "check db and retry");
                                    AppConfigUtil.checkDbAndRetry();
                                }
                            }
                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                        }

                        @Override
                        public void onActivityPaused(Activity activity) {
                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                        }

                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        }
                    });
        }
    }

    // Writes the device info file once, when it is missing or empty.
    static void initDeviceInfoFile() {
        Context context = appContext;
        String path = FileUtil.DEVICE_INFO_LOG_PATH;
        // The mkdirs result is not checked; any write failure that follows is caught below as
        // IOException.
        File dirFile = new File(Env.DEFAULT_PATH);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(FileUtil.DEVICE_INFO_LOG_PATH);
        // A file that already has content is never rewritten, so its device info stays as first
        // written.
        if (!file.exists() || file.length() <= 0) {
            try {
                FileWriter fw = new FileWriter(file);
                // The inner finally closes the writer even when the write throws, and that
                // exception still reaches the outer catch.
                try {
                    fw.write(DeviceUtil.getDeviceInfo(context));
                    fw.flush();
                } finally {
                    fw.close();
                }
            } catch (IOException e) {
                NsLog.d("FileUtil", "saveDeviceInfo error" + e.toString());
            }
        }
    }

    /**
     * Shared by bindHuaweiService, unbindHuaweiService, bindYuanxinService, bindSamsungService and
     * bindMdmService, so checking a field and calling bindService happen as one step. The
     * connection callbacks assign the fields without it.
     */
    private static final Object lock = new Object();

    private static ServiceConnection huaweiConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            NsLog.d("EmmCore", "Hua wei组件绑定成功");
            try {
                // The interface is assigned before linkToDeath, so the field keeps it even if
                // linking throws RemoteException.
                huaweiService = IHuaweiPluginService.Stub.asInterface(service);
                service.linkToDeath(huaweiDeathRecipient, 0);
            } catch (RemoteException e) {
                NsLog.e("EmmCore", "huaWeiConn remote exception" + Log.getStackTraceString(e));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the field lets the next bindHuaweiService call bind again, and the retry
            // counter in HuaWeiPolicyManager starts over.
            huaweiService = null;
            HuaWeiPolicyManager.resetRetryCount();
        }
    };

    /**
     * binderDied runs on a binder thread. The null check skips the case where disconnect or unbind
     * already cleared the field. Otherwise it unlinks, clears the field and rebinds right away.
     */
    private static IBinder.DeathRecipient huaweiDeathRecipient = () -> {
        if (huaweiService == null)
            return;

        huaweiService.asBinder().unlinkToDeath(EmmCore.huaweiDeathRecipient, 0);
        huaweiService = null;
        bindHuaweiService();
    };

    /** Drops the Huawei plugin connection, e.g. once the plugin is removed. */
    public static void unbindHuaweiService() {
        // The early return keeps unbindService from running when no connection is held.
        // IllegalArgumentException, which unbindService throws for an unregistered connection, is
        // logged and ignored.
        synchronized (lock) {
            if (huaweiService == null) {
                return;
            }
            try {
                appContext.unbindService(huaweiConnection);
            } catch (IllegalArgumentException e) {
                NsLog.e("EmmCore", "unbind hua wei plugin service :" + e.getMessage());
            }
            huaweiService = null;
            HuaWeiPolicyManager.resetRetryCount();
        }
    }

    // 只在huaweiService不存在时绑定
    public static boolean bindHuaweiService() {
        // The install check runs outside the lock, and an uninstalled plugin returns false without
        // binding.
        boolean isInstalled = HuaWeiPolicyManager.getInstance(appContext).isPluginInstalled();
        if (!isInstalled) {
            NsLog.d("EmmCore", "hua wei plugin is not installed or not activated");
            return false;
        }
        synchronized (lock) {
            if (huaweiService != null) {
                return true;
            }
            try {
                EmuiFenceState.update(appContext);
                Context context = EmmSdk.appContext;
                // FLAG_ACTIVITY_NEW_TASK is needed because the context here is not an Activity.
                // MdmHuaWeiEmptyActivity is started before the bind request.
                Intent stateIntent = new Intent(context, MdmHuaWeiEmptyActivity.class);
                stateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(stateIntent);
                NsLog.d("EmmCore", "start bind hua wei plugin service mdm huawei activity open ");
                // setPackage makes the intent explicit; bindService rejects implicit service
                // intents from API 21 on.
                Intent intent = new Intent("com.obvivex.emm.huaweiplugin.aidlservice")
                        .setPackage("com.obvivex.emm.huaweiplugin");
                // true only means the bind request was accepted. huaweiService is set later, in
                // onServiceConnected.
                boolean result = appContext.bindService(intent, huaweiConnection, Context.BIND_AUTO_CREATE);
                NsLog.d("EmmCore", "bind hua wei plugin service result:" + result);
                return result;
            } catch (SecurityException e) {
                e.printStackTrace();
                NsLog.e("EmmCore", "bind hua wei plugin service :" + e.getMessage());
            }
        }
        return false;
    }

    private static ServiceConnection yuanxinConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            NsLog.d("EmmCore", "元心组件绑定成功onServiceConnected");
            try {
                yuanxinService = IYuanXinAIDLService.Stub.asInterface(service);
                service.linkToDeath(yuanxinDeathRecipient, 0);
            } catch (RemoteException e) {
                NsLog.e("EmmCore", "yuanXinConn remote exception" + Log.getStackTraceString(e));
            }
        }

        // Unlike the huaweiConnection disconnect, this one only clears the field and resets no
        // retry counter.
        @Override
        public void onServiceDisconnected(ComponentName className) {
            NsLog.d("EmmCore", "元心组件解绑onServiceDisconnected");
            yuanxinService = null;
        }
    };

    /**
     * Same pattern as huaweiDeathRecipient: unlink, clear, then rebind immediately.
     */
    private static IBinder.DeathRecipient yuanxinDeathRecipient = () -> {
        if (yuanxinService == null)
            return;

        yuanxinService.asBinder().unlinkToDeath(EmmCore.yuanxinDeathRecipient, 0);
        yuanxinService = null;
        bindYuanxinService();
    };

    // 只在yuanxinService不存在时绑定
    public static boolean bindYuanxinService() {
        boolean isInstalled = YuanXinPolicyManager.getInstance(appContext).isYuanxinInstalled();
        if (!isInstalled) {
            NsLog.d("EmmCore", "yuanxin plugin is not installed");
            return false;
        }
        synchronized (lock) {
            // 服务不可用时，重新bind
            if (yuanxinService != null) {
                return true;
            }

            try {
                // The plugin's activity is started through AppUtil before the bind request; the
                // class name is passed as written.
                AppUtil.startActivity(appContext,
                        "com.obvivex.emm.yuanxinplugin", "com.obvivex.emm.yuanxinplugin.MainAactivity");
                Intent intent = new Intent("com.obvivex.emm.yuanxin.aidlservice")
                        .setPackage("com.obvivex.emm.yuanxinplugin");
                boolean result = appContext.bindService(intent, yuanxinConnection, Context.BIND_AUTO_CREATE);
                NsLog.d("EmmCore", "bind yuanxin plugin service result:" + result);
                return result;
            } catch (SecurityException e) {
                e.printStackTrace();
                NsLog.e("EmmCore", "bind yuanxin plugin service :" + e.getMessage());
            }
        }
        return false;
    }

    private static ServiceConnection samsungConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            NsLog.d("EmmCore", "samsung plugin组件绑定成功");
            try {
                samsungService = ISamsungAidlService.Stub.asInterface(service);
                service.linkToDeath(samsungDeathRecipient, 0);
            } catch (RemoteException e) {
                NsLog.e("EmmCore", "samSungConn remote exception" + Log.getStackTraceString(e));
            }
        }

        // Only clears the field. getKnoxService rebinds on its next call.
        @Override
        public void onServiceDisconnected(ComponentName className) {
            samsungService = null;
            NsLog.d("EmmCore", "onServiceDisconnected, samsungAidlService = null");
        }
    };

    /**
     * Same pattern as the other recipients: unlink, clear, then rebind immediately.
     */
    private static IBinder.DeathRecipient samsungDeathRecipient = () -> {
        if (samsungService == null)
            return;

        samsungService.asBinder().unlinkToDeath(EmmCore.samsungDeathRecipient, 0);
        samsungService = null;
        bindSamsungService();
    };

    // 只在samsungService不存在时绑定
    public static boolean bindSamsungService() {
        // SamsungPluginUtil.isPluginActive gates binding; an inactive plugin returns false without
        // a bind request.
        boolean isInstalled = SamsungPluginUtil.isPluginActive(appContext);
        if (!isInstalled) {
            NsLog.d("EmmCore", "samsung plugin is not installed or not activated");
            return false;
        }
        synchronized (lock) {
            if (samsungService != null) {
                return true;
            }
            try {
                Intent intent = new Intent("com.obvivex.emm.samsungplugin.admin.aidlservice")
                        .setPackage("com.obvivex.emm.samsungplugin");
                boolean result = appContext.bindService(intent, samsungConnection, Context.BIND_AUTO_CREATE);
                NsLog.d("EmmCore", "bind samsung plugin service result:" + result);
                return result;
            } catch (SecurityException e) {
                e.printStackTrace();
                NsLog.e("EmmCore", "bind samsung plugin service :" + e.getMessage());
            }
        }
        return false;
    }

    private static ServiceConnection mdmConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            NsLog.d("EmmCore", "MDM管理组件绑定成功");
            try {
                mdmService = IMdmPluginService.Stub.asInterface(service);
                service.linkToDeath(mdmDeathRecipient, 0);
            } catch (RemoteException e) {
                NsLog.e("EmmCore", "conn remote exception" + Log.getStackTraceString(e));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mdmService = null;
        }
    };

    private static IBinder.DeathRecipient mdmDeathRecipient = () -> {
        if (mdmService == null)
            return;

        mdmService.asBinder().unlinkToDeath(EmmCore.mdmDeathRecipient, 0);
        mdmService = null;
        bindMdmService();
    };

    /**
     * Unlike the other locked bind methods, there is no installed check first. If no matching
     * service exists, bindService returns false and that value is returned.
     */
    public static boolean bindMdmService() {
        synchronized (lock) {
            if (mdmService != null) {
                return true;
            }
            try {
                Intent intent = new Intent("com.nq.mdm.admin.aidlservice").setPackage("com.nq.mdm.admin");
                boolean result = appContext.bindService(intent, mdmConnection, Context.BIND_AUTO_CREATE);
                NsLog.d("EmmCore", "bind signature plugin service result:" + result);
                return result;
            } catch (SecurityException e) {
                e.printStackTrace();
                NsLog.e("EmmCore", "bind signature plugin service :" + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Only unlinks and clears backupService; it starts no rebind.
     */
    private static IBinder.DeathRecipient backupDeathRecipient = () -> {
        if (backupService == null)
            return;

        backupService.asBinder().unlinkToDeath(EmmCore.backupDeathRecipient, 0);
        backupService = null;
    };

    /**
     * MIUI
     **/
    private static IBinder.DeathRecipient miuiDeathRecipient = () -> {
        // Same pattern as the other recipients: unlink, clear, then call bindMiuiService again.
        if (miuiService == null) {
            return;
        }
        miuiService.asBinder().unlinkToDeath(EmmCore.miuiDeathRecipient, 0);
        miuiService = null;
        bindMiuiService();
    };
    private static ServiceConnection miuiConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            NsLog.d("EmmCore", "miui aidl service connected");
            try {
                miuiService = IMiuiPluginService.Stub.asInterface(service);
                service.linkToDeath(miuiDeathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
                NsLog.e("EmmCore", "miui connection remote exception" + Log.getStackTraceString(e));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            NsLog.d("EmmCore", "---miui aidl service disconnected");
            // The field is cleared and MiuiPluginManager's retry counter reset, mirroring the
            // huaweiConnection disconnect.
            miuiService = null;
            MiuiPluginManager.resetRetryCount();
        }
    };

    /**
     * It takes no lock and does not check miuiService first, so each call issues a new bindService
     * request with the same miuiConnection once the plugin reports installed.
     */
    public static boolean bindMiuiService() {
        boolean isInstalled = MiuiPluginManager.getInstance(appContext).isPluginInstalled();
        if (!isInstalled)
            return false;

        try {
            Intent intent = new Intent("com.obvivex.emm.miuiplugin.MiUiAidlService").setPackage("com.obvivex.emm.miuiplugin");
            boolean result = appContext.bindService(intent, miuiConnection, Context.BIND_AUTO_CREATE);
            NsLog.d("EmmCore", "bind miui plugin aidl service result: " + result);
            return result;
        } catch (SecurityException e) {
            e.printStackTrace();
            NsLog.d("EmmCore", "bind miui plugin aidl service result: " + e.getMessage());
        }
        return false;
    }

    /**
     * These maps and lists are plain unsynchronized collections, and the getters hand out the live
     * instances, so callers mutate them directly.
     */
    private static Map<String, PackageEntry> pluginMap = new HashMap<String, PackageEntry>();
    private static Map<String, AppInfo> geoAppInfos = new HashMap<String, AppInfo>();
    private static Map<String, AppInfo> secondaryAppInfos = new HashMap<String, AppInfo>();
    private static List<String> geoWhiteList = new ArrayList<String>();// 地理围栏呼叫白名单
    private static List<String> timeWhiteList = new ArrayList<String>();// 上下班时间呼叫白名单
    private static List<String> restrictWhiteList = new ArrayList<String>();// 呼叫限制免打扰白名单
    private static ArrayList<String> dedicateAppList = new ArrayList<String>();// 专用模式应用列表
    private static List<ScheduleAction> scheduleList = new ArrayList<>();
    private static List<String> nfcInfoList = new ArrayList<>();
    private static List<JailAppInfo> jailAppList = new ArrayList<>();

    /**
     * Returns the live map, not a copy.
     */
    public static Map<String, PackageEntry> getPluginMap() {
        return pluginMap;
    }

    public static Map<String, AppInfo> getGeoAppInfos() {
        return geoAppInfos;
    }

    public static Map<String, AppInfo> getSecondaryAppInfos() {
        return secondaryAppInfos;
    }

    public static List<ScheduleAction> getScheduleList() {
        return scheduleList;
    }

    public static List<JailAppInfo> getJailAppList() {
        return jailAppList;
    }

    /**
     * Entries are appended as given, so adding the same number twice stores two copies. A later
     * removeGeoWhiteList with that number removes both, because removeAll drops every match.
     */
    public static void addGeoWhiteList(String[] whiteList) {
        Collections.addAll(geoWhiteList, whiteList);
        NsLog.d("callWhiteList", "addIntoGeoCallWhiteList, current geo list:" + Arrays.toString(geoWhiteList.toArray()));
    }

    public static void addTimeWhiteList(String[] whiteList) {
        Collections.addAll(timeWhiteList, whiteList);
        NsLog.d("callWhiteList", "addIntoTimeCallWhiteList, current time list:" + Arrays.toString(timeWhiteList.toArray()));
    }

    public static void addRestrictWhiteList(String[] whiteList) {
        Collections.addAll(restrictWhiteList, whiteList);
        NsLog.d("callWhiteList", "addRestrictCallWhiteList, current restrict list:" + Arrays.toString(restrictWhiteList.toArray()));
    }

    /**
     * A null array is ignored. Otherwise every occurrence of each given entry is removed.
     */
    public static void removeGeoWhiteList(String[] whiteList) {
        if (whiteList == null) {
            return;
        }
        geoWhiteList.removeAll(Arrays.asList(whiteList));
        NsLog.d("callWhiteList", "removeFromGeoCallWhiteList, current geo list:" + Arrays.toString(geoWhiteList.toArray()));
    }

    public static void removeTimeWhiteList(String[] whiteList) {
        if (whiteList == null) {
            return;
        }
        timeWhiteList.removeAll(Arrays.asList(whiteList));
        NsLog.d("callWhiteList", "removeFromTimeCallWhiteList, current time list:" + Arrays.toString(timeWhiteList.toArray()));
    }

    /**
     * Takes a List rather than an array and removes every occurrence of each entry.
     */
    public static void removeRestrictWhiteList(List<String> whiteList) {
        restrictWhiteList.removeAll(whiteList);
        NsLog.d("callWhiteList", "removeFromRestrictCallWhiteList, restrict time list:" + Arrays.toString(restrictWhiteList.toArray()));
    }

    /**
     * Registers the strategy manager with this config.
     */
    static void registerPolicy() {
        // The expire and guard mode values are passed to StrategyManager as they stand.
        StrategyConfig policy = new StrategyConfig();
        policy.setExpire(10);
        policy.setGuardMode(3);
        // 注册策略
        StrategyManager.getInstance().register(appContext, policy);
    }

    /**
     * Holder for pluginMap values, with a name and a numeric id.
     */
    public static class PackageEntry {

        public String name;
        public long id;
    }

    /**
     * After appending, the size check is on the whole list, so even an empty array starts kiosk
     * mode when earlier entries remain. For example, with one stored app, calling this with no
     * apps still enables and starts KioskModeActivity and persists the list.
     */
    public static void addDedicateAppList(String[] apps) {
        Collections.addAll(dedicateAppList, apps);
        NsLog.d("dedicateAppList", "addDedicateAppList,current dedicate app lists:" + Arrays.toString(dedicateAppList.toArray()));
        if (dedicateAppList.size() > 0) {
            NsLog.d("dedicateAppList", " +++ open  Kiosk mode +++");
            Intent kiosk = new Intent(appContext, KioskModeActivity.class);
            kiosk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The activity component is enabled before startActivity so the intent can resolve.
            // DONT_KILL_APP keeps the running process alive through the state change.
            appContext.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(appContext.getPackageName(), KioskModeActivity.class.getName()),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            appContext.startActivity(kiosk);
            saveDedicateAppList();
        }
    }

    /**
     * The shortened list is persisted and a package-restricted broadcast announces the change.
     * Kiosk mode is not stopped here, even when the list becomes empty.
     */
    public static void removeDedicateAppList(List<String> list) {
        NsLog.d("dedicateAppList", "removeDedicateAppList start dedicateAppList :" + Arrays.toString(dedicateAppList.toArray()));
        dedicateAppList.removeAll(list);
        NsLog.d("dedicateAppList", "removeDedicateAppList list :" + list.toString());
        NsLog.d("dedicateAppList", "removeDedicateAppList," + "current dedicate app lists:" + Arrays.toString(dedicateAppList.toArray()));
        saveDedicateAppList();
        Intent intent = new Intent();
        intent.setAction("action.app.config.change.for.dedicate");
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
        NsLog.d("EmmCore", "专用设备应用集合发生变化，通知更新");
    }

    /**
     * The list is stored as a set, so order and duplicate entries are lost. commit writes
     * synchronously on the calling thread.
     */
    private static void saveDedicateAppList() {
        SharedPreferences prefs = appContext.getSharedPreferences("kiosk_preference_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("kiosk_apps", new HashSet<>(dedicateAppList));
        editor.commit();
    }

    public interface Callback {
    }

    public static void setCallback(Callback cb) {
    }


    /**
     * Plain data holder for the entries in scheduleList.
     */
    public static class ScheduleAction {
        public String actionDesc;
        public int actionId;
        public String actionParam;
    }

    /**
     * Appends without de-duplicating; clearNfcList is the only way to empty the list.
     */
    public static void addNfcInfoList(List<String> entranceGuardInfoList) {
        nfcInfoList.addAll(entranceGuardInfoList);
        NsLog.d("EmmCore", "addNFCInfoList, current list:" + Arrays.toString(nfcInfoList.toArray()));
    }

    public static void clearNfcList() {
        nfcInfoList.clear();
    }

    /**
     * Reads every policy history row whose TYPE equals the NFC list policy code and appends the
     * parsed entries. The list is not cleared first, so calling this twice without clearNfcList
     * doubles the entries. Any exception, including a failed cast or parse, is logged and ends the
     * load.
     */
    public static void initNfcList() {
        // 更新本地NFC门禁（白名单）列表
        try {
            NsLog.d("EmmCore", "初始化监狱版NFC门禁信息");
            Cursor cursor = appContext.getContentResolver().query(ProviderUris.policyHistoryUri,
                    new String[]{"DATA",}, "TYPE= ?",
                    new String[]{"" + PolicyTypeEnums.POLICY_NFC_LIST_CONFIG.getCode()}, null);
            String nfcContent = null;
            if (null != cursor) {
                try {
                    while (cursor.moveToNext()) {
                        nfcContent = cursor.getString(0);
                        if (TextUtils.isEmpty(nfcContent)) {
                            continue;
                        }
                        ArrayList<String> entranceGuardList =
                                (ArrayList<String>) NfcPolicyParser.parseEntranceGuardList(nfcContent);
                        if (entranceGuardList.size() > 0) {
                            EmmCore.addNfcInfoList(entranceGuardList);
                            entranceGuardList.add(nfcContent);
                        }
                    }
                } finally {
                    // The cursor is closed even when parsing throws partway through the rows.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.e("EmmCore", "init NFC exception:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Clears jailAppList, then rebuilds it from every policy history row whose TYPE equals the
     * jail desktop policy code. Rows whose JSON lacks "dutyModeApps" or has it null are skipped.
     */
    public static void initJailAppList() {
        NsLog.d("EmmCore", "初始化监狱版执勤模式应用信息");
        jailAppList.clear();
        Cursor cursor = appContext.getContentResolver().query(ProviderUris.policyHistoryUri,
                new String[]{"DATA",}, "TYPE= ?",
                new String[]{"" + PolicyTypeEnums.POLICY_JAIL_CUSTOM_DESKTOP_CONFIG.getCode()}, null);
        String content = null;
        if (null != cursor) {
            while (cursor.moveToNext()) {
                content = cursor.getString(0);
                try {
                    JSONObject dutyModeJson = new JSONObject(content);
                    if (!dutyModeJson.isNull("dutyModeApps")) {
                        String appInfoList = dutyModeJson.getString("dutyModeApps");
                        NsLog.d("EmmCore", "appInfoList :" + appInfoList);
                        // This local list shadows the static jailAppList; addJailAppList merges it
                        // into the static field.
                        List<JailAppInfo> jailAppList = StrategyUtil.parseJailAppInfos(appInfoList);
                        addJailAppList(jailAppList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
    }

    /**
     * Merges by pkgName, and the first entry seen wins. An empty list takes the batch whole, so
     * [a, a] keeps both. A non-empty list checks each new entry against the list as it grows:
     * starting from [a], the batch [b, a, b] adds only the first b.
     */
    private static void addJailAppList(List<JailAppInfo> appInfoList) {
        if (jailAppList.size() == 0) {
            for (JailAppInfo appInfo : appInfoList) {
                NsLog.d("EmmCore", "1jailAppInfo.pkgName :" + appInfo.pkgName);
            }
            jailAppList.addAll(appInfoList);
        } else {
            for (JailAppInfo jailAppInfo : appInfoList) {
                NsLog.d("EmmCore", "jailAppInfo.pkgName :" + jailAppInfo.pkgName);
                boolean isExist = false;
                for (JailAppInfo appInfo : jailAppList) {
                    if (appInfo.pkgName.equals(jailAppInfo.pkgName)) {
                        isExist = true;
                    }
                }
                if (!isExist) {
                    NsLog.d("EmmCore", "2jailAppInfo.pkgName :" + jailAppInfo.pkgName);
                    jailAppList.add(jailAppInfo);
                }
            }
        }
    }
}

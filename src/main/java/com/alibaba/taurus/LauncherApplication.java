/*
 * Boots the application in two stages. attachBaseContext wraps the base context with the chosen
 * language, sets up crash and log services in the main process, and initializes TaurusManager, the
 * SDK bridge, TaurusSdk, storage and Router. It then runs the first safe-mode phase before setting
 * up the MPaasBridge service, lifecycle plugins, bundles and the remaining managers. onCreate
 * loads instant patches, then registers the intent processors and interceptors and finishes bridge
 * setup. Launch tasks run at once unless a privacy agreement is still required. In a safe-mode
 * process both stages return at their safe-mode checks, so nothing after those checks runs there.
 */
package com.alibaba.taurus;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.CursorWindow;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.android.dingtalk.extension.plugin.LifecyclePlugin;
import com.alibaba.android.dingtalk.extension.slot.ExtensionLifecycleContainer;
import com.alibaba.dinggov.bundle.foundation.storage.StorageActivator;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.safemode.SafeModeManager;
import com.alibaba.taurus.service.AppTraceActivator;
import com.alibaba.taurus.web.core.processor.OpenAppProcessor;

import java.lang.reflect.Field;
import java.util.List;

import taurus.AppContext2;
import taurus.TaurusApplication;
import taurus.BundleExtensionPlugin;
import taurus.BundleManager;
import taurus.TaurusConfig;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.VersionUtil;
import taurus.SettingUtil;
import taurus.TaurusLogger;
import taurus.TaurusAppImpl;
import taurus.CrashServiceImpl;
import taurus.CrashServiceManager;
import taurus.LogServiceProvider;
import taurus.PerformanceMonitor;
import taurus.DingguardManager;
import taurus.AppInitializer;
import taurus.LiveMeetingProcessor;
import taurus.IntentInterceptor;
import taurus.PluginRegistry3;
import taurus.CheckNewVersionProcessor;
import taurus.ExternalIntentProcessor;
import taurus.IMIntentProcessor;
import taurus.IntentProcessor;
import taurus.LockCheckProcessor;
import taurus.LoginCheckProcessor;
import taurus.PadLandModeProcessor;
import taurus.PopWindowProcessor;
import taurus.PreloadProcessor;
import taurus.PrivacyAgreedProcessor;
import taurus.PrivatePermissionProcessor;
import taurus.PushNotificationProcessor;
import taurus.SplashProcessor;
import taurus.InstantPatchManager2;
import taurus.LaunchMonitor;
import taurus.LaunchTaskManager;
import taurus.MPaasBridge;
import taurus.ShareExternalIntentProcessor;
import taurus.UserProfileRouteHandler;
import taurus.PrivacyUtil;
import taurus.LanguageManager;
import taurus.OpenH5Processor;
import taurus.OpenTinyAppProcessor;
import taurus.Router;
import taurus.ConfigManager3;
import taurus.DemoBundlePlugin;

public class LauncherApplication extends Application {
    private boolean initialized = false;

    @Override
    protected void attachBaseContext(Context base) {
        TaurusLogger.info("LauncherApplication", "GovDingApplication", "---attachBaseContext start---");
        // Process creation time uses uptimeMillis, a different clock from the elapsedRealtime used
        // for the attach cost recorded at the end of this method.
        LaunchMonitor.INSTANCE.setAppProcessCreateTime(SystemClock.uptimeMillis());
        // The language-adjusted context is what goes to super, so it becomes this Application's
        // base context and resources looked up through the Application use whatever locale
        // attachLanguage applied.
        Context context = LanguageManager.instance.attachLanguage(base);
        super.attachBaseContext(context);

        // start is taken after the base context is attached, so the crash-service cost and the
        // total attach cost below both exclude the language step.
        final long start = SystemClock.elapsedRealtime();
        // Crash reporting is set up only in the main process, and before the remaining
        // initialization steps.
        if (VersionUtil.isMainProcess(context)) {
            CrashServiceManager.Companion.getInstance().addCrashService(new CrashServiceImpl());
            CrashServiceManager.Companion.getInstance().init(this);
            TaurusLogger.info("LauncherApplication", "GovDingApplication", "crashService init success;cost: " + (SystemClock.elapsedRealtime() - start) + "ms");
        }
        Log.e("Alpha", "LauncherApplication attachBaseContext: ");
        // TaurusManager gets the config from buildEnvConfig before TaurusSdk.init, which reads the
        // application back through TaurusManager.getApplication.
        TaurusManager.init(this, buildEnvConfig());

        ConfigManager3.Companion.getInstance().setContext(context);

        initSdkBridge();
        // The constructed object is not kept in a local; the lifecycle-plugin lookup below reaches
        // an instance through TaurusAppImpl.getInstance().
        new TaurusAppImpl(this, false);
        TaurusSdk.init(TaurusManager.getApplication(), ThreadPool.getInstance().getIoExecutor());
        new StorageActivator().start(null);
        // 初始化Router
        Router.setExecutor(ThreadPool.getInstance().getIoExecutor());
        Router.init(this);

        //日志服务模块初始化
        if (VersionUtil.isMainProcess(this)) {
            LogServiceProvider.Companion.getInstance().init(this);
        }

        new AppTraceActivator().start(null);
        // enterPhase1 runs after the crash, log and trace services exist. If this turns out to be
        // a safe-mode process, attach stops here, skipping bridge setup, plugins, bundles and the
        // attach-time record.
        SafeModeManager.INSTANCE.enterPhase1(this);
        if (SafeModeManager.INSTANCE.isSafeModeProcess()) {
            return;
        }
        // The route is navigated only for its side effect; the returned object is ignored.
        Router.getInstance().build("/mpaas/mpaasLogProvider").navigation();

        // 注意这里mpaas需要用户是否同意就开始了mpaas了
        MPaasBridge mpaasIntegration = TaurusSdk.getService(MPaasBridge.class);
        if (mpaasIntegration != null) {
            // Setup receives whether a user agreement is still required, a broadcast action string
            // and the h5_public_key string resource.
            mpaasIntegration.setupFramework(this, PrivacyUtil.needsUserAgreement(this), "com.alibaba.taurus.user.agreement.done", SettingUtil.getString2(R.string.h5_public_key));
        }

        // Each lifecycle plugin gets onAttachBaseApplication. A missing container or a null plugin
        // list just skips this step.
        ExtensionLifecycleContainer lifecycleContainer = TaurusAppImpl.getInstance().getPluginRegistry().getPlugin(ExtensionLifecycleContainer.class);
        if (lifecycleContainer != null) {
            List<? extends LifecyclePlugin> plugins = lifecycleContainer.getPlugins();
            if (plugins != null) {
                for (LifecyclePlugin plugin : plugins) {
                    plugin.onAttachBaseApplication(this);
                }
            }
        }

        BundleManager.getInstance().init(this);

        BundleExtensionPlugin.Companion.getInstance().dispatchAttachBaseContext(TaurusManager.getApplication());

        // The demo bundle plugin is loaded only when TaurusManager reports a debug build, and only
        // if getInstance returns one.
        if (TaurusManager.isDebug()) {
            DemoBundlePlugin demoBundlePlugin = DemoBundlePlugin.getInstance();
            if (demoBundlePlugin != null) {
                demoBundlePlugin.onLoad();
            }
        }
        DingguardManager.getInstance().init(this);

        // Recorded only when the safe-mode check did not return early.
        LaunchMonitor.INSTANCE.setApplicationAttachTime(SystemClock.elapsedRealtime() - start);
        Log.e("Alpha", "LauncherApplication attachBaseContext cost: " + (SystemClock.elapsedRealtime() - start) + "ms");
    }

    @Override
    public Context getApplicationContext() {
        // Falls back to this Application when the framework returns null, so this override never
        // hands callers a null context.
        Context context = super.getApplicationContext();
        if (context == null) {
            return this;
        } else {
            return context;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Patches load before the safe-mode check, so safe-mode processes load them too.
        InstantPatchManager2.getInstance().loadPatch(this);
        if (SafeModeManager.INSTANCE.isSafeModeProcess()) {
            return;
        }
        registerServiceHandlers();

        MPaasBridge mpaasIntegration = TaurusSdk.getService(MPaasBridge.class);
        if (mpaasIntegration != null) {
            mpaasIntegration.initFramework(this, PrivacyUtil.needsUserAgreement(this));
        }

        // Language is applied again here, on top of the wrapping done in attachBaseContext.
        LanguageManager.instance.attachLanguage(this);

        if (VersionUtil.isMainProcess(this)) {
            AppStateTracker.getInstance().init(this);
        }

        // While the user has not agreed to the privacy terms, LaunchTaskManager is not launched
        // here and the bridge is only flagged with a pending broadcast. Once no agreement is
        // needed, launch tasks start immediately.
        if (PrivacyUtil.needsUserAgreement(this)) {
            if (mpaasIntegration != null) {
                mpaasIntegration.setPendingBroadcast(true);
            }
        } else {
            LaunchTaskManager.getInstance().launch();
        }

        // The watermark provider is looked up by route and initialized only when the route
        // resolves to an object.
        AppInitializer watermarkProvider = (AppInitializer) Router.getInstance().build("/docOfficeDoc/Watermark/Provider").navigation();
        if (watermarkProvider != null) {
            watermarkProvider.init2(this);
        }

        applyCursorWindowFix();

        // Monitoring starts last, with debug mode taken from the package's debuggable flag.
        PerformanceMonitor.getInstance().start(this, VersionUtil.isDebuggable(this));
    }

    private void initSdkBridge() {
        // Wraps this Application in a TaurusApplication delegate, runs its attachBaseContext, and
        // publishes it through AppContext2 for code that reaches the app through that holder.
        TaurusApplication taurusApplication = new TaurusApplication();
        taurusApplication.setApplication(this);
        taurusApplication.attachBaseContext();
        AppContext2.getInstance().setAppDelegate(taurusApplication);
    }

    private TaurusConfig buildEnvConfig() {
        TaurusConfig taurusEnvConfig = new TaurusConfig();
        // runningMode is "debug" exactly when the installed package is debuggable, otherwise
        // "release". appKey comes from the taurus_scheme string resource.
        taurusEnvConfig.runningMode = VersionUtil.isDebuggable(this) ? "debug" : "release";
        taurusEnvConfig.accountName = "600000";
        taurusEnvConfig.appKey = getString(R.string.taurus_scheme);
        taurusEnvConfig.productName = "dinggov";
        return taurusEnvConfig;
    }

    private void applyCursorWindowFix() {
        // 根据远程配置信息调整android9数据库CursorWindow的大小
        boolean isopen = false;
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService == null) {
            TaurusLogger.warn("Launcher", "GovDingApplication", "compatibleHandler-->configService is null");
        } else {
            isopen = configService.getBoolean("app_config", "is_close_android9_dblimit", false);
            TaurusLogger.info("Launcher", "GovDingApplication", "compatibleHandler-->isopen = " + isopen);
        }

        // Runs only on API 28 (Android 9). The configured size is in megabytes: the default "80"
        // becomes 80 * 1024 * 1024 = 83,886,080 bytes, written into the static sCursorWindowSize
        // field by reflection. Any exception, such as a non-numeric value or a missing field, is
        // swallowed so startup continues.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && !isopen) {
            try {
                String android9_dbcursor_size = configService.getString("app_config", "android9_dbcursor_size", "80");
                int android9_cursor_size = Integer.parseInt(android9_dbcursor_size);
                Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
                field.setAccessible(true);
                field.set(null, android9_cursor_size * 1024 * 1024);
                TaurusLogger.info("Launcher", "GovDingApplication", "compatibleHandler-->set 80M success");
            } catch (Exception e) {
                //ignore
            }

        }
    }

    @Override
    public ComponentName startService(Intent service) {
        // Any Throwable from starting the service is printed and swallowed. This returns null on
        // such a failure as well as when the framework returns null, so callers must handle null.
        ComponentName componentName = null;
        try {
            componentName = super.startService(service);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return componentName;
    }

    @Override
    public PackageManager getPackageManager() {
        return super.getPackageManager();
    }

    private void registerServiceHandlers() {
        // Eleven entries are registered under IntentProcessor and seven under IntentInterceptor.
        // Most interceptors are shared INSTANCE singletons, while each processor and
        // PushNotificationProcessor are new objects. This runs only outside safe mode, after patch
        // loading.
        PluginRegistry3.INSTANCE.register(IntentProcessor.class, new PrivacyAgreedProcessor());
        PluginRegistry3.INSTANCE.register(IntentProcessor.class, new LoginCheckProcessor());
        PluginRegistry3.INSTANCE.register(IntentProcessor.class, new LockCheckProcessor());
        PluginRegistry3.INSTANCE.register(IntentProcessor.class, new PopWindowProcessor());
        PluginRegistry3.INSTANCE.register(IntentProcessor.class, new SplashProcessor());
        PluginRegistry3.INSTANCE.register(IntentProcessor.class, new PrivatePermissionProcessor());
        PluginRegistry3.INSTANCE.register(IntentProcessor.class, new CheckNewVersionProcessor());
        PluginRegistry3.INSTANCE.register(IntentProcessor.class, new ExternalIntentProcessor());
        PluginRegistry3.INSTANCE.register(IntentProcessor.class, new IMIntentProcessor());
        PluginRegistry3.INSTANCE.register(IntentProcessor.class, new PadLandModeProcessor());
        PluginRegistry3.INSTANCE.register(IntentProcessor.class, new PreloadProcessor());

        PluginRegistry3.INSTANCE.register(IntentInterceptor.class, OpenAppProcessor.INSTANCE);
        PluginRegistry3.INSTANCE.register(IntentInterceptor.class, OpenH5Processor.INSTANCE);
        PluginRegistry3.INSTANCE.register(IntentInterceptor.class, OpenTinyAppProcessor.INSTANCE);
        PluginRegistry3.INSTANCE.register(IntentInterceptor.class, ShareExternalIntentProcessor.INSTANCE);
        PluginRegistry3.INSTANCE.register(IntentInterceptor.class, LiveMeetingProcessor.INSTANCE);
        PluginRegistry3.INSTANCE.register(IntentInterceptor.class, UserProfileRouteHandler.INSTANCE);
        PluginRegistry3.INSTANCE.register(IntentInterceptor.class, new PushNotificationProcessor());
    }
}

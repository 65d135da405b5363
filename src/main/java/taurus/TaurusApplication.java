/*
 * Runtime that wires the app's IM engine, push, image, media, configuration and plugin subsystems
 * when the process starts. attachBaseContext sets up Doraemon with its task runner, artifact
 * fetchers, switch provider and logger. onCreate then fills the shared context holders, fixes the
 * IM config model, runs onPostCreate and registers for component callbacks. In the main process,
 * onPostCreate picks a serial or a parallel start path by a gray flag. The parallel path runs
 * network setup on the caller and four tasks on the computation executor, and it blocks on a latch
 * until all four are done.
 */
package taurus;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkbase.dso.DynamicSoType;
import com.alibaba.android.dingtalkbase.proxy.FocusInterfaceImpl;
import com.alibaba.android.dingtalkbase.proxy.HomeTabConfigImpl;
import com.alibaba.android.dingtalkbase.proxy.OAInterfaceImpl;
import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.bee.DBManager;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.launcherbase.config.HomeTabConfig;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.projection.FocusInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.navigator.NavHookManager;
import com.alibaba.doraemon.impl.threadpool.TaskRunnerFactory;
import com.alibaba.doraemon.impl.threadpool.TaskRunnerImpl;
import com.alibaba.doraemon.impl.trace.DoraemonLogger;
import com.alibaba.doraemon.impl.trace.LogTraceFetcher;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.laiwang.xpn.XpnUtils;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;
import com.alibaba.taurus.dingtalkadapter.im.ImFeatureSwitchImpl;
import com.alibaba.taurus.dingtalkadapter.im.MessageBizInfoPluginImpl;
import com.alibaba.taurus.dingtalkadapter.main.MainImpl;
import com.alibaba.taurus.dingtalkadapter.scan.ScanImpl;
import com.alibaba.taurus.dingtalkadapter.search.SearchImpl;
import com.alibaba.taurus.dingtalkadapter.setting.CloudSettingImpl;
import com.alibaba.taurus.dingtalkadapter.space.SpaceInterfaceImpl;
import com.alibaba.taurus.dingtalkadapter.tele.TeleImpl;
import com.alibaba.taurus.dingtalkadapter.user.AccountImpl;
import com.alibaba.taurus.dingtalkadapter.user.ContactImpl;
import com.alibaba.taurus.dingtalkadapter.user.NameImpl;
import com.alibaba.taurus.dingtalkadapter.user.UserEngineImpl;
import com.alibaba.taurus.dingtalkadapter.user.WebViewImpl;
import com.alibaba.taurus.rimetimpl.RealImInterfaceImpl;
import com.alibaba.wukong.AbstractConnectionListener;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.DeviceStatusService;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.SwitchProviderProxy;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.settings.CloudSettingService;
import com.alibaba.wukong.sync.SyncService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

public class TaurusApplication extends AppRuntime implements ComponentCallbacks2 {

    /**
     * Built on the first getGson call and reused afterwards.
     */
    private Gson       gson;
    private AudioManager mAudioManager;

    @Override
    public String getAppKey() {
        return "";
    }

    @Override
    public long getUid() {
        // The uid is the open id held by AuthService.
        return AuthService.getInstance().getOpenId();
    }

    @Override
    public void restart() {
    }

    @Override
    public Gson getGson() {
        if (gson == null) {
            // The Gson instance reads and writes only fields marked @Expose, and it leaves
            // characters such as < and = unescaped in output.
            gson = new GsonBuilder().disableHtmlEscaping()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
        }

        return gson;
    }

    @Override
    public AudioManager getAudioManager() {
        if(mAudioManager == null){
            // Fetched from the platform once and cached. A null result is not kept, so the next
            // call asks again.
            mAudioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        }

        return mAudioManager;
    }

    @Override
    public boolean isDebugMode() {
        // Debug mode follows the build's debug flag held by TaurusManager.
        return TaurusManager.isDebug();
    }

    @Override
    public Locale getLocale() {
        // Both locale getters read the JVM default on every call, so a later change to the default
        // shows up in both.
        return Locale.getDefault();
    }

    @Override
    public Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    @Override
    public void attachActivity(Activity activity) {
        // The push registration is reset and withdrawn at once. The IM logout, the auth logout and
        // the user data clearing run one second later on the main thread, in that order.
        XpnManager.getInstance().resetLastRegisterTime();
        XpnManager.getInstance().unregisterXpnDefault();
        ThreadPool.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IMInterface.getInterfaceImpl().onUserLogout();
                AuthService.getInstance().logout();
                AppContext3.clearUserData();
            }
        }, 1000L);
    }

    @Override
    public void release() {
        // Release only schedules the preference preloading below.
        preloadPreferences();
    }

    private void preloadPreferences() {
        // Each SharedPreferences file is opened on the IO executor so the platform loads it and
        // caches the instance by name before later callers ask for it. The last two file names
        // start with the current user id, so they follow whichever user SessionManager reports
        // when the task runs.
        ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppContext2.getInstance().getApplication().getSharedPreferences("SessionEfficientV2Manager", Context.MODE_PRIVATE);
                AppContext2.getInstance().getApplication().getSharedPreferences("CategorySp", Context.MODE_PRIVATE);
                AppContext2.getInstance().getApplication().getSharedPreferences("_IM_GD_", Context.MODE_PRIVATE);
                TaurusManager.getApplication().getSharedPreferences("new_func_guide_sp", Context.MODE_PRIVATE);
                TaurusManager.getApplication().getSharedPreferences("ShortcutBadger", Context.MODE_PRIVATE);
                TaurusManager.getApplication().getSharedPreferences(SessionManager.getInstance().getUserId() + "_announcement_pack_up", Context.MODE_PRIVATE);
                TaurusManager.getApplication().getSharedPreferences(SessionManager.getInstance().getUserId() + "_announcement_closed", Context.MODE_PRIVATE);
            }
        });
    }

    @Override
    public void attachBaseContext() {
        super.attachBaseContext();
        // Doraemon is initialized before the runner, the fetchers and the switch provider are
        // registered with it.
        Doraemon.init(getApplication());
        configureTaskRunner();
        registerDoraemonFetchers();
    }

    private void configureTaskRunner() {
        TaskRunnerFactory.setRunner(TaskRunnerImpl.getInstance());
    }

    private void registerDoraemonFetchers() {
        Doraemon.registerArtifactFetcher("STATISTICS", new StatisticFetcher());
        // One LogTraceFetcher instance serves both the TRACE2 and TRACE keys, so both names share
        // its state.
        LogTraceFetcher l = new LogTraceFetcher();
        Doraemon.registerArtifactFetcher("TRACE2", l);
        Doraemon.registerArtifactFetcher("TRACE", l);
        Doraemon.setDoraemonSwitchProvider(new DoraemonSwitchProvider());
        DoraemonLog.setOutLogger(new DoraemonLogger());
    }

    @Override
    public void onCreate() {
        // The context holders are filled before configureIMModel and onPostCreate, which go
        // through AppContext2 and getApplication. Component callbacks are registered last, so
        // onLowMemory arrives only after startup has finished.
        ConfigManager3.Companion.getInstance().setContext(getApplication());
        ResourceUtils.init(getApplication());
        AppContext2.getInstance().setAppDelegate(this);

        configureIMModel();
        onPostCreate();

        getApplication().registerComponentCallbacks(this);
    }

    /**
     * Registers the handlers in AppContext2 under interface class names and the IM services in
     * IMModule under their classes, then sets up the database and launches the IM engine.
     */
    private void registerServices() {
        AppContext2.getInstance().registerHandler(NameInterface.class.getName(), new NameImpl());
        AppContext2.getInstance().registerHandler(AccountInterface.class.getName(), new AccountImpl());
        AppContext2.getInstance().registerHandler(ContactInterface.class.getName(), new ContactImpl());
        AppContext2.getInstance().registerHandler(UserEngineInterface.class.getName(), new UserEngineImpl());
        AppContext2.getInstance().registerHandler(TelConfInterface.class.getName(), new TeleImpl());
        AppContext2.getInstance().registerHandler(SearchInterface.class.getName(), new SearchImpl());
        AppContext2.getInstance().registerHandler(MainModuleInterface.class.getName(), new MainImpl());
        AppContext2.getInstance().registerHandler(SpaceInterface.class.getName(), new SpaceInterfaceImpl());
        AppContext2.getInstance().registerHandler(QRCodeInterface.class.getName(), new ScanImpl());
        AppContext2.getInstance().registerHandler(WebViewInterface.class.getName(), new WebViewImpl());
        AppContext2.getInstance().setErrorConverter(new ErrorMessageConverter());
        AppContext2.getInstance().setSettings(new UrlClickHandler());
        MemberRoleFacade.setDelegate(new MemberRoleConverter());
        PatchProcessorHolder.getInstance().setProcessor(new DefaultFeatureSwitch());

        // One CloudSettingImpl instance serves both as the IM CloudSettingService and as the
        // SettingsService setting source.
        CloudSettingImpl cloudSettingService = new CloudSettingImpl();

        IMModule.getInstance().registerService(SyncService.class, SyncService.getInstance());
        IMModule.getInstance().registerService(CloudSettingService.class, cloudSettingService);

        IMModule.getInstance().registerService(DBManager.class, DBManager.getInstance());
        IMModule.getInstance().registerService(DeviceStatusService.class, new EmptyDeviceStatusService());
        IMModule.getInstance().registerService(ConfigService2.class, new TenantConfigProvider());
        IMModule.getInstance().registerService(MonitorService2.class, new AnalyticsReporter());
        IMModule.getInstance().registerService(EventReporter.class, new OperationLogForwarder());

        // AppContext3 is initialized before its delegate is registered below.
        AppContext3.init(getApplication());

        // The gray flag picks which GroupNickService implementation IMModule hands out.
        if (GrayConfigUtils.isGroupNickOptEnabled()) {
            IMModule.getInstance().registerService(GroupNickService.class, new GroupNickServiceImpl());
        } else {
            IMModule.getInstance().registerService(GroupNickService.class, new GroupNickServiceImpl2());
        }

        AppContext3.registerDelegate(new ImDelegate());

        SettingsService.getInstance().setSettingSource(cloudSettingService);
        // The database is initialized before encryption is switched on for it.
        DBManager.getInstance().init(getApplication());
        DBManager.getInstance().setCryptEnabled(true);
        NotificationVibrator.getInstance().setVibrateEnabled(true);

        IMInterface.getInterfaceImpl().attachOnCreate();

        EmotionParser.setPackInjector(new EmotionPackInjector());

        EmotionSpanBuilder.getInstance().init(AppContext2.getInstance().getApplication());
        // The extension provider, the proxy and the message hooker are all set before
        // IMEngine.launch.
        IMEngine.setExtensionInfoProvider(new UserNickInfoProvider());
        IMEngine.setProxy(new ImEngineProxyImpl());
        IMEngine.setMessageHooker(new ExtraMessageHooker());

        IMEngine.launch(getApplication());

        SwitchProviderProxy.getInstance().setSwitchProvider(new ImSwitchProvider());

        //Conversation
        ConversationUtils2.setIconProvider(new ConversationIconProvider());

        // With the flag on, onApplicationCreate runs here. With it off, onAppInit runs it instead.
        if (GrayConfigUtils.isImLaunchOptV2Enabled()) {
            IMInterface.getInterfaceImpl().onApplicationCreate();
        }

        // The target-30 check is evaluated on each call to isTarget30Enabled rather than once at
        // registration.
        XpnConfigManager.getInstance().setConfig(new XpnConfig() {
            @Override
            public boolean isTarget30Enabled() {
                return CommonUtils.isTarget30FeatureEnable(TaurusManager.getApplication());
            }
        });
    }

    @Override
    protected void onPostCreate() {
        // Only the main process runs the start paths; other processes stop here.
        if (!Doraemon.isMainProcess()) {
            return;
        }
        if (GrayConfigUtils.isImLaunchOptV2Enabled()) {
            // On the parallel path the engine gets a proxy and is launched on the calling thread
            // before any task is dispatched.
            IMEngine.setProxy(new ImEngineProxyImpl());
            IMEngine.launch(getApplication());
            runOnCreateParallel();
        } else {
            runOnCreateSerial();
        }
    }

    private void runOnCreateSerial() {
        // elapsedRealtime measures the elapsed milliseconds for the cost log, so wall-clock
        // changes do not affect it.
        long start = SystemClock.elapsedRealtime();
        registerServices();
        // Runs init5 and the two conversation listeners. On the parallel path, initServicesTask
        // and initNetworkTask split these same steps between them.
        initTaskHelpers();
        registerHomeTabs();
        initNetworkAndDebug();
        initMediaAndConfig();
        onAppInit();
        Log.d("RimetDDContext", "runOnCreateSerialize cost:" + (SystemClock.elapsedRealtime() - start));
    }

    private void runOnCreateParallel() {
        long start = SystemClock.elapsedRealtime();
        // The count must equal the number of tasks below that call countDown, currently four. Each
        // task counts down once its body finishes, whether it returns or throws.
        final CountDownLatch latch = new CountDownLatch(4);
        // This step runs on the caller before the tasks start, and it is not one of the four
        // counted by the latch.
        initNetworkAndDebug();
        // The four tasks have no order among themselves and may run at the same time.
        ThreadPool.getInstance().getComputationExecutor().execute(() -> initServicesTask(latch));
        ThreadPool.getInstance().getComputationExecutor().execute(() -> registerHomeTabsTask(latch));
        ThreadPool.getInstance().getComputationExecutor().execute(() -> initNetworkTask(latch));
        ThreadPool.getInstance().getComputationExecutor().execute(() -> initAppLogicTask(latch));
        try {
            // An interrupt ends the wait early. It is logged, and startup goes on while some tasks
            // may still be running.
            latch.await();
        } catch (InterruptedException e) {
            ImLog.logInfo("RimetDDContext", "runOnCreateInParallel failed:", e);
        }
        Log.d("RimetDDContext", "runOnCreateInParallel cost:" + (SystemClock.elapsedRealtime() - start));
    }

    /**
     * Covers registerServices together with the two conversation listeners that the serial path
     * registers in initTaskHelpers.
     */
    private void initServicesTask(CountDownLatch latch) {
        try {
            registerServices();
            EncryptModuleHelper.registerConversationListener();
            MemberHelper.Companion.getInstance().registerConversationListener();
        } finally {
            latch.countDown();
        }
    }

    private void registerHomeTabsTask(CountDownLatch latch) {
        try {
            registerHomeTabs();
        } finally {
            latch.countDown();
        }
    }

    private void initNetworkTask(CountDownLatch latch) {
        try {
            // init5 runs here on the parallel path, in place of initTaskHelpers.
            EncryptModuleHelper.init5();
            initMediaAndConfig();
        } finally {
            latch.countDown();
        }
    }

    private void initAppLogicTask(CountDownLatch latch) {
        try {
            onAppInit();
        } finally {
            latch.countDown();
        }
    }

    private void initNetworkAndDebug() {
        XpnUtils.setDebug(TaurusManager.isDebug());
        ImNotificationManager2.getCommonRequestCode().trimNotifications();
        XpnManager.getInstance().initAliveManager();

        // A listener is added on each call. After every connection it registers default push
        // again, which restores the registration that attachActivity withdraws.
        WKManager.registerConnectionListener(new AbstractConnectionListener() {
            @Override
            public void onConnected() {
                XpnManager.getInstance().registerXpnDefault();
            }
        });
    }

    private void initMediaAndConfig() {
        // The same feature check also decides whether the resizer is enabled further down.
        if (OpenEncryptModule.getInstance().isFeatureOpen()) {
            ImageUrlResizer.getInstance().addProcessor(new ImageUrlResizeProcessor());
        }

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        // The single URL read from the config is used as the URL prefix, the CDN prefix and the
        // backup prefix.
        String url = configService.getUrlConfig().getUrl(4);
        ImageConfigurator.init(getApplication());
        ImageConfig config = new ImageConfig.Builder()
                .setUrlPrefix(url)
                .setCdnPrefix(url)
                .setBackupPrefix(url)
                .setBizName("ddmedia")
                .build();
        ImageConfigurator.setConfig(config);

        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        // Reflection places ApplicationImageDecoder in the magician's private field. If this
        // throws for any reason, including a null IMAGE artifact, the decoder is set through
        // ImageConfigurator on the main thread instead.
        try {
            //noinspection JavaReflectionMemberAccess
            Field field = magician.getClass().getDeclaredField("mAppImageDecoder");
            field.setAccessible(true);
            field.set(magician, new ApplicationImageDecoder());
        } catch (Exception ignore) {
            ThreadPool.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    installImageDecoder();
                }
            });
        }

        ImageUrlResizer.getInstance().setEnabled(OpenEncryptModule.getInstance().isFeatureOpen());

        AppConfig.getInstance().addInitializer(new ConfigInitializer());

        UserTracker.getOrCreate(getApplication()).setLoginProcesser(new LoginAuthenticator());

        //Audio
        Doraemon.registerArtifactFetcher("AUDIOEX", new AudioExFetcher());
        // Each of the three armeabi libraries is registered and then set to IGNORE. The last
        // entry, for arm64-v8a, reuses the taopai-ffmpeg name and gets no type call here.
        DsoLoader.getInstance().registerDso(AppContext2.getInstance().getApplication(), new DsoDescriptor("taopai-ffmpeg", "fe2c2422401eacfec11090ae06999154d1055a0da646749ffa5d68e1f459f8a8", "armeabi", "", 1407179L));
        DsoLoader.getInstance().setDsoType("taopai-ffmpeg", DynamicSoType.IGNORE);
        DsoLoader.getInstance().registerDso(AppContext2.getInstance().getApplication(), new DsoDescriptor("tpffmpeg", "35bdaad1a76b9617f95947332cfb3bdf3f5e58d22b158c76e51ce8d0ffaa54ba", "armeabi", "", 1488960L));
        DsoLoader.getInstance().setDsoType("tpffmpeg", DynamicSoType.IGNORE);
        DsoLoader.getInstance().registerDso(AppContext2.getInstance().getApplication(), new DsoDescriptor("MediaEncode", "a2620195beb964905bd9bac9944af2bb15f4ce18714c62a09c92ae586491c3e5", "armeabi", "", 1186210L));
        DsoLoader.getInstance().setDsoType("MediaEncode", DynamicSoType.IGNORE);
        DsoLoader.getInstance().registerDso(AppContext2.getInstance().getApplication(), new DsoDescriptor("taopai-ffmpeg", "1f5f50c7af8701ebe8115ca4e83ce5f24a113cd8093f35c85ebc27e8debbfb2f", "arm64-v8a", "", 3791472L));

        // parse im_selectable_video_max_duration
        try {
            // The current limit is passed as the default, so a missing key keeps it. A non-numeric
            // value, for example "abc", is logged and leaves the limit unchanged, while "60000"
            // sets it to 60000.
            AlbumNavigator.videoDurationLimit = Long.parseLong(configService.getString("im_selectable_video_max_duration", String.valueOf(  AlbumNavigator.videoDurationLimit)));
        } catch (NumberFormatException e) {
            ImLog.logInfo("RimetDDContext", "parse video duration limit fail:", e);
        }
        configService.addConfigListener("tenant_config", new ConfigMapListener() {
            @Override
            public void onConfigChanged(String category, Map<String, String> added) {
                // Only change sets that carry the key update the limit. A parse failure is logged
                // and leaves the old value.
                String videoMaxDuration = added.get("im_selectable_video_max_duration");
                if (videoMaxDuration != null) {
                    try {
                        AlbumNavigator.videoDurationLimit = Long.parseLong(videoMaxDuration);
                    } catch (Exception e) {
                        ImLog.logInfo("RimetDDContext", "parse video duration limit fail:", e);
                    }
                }
            }
        });
    }

    private static void installImageDecoder() {
        ImageConfigurator.setDecoder(new ApplicationImageDecoder());
    }

    public void onAppInit() {
        // The user agent fetcher is set first, then onApplicationCreate runs when the gray flag is
        // off, then DNS prefetching starts.
        setUserAgentFetcher();
        if (!GrayConfigUtils.isImLaunchOptV2Enabled()) {
            IMInterface.getInterfaceImpl().onApplicationCreate();
        }
        DnsCacheHelper.prefetchDns();
    }

    @Override
    public String getUserAgent() {
        return WKManager.getUserAgent(getApplication());
    }

    private void setUserAgentFetcher() {
        // The lambda calls getUserAgent on each fetch, so the value comes from WKManager at that
        // moment rather than being cached.
        Doraemon.setUserAgentFetcher(() -> getUserAgent());
    }

    private void initTaskHelpers() {
        EncryptModuleHelper.init5();
        EncryptModuleHelper.registerConversationListener();
        MemberHelper.Companion.getInstance().registerConversationListener();
    }

    private void configureIMModel() {
        // The IM implementation is registered before the lines below read the config model through
        // IMInterface.getInterfaceImpl().
        ServiceLocator.getInstance().register(IMInterface.class.getName(), new ModularIMInterfaceImpl());
        IMInterface.getInterfaceImpl().getConfigModel().optionA = false;
        IMInterface.getInterfaceImpl().getConfigModel().optionH = false;
        IMInterface.getInterfaceImpl().getConfigModel().optionG = false;
        IMInterface.getInterfaceImpl().getConfigModel().optionJ = false;
        IMInterface.getInterfaceImpl().getConfigModel().optionK = true;
        IMInterface.getInterfaceImpl().getConfigModel().optionF = false;
        IMInterface.getInterfaceImpl().getConfigModel().optionL = true;
        IMInterface.getInterfaceImpl().getConfigModel().optionC = false;
        IMInterface.getInterfaceImpl().getConfigModel().optionE = true;
        IMInterface.getInterfaceImpl().getConfigModel().optionM = false;
        IMInterface.getInterfaceImpl().getConfigModel().optionN = false;
        IMInterface.getInterfaceImpl().getConfigModel().optionP = false;

        IMInterface.getInterfaceImpl().getConfigModel().optionQ = false;

        // Static limits are set here, before the start paths in onPostCreate run.
        ChatConstants.maxCount = 999;
        ChatContext2.maxRecentCount = 30;

        ConfigManager4.getInstance().setProvider(new DoraemonBridge());
        StringUtils3.maxLength = 80;
    }

    private void registerHomeTabs() {
        PluginManager4.getInstance().registerSinglePlugin(MessageSendPlugin.class);

        PluginManager4.getInstance().registerSinglePlugin(TenantConversationPlugin.class);


        PluginManager4.getInstance().registerSinglePlugin(MessageBizInfoPluginImpl.class);
        PluginRegistry2.getInstance().registerImPlugins();

        ServiceLocator.getInstance().register(HomeTabConfig.class.getName(), new HomeTabConfigImpl());

        ServiceLocator.getInstance().register(FocusInterface.class.getName(), new FocusInterfaceImpl());

        ServiceLocator.getInstance().register(OAInterface.class.getName(), new OAInterfaceImpl());

        IMModule.getInstance().registerService(ChatStateIconManager.class, new GroupTagBinder());

        ForwarderRegistrar.register();

        AppContext2.getInstance().registerHandler(FeatureSwitchInterface.class.getName(), new ImFeatureSwitchImpl());

        MediaUrlResolver2.registerParser(new MediaUrlParserImpl());

        String[] schemes = {"taurus://"};
        String pattern = "taurus://[\\S]+";

        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            pattern = configService.getGroupString("app_config", "im_link_scheme_regex", pattern);
            try {
                // toArray reuses the one-slot array when the parsed list has one element and
                // allocates a new array when it has more. A parse failure leaves the defaults in
                // place.
                schemes = JSON.parseArray(configService.getGroupString("app_config", "im_link_schemes", "[\"" + schemes[0] + "\"]")).toArray(schemes);
            } catch (Exception ignore) {
            }
        }

        Pattern p = Pattern.compile(pattern);
        // A single LinkPattern pairs the compiled regex with the scheme list.
        LinkPatterns.setPatterns(Collections.singletonList(new LinkPatterns.LinkPattern(p, schemes)));

        NavHookManager.registerHook(new NavigationHookImpl());
        ResolverHolder.getInstance().setResolver(new PinyinConverter());

        ServiceLocator.getInstance().register(RealmInterface.class.getName(), new RealImInterfaceImpl());

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImLog.logError("RimetDDContext", "System onLowMemory, clear image memory cache!");
        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        if (magician != null) {
            // The image memory cache is cleared only when the IMAGE artifact exists.
            magician.clearMemoryCache(0L);
        }
    }
}

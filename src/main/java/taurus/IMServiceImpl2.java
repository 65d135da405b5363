/*
 * Connects the app to an IM backend and offers login, connection and conversation operations on
 * top of it. setConfig or register builds an auth configuration and AIM engine in createManager.
 * activateAccount then registers message, trace and stat listeners, and loginInternal or connect
 * starts authentication. Connection events arrive through the anonymous AuthStateListener, which
 * passes them to lifecycle listeners and preloads conversations on the first auth; on a kickout or
 * logout event it runs doLogout, which drops authService so connect does nothing until register
 * builds a new one. Per-account state lives in managerStates, keyed by the openId string, and
 * firstConnect resets on each logout.
 */
package taurus;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.android.ark.AIMAuthService;
import com.alibaba.android.ark.AIMConnectionStatus;
import com.alibaba.android.ark.AIMConnectionType;
import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMMediaHost;
import com.alibaba.android.ark.AIMMediaHostType;
import com.alibaba.android.ark.AIMTraceListener;
import com.alibaba.android.ark.AIMUtListener;
import com.alibaba.android.dingtalk.auth.AuthServiceConfig;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.dinggov.util.NetworkUtil;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.laiwang.alive.AliveManager;
import com.alibaba.laiwang.xpn.XpnUtils;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.base.model.IMConfig;
import com.alibaba.taurus.im.sync.SyncManager;
import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.CreateConversationParams;
import com.alibaba.wukong.im.GroupIconObject;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;
import com.dingtalk.bifrost.Bifrost;
import com.laiwang.idl.client.ServiceFactory;
import com.laiwang.protocol.media.MediaIdManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * One instance holds the auth service, listener objects and config for the current account, and
 * its constructor also subscribes to app foreground and background changes.
 */
public class IMServiceImpl2 implements ImConfigService {
    public static boolean initialized;
    /**
     * Maps an openId, written as a decimal string, to whether its IM manager was created; it is
     * wrapped with synchronizedMap because login calls, auth callbacks and main-thread posts all
     * update it.
     */
    private Map<String, Boolean> managerStates;
    private AIMUtListener utListener;
    /**
     * Account set by activateAccount; doLogout and the kickout handler use it to remove the
     * matching managerStates entry.
     */
    private long openId;
    private MessageListener messageListener;
    private MessageStatusListener msgChangeListener;
    /**
     * True until the first onAuthed after construction or logout, so
     * ConversationPreloader.observeConversations runs once per session.
     */
    private boolean firstConnect;
    /**
     * Null before createManager and again after doLogout; connect and doLogout check it, while
     * isLoggedIn reads the global AuthService instead.
     */
    private WukongAuthService authService;
    private AuthStateListener connectionListener;
    private AIMTraceListener traceListener;
    /**
     * Passed to every auth config builder as its status listener, so each rebuilt config reuses
     * the same provider.
     */
    private final TokenProvider2 sessionFactory;
    private Set<ConversationListener2> sessionListeners;
    private IMConfig imConfig;
    private AuthServiceConfig.Builder authConfigBuilder;
    /**
     * These listeners receive onStart when the connection drops and onStop when it connects.
     */
    private Set<LifecycleListener2> connectionStatusListeners;
    /**
     * Result of the latest createManager or createIMManager call; loginInternal fails the login
     * when it is false.
     */
    private boolean managerCreated;

    static {
        System.loadLibrary("sqlite3");
        System.loadLibrary("gaea");
        System.loadLibrary("aim");
    }

    public IMServiceImpl2() {
        this.managerStates = Collections.synchronizedMap(new HashMap<>(2));
        this.firstConnect = true;
        // Built once per instance and added to each new authService in createManager; doLogout
        // removes it again.
        this.connectionListener = new AuthStateListener() {
            @Override
            public void onDisconnected() {
                TaurusLogger.debug("_IM_GD_", "IMServiceImpl", "onConnectionStatusUnConnected network status:" + NetworkUtil.isNetworkConnected(TaurusManager.getApplication()));
                // Lifecycle listeners get onStart when the link is lost, paired with onStop in
                // onConnected.
                if (!CollectionUtils4.isEmpty(IMServiceImpl2.this.connectionStatusListeners)) {
                    Iterator var1 = IMServiceImpl2.this.connectionStatusListeners.iterator();

                    while (var1.hasNext()) {
                        LifecycleListener2 listener = (LifecycleListener2) var1.next();
                        listener.onStart();
                    }
                }

                // A drop while the device still reports network goes to the diagnosis service with
                // the configured extra hosts, so plain offline periods are not diagnosed.
                if (NetworkUtil.isNetworkConnected(TaurusManager.getApplication())) {
                    TrackingKey trackingKey = new TrackingKey("im", "connect_status_disconnected", IMServiceImpl2.this.getConfig().getExtraHosts());
                    DiagnosisService service = TaurusSdk.getService(DiagnosisService.class);
                    if (service != null) {
                        service.addTask(trackingKey);
                    }
                }

            }

            @Override
            public void onConnecting() {
                TaurusLogger.debug("_IM_GD_", "IMServiceImpl", "onConnectionStatusConnecting");
            }

            @Override
            public void onConnected() {
                TaurusLogger.debug("_IM_GD_", "IMServiceImpl", "onConnectionStatusConnected");
                if (!CollectionUtils4.isEmpty(IMServiceImpl2.this.connectionStatusListeners)) {
                    Iterator var1 = IMServiceImpl2.this.connectionStatusListeners.iterator();

                    while (var1.hasNext()) {
                        LifecycleListener2 listener = (LifecycleListener2) var1.next();
                        listener.onStop();
                    }
                }

            }

            @Override
            public void onAuthing() {
                TaurusLogger.debug("_IM_GD_", "IMServiceImpl", "onConnectionStatusAuthing");
            }

            @Override
            public void onAuthed() {
                TaurusLogger.debug("_IM_GD_", "IMServiceImpl", "onConnectionStatusAuthed");
                // Runs on every auth, reconnects included; the push registration work itself
                // happens on the pool thread.
                this.registerFcmPush();
                TraceFacade.trackDebugEvent("IM", "auth", (Map) null);
                IMInterface.getInterfaceImpl().onLoginSuccess();
                // Binds the disk binder to the message service of the AIM manager for the current
                // AIM user id, so authService must still be set at this point.
                ImDiskBinder.INSTANCE.registerMsgListener(AIMEngine.GetAIMEngine().GetIMManager(IMServiceImpl2.this.authService.getAIMUserId()).GetMsgService());
                // Because notifyLogout sets firstConnect back to true, observeConversations runs
                // on the first auth after construction or after each logout only.
                if (IMServiceImpl2.this.firstConnect) {
                    IMServiceImpl2.this.firstConnect = false;
                    ConversationPreloader.observeConversations();
                }

            }

            private void registerFcmPush() {
                ThreadPool.execute2(new Runnable() {
                    @Override
                    public void run() {
                        // getIdentifier returns 0 when the string resource is absent, so push
                        // registration needs both that resource and FCM support on the device.
                        if (TaurusManager.getApplication().getResources().getIdentifier("google_app_id", "string", TaurusManager.getApplication().getPackageName()) != 0 && XpnUtils.isSupportFCM(TaurusManager.getApplication())) {
                            TaurusLogger.debug("_IM_GD_", "IMServiceImpl", "Support FCM");
                            AliveManager.getInstance().registerXpn(8, null, new String[]{null, null});
                        }

                    }
                });
            }

            @Override
            public void onGetAuthCodeFailed(int errorCode, String errorMessage) {
                TaurusLogger.error("_IM_GD_", "IMServiceImpl", "onGetAuthCodeFailed errorCode=" + errorCode + ", errorMessage=" + errorMessage);
                TraceFacade.reportStatus("IM", "auth", String.valueOf(errorCode), errorMessage);
            }

            @Override
            public void onKickout(String message) {
                TaurusLogger.error("_IM_GD_", "IMServiceImpl", "onKickout:" + message);
                TraceFacade.trackDebugEvent("IM", "Kickout", (Map) null);
                // The teardown is posted to the main handler, so it runs on the main thread after
                // this callback returns.
                ThreadPool.getMainHandler().post(() -> {
                    this.handleKickout(message);
                });
            }

            private void handleKickout(String handleKickout) {
                // Same steps as doLogout, except that listeners first get onConversationChanged
                // with the kickout message, before logout's onClear.
                IMServiceImpl2.this.managerStates.remove(String.valueOf(IMServiceImpl2.this.openId));
                AppContext2.getInstance().getAppDelegate().attachActivity((Activity) null);
                IMServiceImpl2.this.notifyKickout(handleKickout);
                IMServiceImpl2.this.doLogout();
            }

            @Override
            public void onDeviceStatus(int type, int deviceType, int status, long time) {
                TaurusLogger.debug("_IM_GD_", "IMServiceImpl", "onDeviceStatus type=" + type + ",deviceType=" + deviceType + ", status=" + status + ", time=" + time);
            }
        };
        this.sessionFactory = new AuthTokenProvider();
        this.sessionListeners = Collections.synchronizedSet(new HashSet());
        this.sessionListeners = Collections.synchronizedSet(new HashSet());
        this.connectionStatusListeners = Collections.synchronizedSet(new HashSet());
        // On foreground the engine is told first, then connect retries when AuthService reports no
        // login; connect itself does nothing without an authService and an openId above 0.
        AppStateTracker.getInstance().addAppStateListener(new AppStateTracker.AppStateListener() {
            @Override
            public void onAppForeground() {
                AIMEngine engine = AIMEngine.GetAIMEngine();
                if (engine != null) {
                    engine.OnAppWillEnterForeground();
                }

                if (!IMServiceImpl2.this.isLoggedIn()) {
                    IMServiceImpl2.this.connect();
                }

            }

            @Override
            public void onAppBackground() {
                AIMEngine engine = AIMEngine.GetAIMEngine();
                if (engine != null) {
                    engine.OnAppDidEnterBackground();
                }

            }
        });
    }

    @Override
    public void setConfig(IMConfig config) {
        // imConfig must be stored before createManager runs, and before onDisconnected reads it
        // through getConfig.
        this.imConfig = config;
        // Media domains and Bifrost are set up before any manager is created.
        MediaIdManager.setDefaultDomain(config.getMediaUrl(), config.getPrivateMediaUrl(), config.getNewMediaDomain(), config.getNewMediaDomain());
        Bifrost.init(TaurusManager.getApplication());
        Bifrost.setSwchmng(new WakeLockSwitchManager());
        // A manager is built and login started only when the config names a user above 0; with
        // userId 0 the work waits for register, while logout subscription and listener objects are
        // set up either way.
        if (config.getUserId() > 0L) {
            this.createManager(config);
            this.activateAccount(config.getUserId());
            this.connect();
        }

        this.subscribeLogoutEvent();
        this.initListeners();
    }

    /**
     * Synchronized and lazy, so each listener object is created once and repeated
     * registerListeners calls reuse the same instances.
     */
    private synchronized void initListeners() {
        if (this.utListener == null) {
            this.utListener = new ReportListenerWrapper();
        }

        if (this.traceListener == null) {
            this.traceListener = new FullLinkTraceForwarder();
        }

        if (this.messageListener == null) {
            this.messageListener = new MessageAddedListener();
        }

        if (this.msgChangeListener == null) {
            this.msgChangeListener = new MessageStatusListener();
        }

    }

    private void registerListeners() {
        // Looks up the manager for the current AIM user; if none exists yet, nothing is registered
        // and no error is raised.
        AIMManager manager = AIMEngine.GetAIMEngine().GetIMManager(this.authService.getAIMUserId());
        if (manager != null) {
            this.initListeners();
            // Removing before adding keeps a single registration of the stat and message listeners
            // when activateAccount runs more than once for the same manager.
            manager.GetUtService().RemoveListener(this.utListener);
            manager.GetUtService().AddListener(this.utListener);
            manager.GetTraceService().RegisterTraceListener(this.traceListener);
            FullLinkTracer.INSTANCE.addTraceListener(this.traceListener);
            IMEngine.getIMService(MessageService.class).removeMessageListener(this.messageListener);
            IMEngine.getIMService(MessageService.class).addMessageListener(this.messageListener);
            manager.GetMsgService().RemoveMsgChangeListener(this.msgChangeListener);
            manager.GetMsgService().AddMsgChangeListener(this.msgChangeListener);
        }

    }

    private void unregisterListeners() {
        // Undoes the stat and message registrations of registerListeners, provided the manager
        // still exists.
        AIMManager manager = AIMEngine.GetAIMEngine().GetIMManager(this.authService.getAIMUserId());
        if (manager != null) {
            manager.GetUtService().RemoveListener(this.utListener);
            IMEngine.getIMService(MessageService.class).removeMessageListener(this.messageListener);
            manager.GetMsgService().RemoveMsgChangeListener(this.msgChangeListener);
        }

    }

    @Override
    public IMConfig getConfig() {
        return this.imConfig;
    }

    private void createManager(IMConfig config) {
        // The CDN and auth media host entries both use the one configured media host.
        AIMMediaHost cdnHost = new AIMMediaHost(AIMMediaHostType.MEDIA_HOST_TYPE_CDN, config.getMediaHost());
        AIMMediaHost authHost = new AIMMediaHost(AIMMediaHostType.MEDIA_HOST_TYPE_AUTH, config.getMediaHost());
        ArrayList<AIMMediaHost> mediaHosts = new ArrayList(1);
        mediaHosts.add(cdnHost);
        mediaHosts.add(authHost);
        // The first three headers are fixed flags. The next three come from ConfigService with
        // defaults and are left out when that service is absent; for example, with no value for
        // im_enable_pull_msg_fix, enable_list_message_next_cursor is sent as "1".
        Map<String, String> extraHeaders = new HashMap(4);
        ConfigService service = TaurusSdk.getService(ConfigService.class);
        extraHeaders.put("ark_set_gaea_config_service_adaptor", "true");
        extraHeaders.put("ark_set_gaea_utservice_for_aladin", "true");
        extraHeaders.put("ark_use_custom_lwp_header", "true");
        if (service != null) {
            extraHeaders.put("enable_list_message_next_cursor", service.getString("im_enable_pull_msg_fix", "1"));
            extraHeaders.put("enable_fixed_replace_member", service.getString("im_enable_fixed_replace_member", "1"));
            extraHeaders.put("enable_at_msg_search", service.getString("im_enable_at_msg_search", "true"));
        }

        // The builder is kept in authConfigBuilder so scopes and the build type can be added
        // before build; the connection uses Bifrost with the file connection as backup, and the
        // RPC timeout comes from AppConfig2.
        this.authConfigBuilder = (new AuthServiceConfig.Builder(config.getContext())).setServerUrl(config.getDomain()).setStatusListener(this.sessionFactory).setTokenListener(SyncManager.getInstance().getSyncService()).setAppKey(config.getAppKey()).setMediaHosts(mediaHosts).setCallbackUrl(config.getFileUploadServerAddress()).setBackupConnectionType(AIMConnectionType.CONNECTION_TYPE_DINGTALK_FILE).setConnectionType(AIMConnectionType.CONNECTION_TYPE_BIFROST).setAppSecret(config.getAppName()).setUserId(config.getAppVersion()).setSessionId(config.getDeviceId()).setTimeoutMillis(AppConfig2.INSTANCE.getLwpRpcTimeout()).putExtraHeaders(extraHeaders);
        this.authConfigBuilder.addScopes(config.getExtraHosts());
        // A new engine is created on every createManager call, each rebuildConfig included.
        AIMEngine engine = AIMEngine.CreateAIMEngine();
        if (service != null) {
            service.registerGrayFuncModule();
            TaurusLogger.info("_IM_GD_", "IMServiceImpl", "GrayFuncManager.getInstance().registGrayFuncModule()");
        }

        engine.GetSettingService().SetAppLocale(config.getAppLocal());
        engine.GetSettingService().SetDisableSslVerify(true);
        // The file transport cache stays off unless ConfigService exists and
        // enable_file_transport_cache_v2 is true.
        engine.GetSettingService().SetEnableFileTransportCache(service == null ? false : service.getBoolean("enable_file_transport_cache_v2", false));
        UserSettings userSettings = TaurusSdk.getService(UserSettings.class);
        HashMap customHeaders;
        if (userSettings != null) {
            Pair<String, String> doubleMap = userSettings.getGreyHeader();
            // The grey header is sent only when both key and value are non-empty; getGreyHeader
            // must not return a null pair.
            if (!TextUtils.isEmpty((CharSequence) doubleMap.first) && !TextUtils.isEmpty((CharSequence) doubleMap.second)) {
                customHeaders = new HashMap(1);
                customHeaders.put(doubleMap.first, doubleMap.second);
                engine.GetSettingService().SetRPCCustomHeader(customHeaders);
            }
        }

        // Build type becomes BRAND_Pad on tablets and BRAND_MODEL elsewhere; for example, brand
        // acme and model X1 give acme_X1.
        if (DeviceUtil.isPad(TaurusManager.getApplication())) {
            this.authConfigBuilder.setBuildType(Build.BRAND + "_Pad");
        } else {
            this.authConfigBuilder.setBuildType(Build.BRAND + "_" + Build.MODEL);
        }

        // The new WukongAuthService becomes the global AuthService implementation, which
        // isLoggedIn reads, and the connection listener is attached before the manager is created.
        this.authService = new WukongAuthService(config.getUserId(), this.authConfigBuilder.build());
        AuthService.getInstance().setAuthServiceImpl(this.authService);
        this.authService.addListener(this.connectionListener);
        this.managerCreated = this.authService.createManager();
        // Topic listeners and AppContext3 are told only when the manager was created; a failure is
        // only logged, and callers see it through managerCreated.
        if (this.managerCreated) {
            SyncManager.getInstance().registerTopicListener();
            AppContext3.onManagerCreated();
        } else {
            TaurusLogger.error("_IM_GD_", "IMServiceImpl", "createIMManager failed!");
        }

        // Only user ids above 0 are recorded, keyed as decimal strings: 42 becomes "42".
        if (config.getUserId() > 0L) {
            this.managerStates.put(String.valueOf(config.getUserId()), this.managerCreated);
        }

    }

    private void activateAccount(long openId) {
        // openId is stored before registering so that a later logout removes the right
        // managerStates entry; registerListeners needs authService to be set already.
        this.openId = openId;
        this.registerListeners();
        this.refreshSession();
    }

    /**
     * Preloads conversations each time an account is activated.
     */
    private void refreshSession() {
        ConversationPreloader.preload();
    }

    private void subscribeLogoutEvent() {
        IMServiceImpl2 service = this;
        // Routes ModeValue events from TaurusSdk to onLogoutEvent on this instance.
        TaurusSdk.addEventListener(ModeValue.class, (event) -> {
            service.onLogoutEvent(event);
        });
    }

    private void onLogoutEvent(ModeValue value) {
        if (value != null) {
            // Only a value of 3 triggers logout and badge clearing; null events and other values
            // are ignored.
            if (value.getValue() == 3) {
                this.doLogout();
                ShortcutBadgeHelper.INSTANCE.clearBadgeCounts(TaurusManager.getApplication());
            }

        }
    }

    /**
     * Order: activate the account, tell listeners a login is starting, create the IM manager for
     * openId, report the outcome to resultListener, then start the actual login; a failed manager
     * with a listener returns before login.
     */
    private void loginInternal(long openId, final ResultListener resultListener) {
        this.activateAccount(openId);
        if (this.authService == null) {
            TaurusLogger.error("_IM_GD_", "IMServiceImpl", "mAuthService is null!");
            resultListener.onError("-1", "AuthService is null!");
        } else {
            this.notifyLoginStart();
            this.managerCreated = this.authService.createIMManager(openId);
            Boolean loggedIn;
            if (this.managerCreated) {
                // AppContext3.onManagerCreated fires only the first time a manager succeeds for
                // this openId, and a stored true suppresses it later: logging in twice as 42
                // notifies once.
                loggedIn = this.managerStates.get(String.valueOf(openId));
                if (loggedIn == null || !loggedIn) {
                    AppContext3.onManagerCreated();
                }

                this.managerStates.put(String.valueOf(openId), this.managerCreated);
            } else {
                TaurusLogger.error("_IM_GD_", "IMServiceImpl", "login#createIMManager failed!");
            }

            // resultListener hears success as soon as the manager exists, before authService.login
            // runs; the auth outcome arrives later through connectionListener.
            if (resultListener != null) {
                if (!this.managerCreated) {
                    resultListener.onError("-1", "createIMManager openId=" + openId + " failed!");
                    return;
                }

                resultListener.onSuccess();
            }

            IMFullLinkManager.INSTANCE.uploadPendingNodes();
            this.authService.login(openId);
        }
    }

    @Override
    public void register(ListenerTarget param, ResultListener resultListener) {
        // Gray functions are set up before any rebuild. With no authService yet, the config is
        // rebuilt from param first, so isConfigChanged then sees the same user and domain and
        // skips a second rebuild; imConfig must already exist from setConfig.
        initGrayFunctions();
        if (this.authService == null) {
            this.rebuildConfig(param);
        }

        // Long.parseLong throws NumberFormatException for a non-numeric openId, before any login
        // work starts.
        long openId = Long.parseLong(param.getOpenId());
        if (this.isConfigChanged(param)) {
            TaurusLogger.error("_IM_GD_", "IMServiceImpl", "param.dddomain:" + param.getDomain() + ", imConfig.dddomain:" + this.imConfig.getDomain());
            this.rebuildConfig(param);
        }

        this.loginInternal(openId, resultListener);
    }

    /**
     * Both fields must be non-empty to compare; an empty domain or openId throws in debug builds
     * and counts as unchanged otherwise. Example: a config for user 42 on domain a, and a param
     * with openId "42" and domain b, returns true.
     */
    private boolean isConfigChanged(ListenerTarget param) {
        if (!TextUtils.isEmpty(param.getDomain()) && !TextUtils.isEmpty(param.getOpenId())) {
            return !TextUtils.equals(String.valueOf(this.imConfig.getUserId()), param.getOpenId()) || !TextUtils.equals(param.getDomain(), this.imConfig.getDomain());
        } else if (TaurusManager.isDebug()) {
            throw new RuntimeException("LoginParam is invalid:" + param);
        } else {
            return false;
        }
    }

    /**
     * Copies every field of the current imConfig except user id and domain, which come from param
     * (domain only when param has one), then builds a fresh manager from the result.
     */
    private void rebuildConfig(ListenerTarget param) {
        IMConfig.Builder builder = (new IMConfig.Builder(TaurusManager.getApplication())).setAppKey(this.imConfig.getAppKey()).setAppName(this.imConfig.getAppName()).setMediaHost(this.imConfig.getMediaHost()).setDeviceId(this.imConfig.getDeviceId()).setFileUploadServerAddress(this.imConfig.getFileUploadServerAddress()).setMediaUrl(this.imConfig.getMediaUrl()).setMediaHost(this.imConfig.getMediaHost()).setNewMediaDomain(this.imConfig.getNewMediaDomain()).setPrivateMediaUrl(this.imConfig.getPrivateMediaUrl()).setUserId(Long.parseLong(param.getOpenId())).setDomain(TextUtils.isEmpty(param.getDomain()) ? this.imConfig.getDomain() : param.getDomain()).setAppVersion(this.imConfig.getAppVersion()).setAppLocal(this.imConfig.getAppLocal());
        builder.addExtraHosts(this.imConfig.getExtraHosts());
        this.imConfig = builder.build();
        this.createManager(this.imConfig);
    }

    @Override
    public void connect() {
        if (this.authService != null && this.authService.getOpenId() > 0L) {
            this.authService.autoLogin();
            IMFullLinkManager.INSTANCE.uploadPendingNodes();
            AppContext2.getInstance().getAppDelegate().restart();
        }

    }

    @Override
    public void disconnect() {
        // Logout is posted to the main handler, so callers return before the teardown runs on the
        // main thread.
        IMServiceImpl2 service = this;
        ThreadPool.getMainHandler().post(() -> {
            service.doLogout();
        });
    }

    private void doLogout() {
        // The connection listener is removed first so no further status callbacks reach this
        // instance; any Throwable is logged and swallowed, which leaves the remaining steps
        // undone.
        try {
            if (this.authService != null) {
                this.authService.removeListener(this.connectionListener);
                this.unregisterListeners();
            }

            this.managerStates.remove(String.valueOf(this.openId));
            AppContext2.getInstance().getAppDelegate().attachActivity((Activity) null);
            this.notifyLogout();
            // With authService cleared, connect does nothing and register rebuilds the config
            // before logging in.
            this.authService = null;
            this.clearProxyCache();
            SyncManager.getInstance().clearCache();
        } catch (Throwable var2) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "IMServiceImpl", "logout:", var2);
        }

    }

    // Empties ServiceFactory's private proxy cache so the next session creates fresh service proxies.
    private void clearProxyCache() {
        try {
            Field field = ServiceFactory.class.getDeclaredField("proxyCache");
            field.setAccessible(true);
            // proxyCache is static, so get receives null as the instance; any reflection failure
            // is only printed.
            ConcurrentMap proxyCache = (ConcurrentMap) field.get(null);
            if (proxyCache != null) {
                proxyCache.clear();
            }
        } catch (Exception var3) {
            var3.printStackTrace();
        }

    }

    @Override
    public boolean isLoggedIn() {
        // Reads the global AuthService, whose implementation createManager installs.
        return AuthService.getInstance().isLogin();
    }

    @Override
    public synchronized void addConversationListener(ConversationListener2 listener) {
        // Null listeners are ignored, and the set drops duplicates.
        if (listener != null) {
            this.sessionListeners.add(listener);
        }
    }

    @Override
    public <T> void addListener(Class<T> clz, ListListener2<T> listener) {
        // Delegates to SyncManager, which keys business listeners by class.
        SyncManager.getInstance().addBizListener(clz, listener);
    }

    @Override
    public <T> void removeListener(Class<T> clz, ListListener2<T> listener) {
        SyncManager.getInstance().removeBizListener(clz, listener);
    }

    @Override
    public void createConversationLegacy(Activity activity, List<String> userIdList, SignCallback<Boolean> callback) {
        // When no ImNavigator is registered, nothing happens and callback is not called.
        ImNavigator navigator = TaurusSdk.getService(ImNavigator.class);
        if (navigator != null) {
            navigator.openConversationWithUsers(activity, userIdList, callback);
        }

    }

    @Override
    public void createConversation2(final Activity activity, final List<String> userIdList, final SignCallback<Conversation> callback) {
        // A null or empty list fails at once with code -1.
        if (CollectionUtils4.isEmpty(userIdList)) {
            if (callback != null) {
                callback.onError(new ApiError("-1", "userIdList is empty!"));
            }

        } else {
            ContactInterface contactInterface = ServiceLocator.getInstance().getService(ContactInterface.class);
            // Ids that fail to parse are logged and skipped, so userIdListLong can be shorter than
            // userIdList.
            List<Long> userIdListLong = new ArrayList(userIdList.size());
            Iterator var6 = userIdList.iterator();

            while (var6.hasNext()) {
                String userId = (String) var6.next();

                try {
                    userIdListLong.add(Long.parseLong(userId));
                } catch (Exception var9) {
                    TaurusLogger.errorWithThrowable("_IM_GD_", "IMServiceImpl", "createConversation:", var9);
                }
            }

            contactInterface.getUserProfileList(userIdListLong, new DataCallback2() {
                @Override
                public void onException(String s, String s1) {
                    ActivityUtils.showToast(activity.getString(R.string.create_conversation_error));
                    if (callback != null) {
                        callback.onError(new ApiError(s, s1));
                    }

                }

                @Override
                public void onProgress(Object o, int i) {
                }

                @Override
                public void onDataReceived(Object data) {
                    this.handleUserProfiles((List) data);
                }

                public void handleUserProfiles(List<UserProfileObject> profiles) {
                    // The count is compared with the original string list, so any skipped or
                    // unresolved id fails the whole request: three ids with one unparseable yield
                    // at most two profiles and an error.
                    if (profiles.size() != userIdList.size()) {
                        ActivityUtils.showToast(activity.getString(R.string.create_conversation_error));
                        if (callback != null) {
                            callback.onError(new ApiError("-1", activity.getString(R.string.create_conversation_error)));
                        }
                    } else {
                        // Shared by the single and group paths. It tags conv_type as single for
                        // one requested id and group otherwise, shows the server message or a
                        // generic toast on failure, then forwards the result to callback.
                        Callback<Conversation> openConversationCallback = new Callback<Conversation>() {
                            @Override
                            public void onSuccess(Conversation result) {
                                this.handleSuccess(result);
                            }

                            @Override
                            public void onProgress(Conversation data, int progress) {
                                this.handleProgress(data, progress);
                            }

                            @Override
                            public void onException(String code, String msg) {
                                Map<String, String> map = new HashMap(1);
                                map.put("conv_type", userIdList.size() == 1 ? "single" : "group");
                                TraceFacade.reportStatusWithArgs("IM", "create_conversation", code, msg, map);
                                if (!TextUtils.isEmpty(msg)) {
                                    ActivityUtils.showError(code, msg);
                                } else {
                                    ActivityUtils.showToast(activity.getString(R.string.create_conversation_error));
                                }

                                if (callback != null) {
                                    callback.onError(new ApiError(code, msg));
                                }

                            }

                            public void handleSuccess(Conversation result) {
                                Map<String, String> map = new HashMap(1);
                                map.put("conv_type", userIdList.size() == 1 ? "single" : "group");
                                TraceFacade.trackDebugEvent("IM", "create_conversation", map);
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }

                            }

                            public void handleProgress(Conversation data, int progress) {
                            }
                        };
                        // More than one profile creates a group; exactly one opens or creates a
                        // single chat.
                        if (profiles.size() > 1) {
                            IMServiceImpl2.this.createGroupConversation(profiles, openConversationCallback);
                        } else if (profiles.size() == 1) {
                            IMServiceImpl2.this.createSingleConversation(activity, profiles.get(0), openConversationCallback);
                        } else if (callback != null) {
                            callback.onError(new ApiError("0", activity.getString(R.string.create_conversation_error)));
                        }
                    }

                }
            });
        }
    }

    /**
     * Tries memory first, then a fetch by cid, and creates a new single conversation only when the
     * fetch fails; the cid comes from the current openId and the peer uid, so all three steps
     * address the same chat.
     */
    private void createSingleConversation(Activity activity, UserProfileObject user, Callback<Conversation> callback) {
        ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
        if (conversationService != null) {
            String cid = ConversationUtils2.getSingleCid(AccountManager.getCurrentOpenId(), user.uid);
            Conversation conversation = conversationService.getConversationFromMemory(cid);
            if (conversation != null) {
                callback.onSuccess(conversation);
                return;
            }

            conversationService.getConversation(new Callback<Conversation>() {
                @Override
                public void onProgress(Conversation data, int progress) {
                    this.handleProgress(data, progress);
                }

                @Override
                public void onSuccess(Conversation result) {
                    this.handleSuccess(result);
                }

                @Override
                public void onException(String code, String msg) {
                    String title = user.nick;
                    Long[] openId = new Long[]{user.uid};
                    String icon = user.avatarMediaId;
                    // Creation uses the peer's nick as title, the avatar media id as icon and the
                    // peer uid as the only member, with the caller's callback wrapped by
                    // UserTracker together with the activity.
                    conversationService.createConversation(UserTracker.wrap(callback, Callback.class, activity), title, icon, null, 1, 0L, null, openId);
                }

                public void handleSuccess(Conversation result) {
                    callback.onSuccess(result);
                }

                public void handleProgress(Conversation data, int progress) {
                }
            }, cid);
        } else {
            // Reported through onException, so the shared callback shows the error and notifies
            // the caller.
            callback.onException("404", "conversationService is null");
        }

    }

    private void createGroupConversation(List<UserProfileObject> profileList, Callback<Conversation> callback) {
        // A system message built from the profiles travels with the create request, and the title
        // is derived from the same list.
        Message message = IMInterface.getInterfaceImpl().buildSystemMessage(profileList, 3);
        Map<String, String> extension = new HashMap();
        String title = IMInterface.getInterfaceImpl().getConversationTitleFromUserList(profileList, false);
        GroupIconObject groupIconObject = null;
        String mediaId = "";
        if (!TextUtils.isEmpty(mediaId)) {
            groupIconObject = new GroupIconObject();
            groupIconObject.groupIconType = Conversation.GroupIconType.AUTOMATIC.typeValue();
            groupIconObject.groupIcon = mediaId;
        }

        List<Long> openIdList = new ArrayList(profileList.size());
        Iterator var8 = profileList.iterator();

        while (var8.hasNext()) {
            UserProfileObject user = (UserProfileObject) var8.next();
            openIdList.add(user.uid);
        }

        CreateConversationParams params = new CreateConversationParams();
        params.setMessage(message);
        params.setOpenIds(openIdList);
        params.setTypeMask(2);
        params.setIcon(mediaId);
        params.setGroupIconObject(groupIconObject);
        params.setExtension(extension);
        params.setTitle(title);
        params.setTag(0L);
        params.setShowHistoryType(1);
        // Failures are shown here and then forwarded to callback.
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onProgress(Conversation data, int progress) {
                this.handleProgress(data, progress);
            }

            @Override
            public void onSuccess(Conversation result) {
                this.handleSuccess(result);
            }

            @Override
            public void onException(String code, String msg) {
                ActivityUtils.showError(code, msg);
                callback.onException(code, msg);
            }

            public void handleSuccess(Conversation result) {
                callback.onSuccess(result);
            }

            public void handleProgress(Conversation data, int progress) {
            }
        }, params);
    }

    private void notifyLoginStart() {
        // On the main thread, restarts the app delegate and then asks each conversation listener
        // to refresh.
        ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppContext2.getInstance().getAppDelegate().restart();
                if (!CollectionUtils4.isEmpty(IMServiceImpl2.this.sessionListeners)) {
                    Iterator var1 = IMServiceImpl2.this.sessionListeners.iterator();

                    while (var1.hasNext()) {
                        ConversationListener2 listener = (ConversationListener2) var1.next();
                        listener.onRefresh();
                    }
                }

            }
        });
    }

    private void notifyLogout() {
        // Resets firstConnect so the next onAuthed observes conversations again, then tells each
        // listener to clear.
        this.firstConnect = true;
        if (!CollectionUtils4.isEmpty(this.sessionListeners)) {
            Iterator var1 = this.sessionListeners.iterator();

            while (var1.hasNext()) {
                ConversationListener2 listener = (ConversationListener2) var1.next();
                listener.onClear();
            }
        }

    }

    /**
     * The parameter carries the kickout message from onKickout, passed unchanged to each listener.
     */
    private void notifyKickout(String openId) {
        if (!CollectionUtils4.isEmpty(this.sessionListeners)) {
            Iterator var2 = this.sessionListeners.iterator();

            while (var2.hasNext()) {
                ConversationListener2 listener = (ConversationListener2) var2.next();
                listener.onConversationChanged(openId);
            }
        }

    }

    /**
     * A null or empty cid list fails with code 0; otherwise all cids go to one removeConversations
     * call, and success reports true.
     */
    public void removeConversations2(List<String> cidList, final SignCallback<Boolean> callback) {
        if (CollectionUtils4.isEmpty(cidList)) {
            if (callback != null) {
                callback.onError(new ApiError("0", "cidList is empty!"));
            }

        } else {
            IMEngine.getIMService(ConversationService.class).removeConversations(new Callback<Void>() {
                @Override
                public void onProgress(Void data, int progress) {
                    this.handleProgress(data, progress);
                }

                @Override
                public void onSuccess(Void result) {
                    this.handleSuccess(result);
                }

                @Override
                public void onException(String code, String msg) {
                    if (callback != null) {
                        callback.onError(new ApiError(code, msg));
                    }

                }

                public void handleSuccess(Void result) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }

                }

                public void handleProgress(Void data, int progress) {
                }
            }, cidList.toArray(new String[0]));
        }
    }

    @Override
    public void checkUsers(List<String> uidList, SignCallback<Boolean> callback) {
        if (CollectionUtils4.isEmpty(uidList)) {
            if (callback != null) {
                callback.onError(new ApiError("0", "uidList is empty!"));
            }

        } else {
            // Each uid maps to its single-chat cid with the current account before those
            // conversations are removed; bad uids are logged and skipped, and authService must be
            // non-null here.
            List<String> cidList = new ArrayList(uidList.size());
            Iterator var4 = uidList.iterator();

            while (var4.hasNext()) {
                String uid = (String) var4.next();

                try {
                    cidList.add(ConversationUtils2.getSingleCid(this.authService.getOpenId(), Long.parseLong(uid)));
                } catch (Exception var7) {
                    TaurusLogger.errorWithThrowable("_IM_GD_", "IMServiceImpl", "removeConversationByUid:", var7);
                }
            }

            this.removeConversations2(cidList, callback);
        }
    }

    @Override
    public void getUnreadCount(final SimpleCallback<Integer> simpleCallback) {
        // Only a successful count reaches simpleCallback, posted to the main thread; exceptions
        // and progress are ignored.
        IMInterface.getInterfaceImpl().getTotalUnreadCount(new DataCallback2() {
            @Override
            public void onException(String s, String s1) {
            }

            @Override
            public void onProgress(Object o, int i) {
            }

            @Override
            public void onDataReceived(Object o) {
                this.handleCount((Integer) o);
            }

            public void handleCount(final Integer count) {
                ThreadPool.getMainHandler().post(() -> {
                    deliver(simpleCallback, count);
                });
            }

            private void deliver(SimpleCallback cb, Integer i) {
                cb.onSuccess(i);
            }
        });
    }

    @Override
    public void listConversations(final SignCallback<List<Conversation>> callback) {
        // Conversations come from the recent-forward cid list; a null or empty list returns an
        // empty result without a service call.
        List<String> cids = RecentForwardCache.getInstance().getRecentCids();
        if (cids != null && cids.size() != 0) {
            IMEngine.getIMService(ConversationService.class).getConversations(new Callback<List<Conversation>>() {
                @Override
                public void onProgress(List<Conversation> data, int progress) {
                    this.handleProgress(data, progress);
                }

                @Override
                public void onSuccess(List<Conversation> result) {
                    this.handleConversations(result);
                }

                @Override
                public void onException(String code, String msg) {
                    // Errors are reported as an empty success list, so callback never receives a
                    // failure.
                    callback.onSuccess(new ArrayList());
                }

                public void handleConversations(List<Conversation> conversations) {
                    List<Conversation> valid = new ArrayList();

                    // Walks backwards and keeps valid entries, which reverses the order: fetched
                    // [a, b, c] with b invalid yields [c, a].
                    for (int i = conversations.size() - 1; i >= 0; --i) {
                        Conversation conversation = conversations.get(i);
                        if (conversation.isValid()) {
                            valid.add(conversation);
                        }
                    }

                    callback.onSuccess(valid);
                }

                public void handleProgress(List<Conversation> data, int progress) {
                }
            }, cids);
        } else {
            callback.onSuccess(new ArrayList());
        }

    }

    @Override
    public void loadUsers(List<String> cids) {
        // Each cid is marked pending in the recent-forward cache, and the cache is saved once
        // after the loop; a null list throws.
        Iterator var2 = cids.iterator();

        while (var2.hasNext()) {
            String cid = (String) var2.next();
            RecentForwardCache.getInstance().addPending(cid, true);
        }

        RecentForwardCache.getInstance().save();
    }

    private void initGrayFunctions() {
        // Skipped silently when ConfigService is not registered.
        ConfigService config = TaurusSdk.getService(ConfigService.class);
        if (config != null) {
            config.initGrayFunc();
            TaurusLogger.info("_IM_GD_", "IMServiceImpl", "****initGrayFun");
        }

    }

    @Override
    public boolean isConnected() {
        // True only when the multi-conversation auth service exists, AuthService reports a login
        // and the status is CS_AUTHED; logged in but still authenticating gives false.
        AIMAuthService authService = AimServiceManager.Companion.getMultiConvService().getAuthService();
        boolean connected = false;
        if (authService != null) {
            AIMConnectionStatus status = AimServiceManager.Companion.getMultiConvService().getAuthService().GetConnectionStatus();
            if (this.isLoggedIn() && status == AIMConnectionStatus.CS_AUTHED) {
                connected = true;
            }
        }

        return connected;
    }
}

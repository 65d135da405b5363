/*
 * Brings up the IM module when the service lifecycle calls start. It first registers the config
 * and navigator services, then runs the AIM SDK setup and the IM SDK plus business setup as two
 * parallel tasks on the computation pool, and blocks until both finish. Only after that does it
 * broadcast the local "ImInitFinish" intent and register the chat menu extension mappings and the
 * quote provider. Business setup wires services, JS APIs, menus and event listeners into
 * TaurusSdk, and re-runs the per-login cache setup whenever the config service reports a refresh.
 * An activity lifecycle listener keeps the burn-chat list screen attached to the guard bridge and
 * prunes image-loader views of destroyed activities.
 */
package com.alibaba.taurus.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkim.activities.BurnChatSessionListActivity;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.image.ImageMagicianImpl;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;
import com.alibaba.taurus.im.open.jsapi.JsApiDingServiceImpl;
import com.alibaba.taurus.im.open.jsapi.JsApiGroupServiceImpl;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.context.IMModule;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import taurus.AppContext2;
import taurus.NumberUtils;
import taurus.BaseReplyMsgViewHolder;
import taurus.TaurusManager;
import taurus.SessionManager;
import taurus.TaurusSdk;
import taurus.ServiceLifecycle;
import taurus.TaurusLogger;
import taurus.ExtensionMapping;
import taurus.StringMappingRegistry;
import taurus.MessageBoxPosition;
import taurus.TraceFacade;
import taurus.ContactSelectProvider;
import taurus.ContactSelectProviderImpl;
import taurus.DingguardSdkBridge;
import taurus.DingSecretManager;
import taurus.MessageItemBuilder;
import taurus.ReadStatusTracker;
import taurus.SpecialFocusModelManager;
import taurus.NetworkErrorHeaderProvider;
import taurus.DocumentRouter;
import taurus.IntentInterceptor;
import taurus.ServiceRegistry2;
import taurus.DingServiceImpl;
import taurus.MediaDownloader2;
import taurus.UrlSigner;
import taurus.ConversationGroupService;
import taurus.ImFileServiceImpl;
import taurus.ShareModelHandler;
import taurus.IMServiceImpl2;
import taurus.ImNavigatorImpl;
import taurus.Downloader;
import taurus.UrlBuilder2;
import taurus.FileService;
import taurus.ShareHandler2;
import taurus.SwitchController;
import taurus.RpcRequester;
import taurus.ImConfigService;
import taurus.ImNavigator;
import taurus.ConversationListener2;
import taurus.HeaderMenuItemHolder;
import taurus.DingPathReplacer;
import taurus.DingReadInfoCacheManager;
import taurus.CreateChatMenuItem;
import taurus.MenuViewFactory;
import taurus.MenuViewProvider;
import taurus.EncryptImageLoader;
import taurus.EncryptedImageDownloader;
import taurus.GroupQrCodeInterceptor;
import taurus.AppResources9;
import taurus.NotificationSignService;
import taurus.MsgWindowCountMessage;
import com.alibaba.wukong.im.ConversationService;
import taurus.ConversationServiceImpl;
import taurus.EmotionPickerHandler;
import taurus.JsDingApiHandler;
import taurus.LocalMessageJsApi;
import taurus.FileMessageSendJsApi;
import taurus.ShareHandler3;
import taurus.DingAddMenuManager;
import taurus.GeoAddMenuManager;
import taurus.IntentActionHandler;
import taurus.SendMessageAction;
import taurus.RpcRequester2;
import taurus.ShareDelegate2;
import taurus.ImShareDelegate;
import taurus.ContactUtils;
import taurus.ImLog;
import taurus.ImageLoaderHolder;
import taurus.PreviewCallbackHolder;
import taurus.ConfigFetcherHolder;
import taurus.AppModularConfigProvider;
import taurus.ReplaceRuleRegistry;
import taurus.ScanHelper;
import taurus.MenuItem4;
import taurus.MenuItemWrapper;
import taurus.EventMessage;
import taurus.WebPageController;
import taurus.RpcLifecycle;

public class ImActivatorV2 extends ServiceLifecycle {

    /**
     * Keys expected in the config map passed to start. Only DOMAIN and APP_IS_FIRST_LAUNCH are
     * read directly in this class, and the whole map is also handed on to
     * ImActivator.initIMConfig.
     */
    public static final String APP_NAME = "AppName";
    public static final String APP_LOCAL = "AppLocal";
    public static final String APP_VERSION = "AppVersion";
    public static final String APP_KEY = "AppKey";
    public static final String DOMAIN = "Domain";
    public static final String APPLICATION = "Application";
    public static final String HOME_ACTIVITY_CLASSNAME = "HomeActivityClassName";
    public static final String APP_IS_FIRST_LAUNCH = "isFirstLaunch";


    private static final String TAG = "ImActivator2";

    /**
     * Does nothing, because all setup runs eagerly in start.
     */
    @Override
    public void lazyInit() {
    }


    @Override
    public void start(Map<String, Object> config) {
        // Start stamp for the total cost logged at the end of start.
        long start = SystemClock.elapsedRealtime();
        AppContext2.getInstance().getApplication().onCreate();
        AppContext2.getInstance().registerHandler(MailInterface.class.getName(), MailInterface.getInterfaceImpl());

        registerFilteredErrorCodes();
        // The comparison is by reference, so it matches only the Boolean.TRUE instance, which
        // autoboxing of true yields. A missing key or any other value leaves the flag false.
        IMServiceImpl2.initialized = config.get(APP_IS_FIRST_LAUNCH) == Boolean.TRUE;
        // Must run before the worker tasks. initImBiz looks up ImConfigService to add its
        // conversation listener, and that service is registered here.
        registerServices();
        // Read once on the calling thread and shared by both tasks. A value of 0 means there is no
        // stored session, which makes initImBiz skip the login-state setup.
        long userId = getLoginUserId();
        // The count of 2 matches the two tasks below. Each task counts down in a finally block, so
        // await returns even if a task throws.
        CountDownLatch countDownLatch = new CountDownLatch(2);
        ThreadPool.getInstance().getComputationExecutor().execute(() -> {
            try {
                initAimSdk(userId, config);
            } finally {
                countDownLatch.countDown();
            }
        });
        // Runs in a fixed order on one thread: initImSdk registers the RPC requester and group
        // service before initImBiz registers the business services, and the lifecycle listener is
        // added last.
        ThreadPool.getInstance().getComputationExecutor().execute(() -> {
            try {
                initImSdk();
                initImBiz(userId);
                registerAppLifecycle();
            } finally {
                countDownLatch.countDown();
            }
        });
        // Blocks the caller of start until both tasks finish. On interruption the failure is only
        // logged, and start carries on to the broadcast.
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            ImLog.logInfo(TAG, "im init failed:", e);
        }

        // Sent only after the latch wait, so receivers of ImInitFinish see both setup tasks done,
        // unless the wait was interrupted.
        sendImInitFinishBroadcast();

        // Registers the chat menu extension and the conversation plus-panel extension. Both share
        // the same JSON config name.
        StringMappingRegistry.register(new ExtensionMapping("im_chat_menu_container", "im_chat_menu_slot", "im_json_chat_menu"));
        StringMappingRegistry.register(new ExtensionMapping("im_chat_add_app_container", "im_conversation_plus", "im_json_chat_menu"));
        // Reply bubbles resolve their quoted content through MessageItemBuilder.
        BaseReplyMsgViewHolder.setQuoteProvider(new BaseReplyMsgViewHolder.QuoteProvider() {
            @Override
            public BaseReplyMsgViewHolder.QuoteInfo resolve(Message message) {
                return MessageItemBuilder.buildMessageItem(message);
            }
        });
        // Logs the elapsed time of start in milliseconds, measured from the stamp taken on entry,
        // at error level.
        ImLog.logError(TAG, "init cost:" + (SystemClock.elapsedRealtime() - start));
    }

    /**
     * Adds one listener for all activities. The burn-chat session list is attached to the guard
     * bridge on create and resume and cleared on pause, while every destroyed activity has its
     * pending image-loader views removed.
     */
    private void registerAppLifecycle() {
        AppStateTracker.getInstance().addActivityLifecycleListener(new AppStateTracker.ActivityLifecycleAdapter() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                fixImageMagicianMemLeak(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                attach(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                attach(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                detach(activity);
            }


            // Acts only on BurnChatSessionListActivity, and silently skips when no
            // DingguardSdkBridge is registered.
            private void attach(Activity activity) {
                if (activity instanceof BurnChatSessionListActivity) {
                    DingguardSdkBridge dingguardSdkBridge = TaurusSdk.getService(DingguardSdkBridge.class);
                    if (dingguardSdkBridge != null) {
                        dingguardSdkBridge.attachActivity(activity);
                    }
                }
            }

            // Mirror of attach: on pause the bridge's clearAll runs for the same screen, and a
            // later resume attaches it again.
            private void detach(Activity activity) {
                if (activity instanceof BurnChatSessionListActivity) {
                    DingguardSdkBridge dingguardSdkBridge = TaurusSdk.getService(DingguardSdkBridge.class);
                    if (dingguardSdkBridge != null) {
                        dingguardSdkBridge.clearAll();
                    }
                }
            }
        });
    }


    /**
     * Registers the IM business services, then hooks up conversation events, JS APIs, QR scanning,
     * path rules, header and plus-panel menus, and event listeners. It must run after
     * registerServices, since it calls ImConfigService directly without a null check.
     */
    private void initImBiz(long userId) {
        TaurusSdk.registerService(DingService.class, new DingServiceImpl());
        TaurusSdk.registerService(ConversationService.class, new ConversationServiceImpl());
        TaurusSdk.registerService(ContactSelectProvider.class, new ContactSelectProviderImpl());

        TaurusSdk.registerService(ShareHandler2.class, new ShareModelHandler());
        TaurusSdk.registerService(Downloader.class, new MediaDownloader2());
        TaurusSdk.registerService(FileService.class, new ImFileServiceImpl());
        TaurusSdk.registerService(ShareDelegate2.class, new ImShareDelegate());
        TaurusSdk.registerService(SwitchController.class, new NotificationSignService());

        // Login-scoped caches are set up now only when a stored session gave a positive user id.
        // Otherwise they wait for the onRefresh callback below.
        if (userId > 0) {
            initWithLoginState();
        }
        TaurusSdk.getService(ImConfigService.class).addConversationListener(new ConversationListener2() {
            @Override
            public void onRefresh() {
                initWithLoginState();
            }

            // Clear and conversation change both release the read-info caches and the
            // special-focus users, so the next onRefresh rebuilds them through initWithLoginState.
            @Override
            public void onClear() {
                DingReadInfoCacheManager.getInstance().release();
                ReadStatusTracker.Companion.getInstance().release();
                SpecialFocusModelManager.Companion.getInstance().clearSpecialFocusUsers();
            }

            @Override
            public void onConversationChanged(String convId) {
                DingReadInfoCacheManager.getInstance().release();
                ReadStatusTracker.Companion.getInstance().release();
                SpecialFocusModelManager.Companion.getInstance().clearSpecialFocusUsers();
            }
        });

        //注册docroution
        DocumentRouter.getInstance().registerRoutes();
        //初始化jsapi
        WebPageController webService = TaurusSdk.getService(WebPageController.class);
        // JS APIs are registered only when the web page service exists. Otherwise the error is
        // logged and setup continues without them.
        if (webService != null) {
            webService.registerJsApi(new ShareHandler3());
            webService.registerJsApi(new JsApiDingServiceImpl());
            webService.registerJsApi(new LocalMessageJsApi());
            webService.registerJsApi(new JsApiGroupServiceImpl());
            webService.registerJsApi(new FileMessageSendJsApi());
            webService.registerJsApi(new JsDingApiHandler());
            webService.registerJsApi(new EmotionPickerHandler());
        } else {
            TaurusLogger.error("_IM_GD_", TAG, "webservice is null!");
        }

        initQrCodeScan();
        //初始化路径替换规则
        ReplaceRuleRegistry.register(new DingPathReplacer());
        initHomeHeader();
        initHeaderMenuItem();
        initChatAddMenu();

        ServiceRegistry2 registry =
                TaurusSdk.getService(ServiceRegistry2.class);

        // Without the registry, the send-message menu provider and the intent interceptor are not
        // registered. The header menus are skipped in the same case.
        if (registry != null) {
            registry.registerProvider(MenuItem4.class, new MenuItemWrapper(new SendMessageAction()));
            registry.register(IntentInterceptor.class, IntentActionHandler.INSTANCE);
        } else {
            TaurusLogger.error("_IM_GD_", TAG, "pluginservice is null!");
        }

        TaurusSdk.addEventListener(EventMessage.class, event -> ImLog.logError(TAG, "vip status has changed:" + event.getText()));
        // Only positions reported for "messageWindow" are turned into an MsgWindowCountMessage
        // carrying the unread count. Null and other positions are ignored.
        TaurusSdk.addEventListener(MessageBoxPosition.class, position -> {
            if (position != null && "messageWindow".equals(position.getMessageBoxPos())) {
                TaurusSdk.postEvent(new MsgWindowCountMessage(position.getUnreadCount()));
            }
        });
    }

    /**
     * Returns 0 when either the token or the user info is missing. Otherwise the stored accountId
     * is parsed to a long by NumberUtils.
     */
    private long getLoginUserId() {
        if (SessionManager.getInstance().getTokenInfo() == null || SessionManager.getInstance().getUserInfo() == null) {
            return 0L;
        }
        TaurusLogger.error("_IM_GD_", TAG, "Use the last login id to init im:"
                + SessionManager.getInstance().getUserInfo().accountId);
        return NumberUtils.parseLong(SessionManager.getInstance().getUserInfo().accountId);
    }

    /**
     * Uses the domain from the config map unless the stored token carries a non-empty dd_domain,
     * which then takes precedence. The chosen domain, the user id and the full map go to
     * ImActivator.initIMConfig.
     */
    private void initAimSdk(long userId, Map<String, Object> config) {
        String domain = (String) config.get(DOMAIN);
        if (SessionManager.getInstance().getTokenInfo() != null && !TextUtils.isEmpty(SessionManager.getInstance().getTokenInfo().dd_domain)) {
            TaurusLogger.error("_IM_GD_", TAG, "Use the dd domain from server:"
                    + domain);
            domain = SessionManager.getInstance().getTokenInfo().dd_domain;
        }
        ImActivator.initIMConfig(userId, domain, config);
    }

    /**
     * Reports nine codes under the impaas_auth and impaas_login pair, and two codes under
     * impaas_msg with an empty second argument. It runs at the very start of start, before any SDK
     * setup.
     */
    private void registerFilteredErrorCodes() {
        //初始化进行的过滤
        TraceFacade.reportError("impaas_auth", "impaas_login", "100001");
        TraceFacade.reportError("impaas_auth", "impaas_login", "100002");
        TraceFacade.reportError("impaas_auth", "impaas_login", "100003");
        TraceFacade.reportError("impaas_auth", "impaas_login", "100004");
        TraceFacade.reportError("impaas_auth", "impaas_login", "100005");
        TraceFacade.reportError("impaas_auth", "impaas_login", "100009");
        TraceFacade.reportError("impaas_auth", "impaas_login", "100006");
        TraceFacade.reportError("impaas_auth", "impaas_login", "100014");
        TraceFacade.reportError("impaas_auth", "impaas_login", "100010");
        TraceFacade.reportError("impaas_msg", "", "100004");
        TraceFacade.reportError("impaas_msg", "", "100014");
    }

    /**
     * Registers the config service and the navigator on the calling thread, so they exist before
     * the parallel setup tasks run.
     */
    private void registerServices() {
        TaurusSdk.registerService(ImConfigService.class, new IMServiceImpl2());
        TaurusSdk.registerService(ImNavigator.class, new ImNavigatorImpl());
    }

    /**
     * Whitelists three page paths with the scan helper and adds the group QR interceptor.
     */
    private void initQrCodeScan() {
        ScanHelper.INSTANCE.addPathWhiteList2("/group/join_group_apply.html");
        ScanHelper.INSTANCE.addPathWhiteList2("/common/qrcodeTips.htm");
        ScanHelper.INSTANCE.addPathWhiteList2("/common/qrcode.htm");

        ScanHelper.INSTANCE.registerInterceptor(new GroupQrCodeInterceptor());
    }

    /**
     * Reaches the private download pool of the image loader by reflection. From every pending
     * list, it removes the views whose context is the destroyed activity.
     */
    private void fixImageMagicianMemLeak(Activity activity) {
        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        try {
            // drop views of the destroyed activity still waiting in the downloading pool
            Field field = ImageMagicianImpl.class.getDeclaredField("mDownloadingPool");
            // Needed because the field is private to ImageMagicianImpl.
            field.setAccessible(true);
            Map<String, List<View>> value = (Map<String, List<View>>) field.get(imageMagician);
            if (value != null && value.size() > 0) {
                // Iterates over a copy of the outer map, but each value is still the pool's own
                // list, so the removals below change the live pool.
                Map<String, List<View>> tmpMap = new HashMap<>(value);
                Set<Map.Entry<String, List<View>>> entries = tmpMap.entrySet();
                for (Iterator<Map.Entry<String, List<View>>> iterator = entries.iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, List<View>> entry = iterator.next();
                    // Null lists are skipped. Only views whose context is exactly this activity
                    // are removed, and views from other activities stay.
                    if (entry.getValue() != null) {
                        List<View> subList = entry.getValue();
                        Iterator<View> viewIterator = subList.iterator();
                        while (viewIterator.hasNext()) {
                            View tmpView = viewIterator.next();
                            if (tmpView != null && tmpView.getContext() == activity) {
                                viewIterator.remove();
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a missing field or an artifact that is not an
            // ImageMagicianImpl, is printed and ignored, so activity destruction goes on
            // regardless.
            e.printStackTrace();
        }
    }

    /**
     * Adds the network-error header provider, and is skipped when no registry is registered.
     */
    private void initHomeHeader() {
        ServiceRegistry2 serviceRegistry = TaurusSdk.getService(ServiceRegistry2.class);
        if (serviceRegistry != null) {
            serviceRegistry.registerProvider(MenuViewFactory.class, MenuViewProvider.of(new NetworkErrorHeaderProvider()));
        }
    }

    /**
     * Registers a single create-conversation header entry with priority 200, reading its icon and
     * title from app string resources. It is skipped when no registry is registered.
     */
    private void initHeaderMenuItem() {
        ServiceRegistry2 serviceRegistry = TaurusSdk.getService(ServiceRegistry2.class);
        if (serviceRegistry != null) {
            HeaderMenuItem headerMenuItem;
            //新建群组
            headerMenuItem = new HeaderMenuItem();
            headerMenuItem.type = 0;
            headerMenuItem.iconFont = TaurusManager.getApplication().getString(
                    AppResources9.StringIds.taurus_v2_icon_conversation_line);
            headerMenuItem.title =
                    TaurusManager.getApplication().getString(AppResources9.StringIds.home_menu_create_conv_tips);
            headerMenuItem.tag = "Button-addbutton_groupcreat";
            headerMenuItem.menuClickListener = new CreateChatMenuItem();
            headerMenuItem.setPriority(200);
            serviceRegistry.registerProvider(HeaderMenuItem.class, new HeaderMenuItemHolder(headerMenuItem));
        }
    }

    /**
     * Installs the config fetcher, the RPC, group and URL services, the encrypted image loaders
     * and the light theme.
     */
    private void initImSdk() {
        ConfigFetcherHolder.INSTANCE.setConfigFetcher(new AppModularConfigProvider());
        // One requester instance is registered under RpcRequester with TaurusSdk and under
        // RpcLifecycle with the IM module, so both share its state.
        RpcRequester2 rpcRequester = new RpcRequester2();
        TaurusSdk.registerService(RpcRequester.class, rpcRequester);
        // imsdk need
        IMModule.getInstance().registerService(RpcLifecycle.class, rpcRequester);

        TaurusSdk.registerService(IMGroupService.class, new ConversationGroupService());
        TaurusSdk.registerService(UrlBuilder2.class, new UrlSigner());
        // The loader and the preview callback each get their own EncryptedImageDownloader
        // instance.
        ImageLoaderHolder.getInstance().setLoader(new EncryptedImageDownloader());
        PreviewCallbackHolder.getInstance().setCallback(new EncryptedImageDownloader());
        //hack:取消通知栏，启动清理一下
        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(TaurusManager.getApplication());
        notificationManager.cancelAll();

        ThemeHelper.setTheme("light");


        TUrlImageView.setImageLoaderInterceptor(new EncryptImageLoader());
    }

    /**
     * Sets up the per-login read-info, read-status and special-focus managers, and starts loading
     * the current user's contact data. It runs at startup for a stored session and again on every
     * conversation refresh.
     */
    private void initWithLoginState() {
        DingReadInfoCacheManager.getInstance().init();
        //刷新人员头像信息缓存
        getLoginUserInfo();
        DingSecretManager.getInstance().isServiceActive();
        ReadStatusTracker.Companion.getInstance().init();
        SpecialFocusModelManager.Companion.getInstance().init();
    }


    /**
     * Uses the local broadcast manager, so the ImInitFinish intent reaches only receivers inside
     * this app process.
     */
    private void sendImInitFinishBroadcast() {
        Intent intent = new Intent("ImInitFinish");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(TaurusManager.getApplication());
        broadcastManager.sendBroadcast(intent);
    }

    //会话添加按钮
    private void initChatAddMenu() {
        // The location entry is added when no config service exists or when app_config
        // enable_send_location reads "true", which is the default. Any other value drops it, while
        // the DING entry is always added.
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService == null
                || "true".equals(
                configService.readString("app_config", "enable_send_location", "true"))) {
            addGeoChatAddMenu();
        }
        addDingAddMenu();

    }

    //地址
    private void addGeoChatAddMenu() {
        GeoAddMenuManager geoAddMenuManager = new GeoAddMenuManager();
        geoAddMenuManager.register();
    }

    //ding
    private void addDingAddMenu() {
        DingAddMenuManager dingAddMenuManager = new DingAddMenuManager();
        dingAddMenuManager.register();
    }

    /**
     * Starts three loads for the current user id with empty success and error callbacks, so
     * results and failures are not handled here.
     */
    private void getLoginUserInfo() {
        ContactUtils.loadStaffs(Collections.singletonList(SessionManager.getInstance().getUserId()))
                .subscribe(contactModels -> {
                }, throwable -> {
                });
        ContactUtils.loadUsers(Collections.singletonList(SessionManager.getInstance().getUserId()))
                .subscribe(contactModels -> {
                }, throwable -> {
                });
        ContactUtils.loadUserBeans(Collections.singletonList(SessionManager.getInstance().getUserId()))
                .subscribe(contactModels -> {
                }, throwable -> {
                });
    }

    /**
     * Nothing registered in start is undone here.
     */
    @Override
    public void stop() {

    }
}

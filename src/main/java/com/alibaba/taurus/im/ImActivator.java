/*
 * Starts the IM module. start() registers IM services with TaurusSdk and IMModule and whitelists
 * QR paths. It then takes the domain and login id from SessionManager, builds the IMConfig, and
 * registers UI services, menus, JS APIs, activity-lifecycle hooks and image loaders. The
 * "ImInitFinish" broadcast goes out only after initIMConfig and initUIService have run.
 * Login-bound caches are set up when a login id is known and again on each conversation refresh.
 * They are released on clear or on conversation change. lazyInit and stop do nothing.
 */
package com.alibaba.taurus.im;

import android.app.Activity;
import android.app.Application;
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
import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.image.ImageMagicianImpl;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.base.model.IMConfig;
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;
import com.alibaba.taurus.im.open.jsapi.JsApiDingServiceImpl;
import com.alibaba.taurus.im.open.jsapi.JsApiGroupServiceImpl;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.context.IMModule;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import taurus.AppResources9;
import taurus.BaseReplyMsgViewHolder;
import taurus.CollectionUtils;
import taurus.ConfigFetcherHolder;
import taurus.ContactSelectProvider;
import taurus.ContactUtils;
import taurus.ConversationGroupService;
import taurus.ConversationListener2;
import com.alibaba.wukong.im.ConversationService;
import taurus.ConversationServiceImpl;
import taurus.ContactSelectProviderImpl;
import taurus.CreateChatMenuItem;
import taurus.DingAddMenuManager;
import taurus.DingguardSdkBridge;
import taurus.DingSecretManager;
import taurus.DingServiceImpl;
import taurus.DingPathReplacer;
import taurus.DingReadInfoCacheManager;
import taurus.DnsCacheHelper;
import taurus.Downloader;
import taurus.EncryptImageLoader;
import taurus.EncryptedImageDownloader;
import taurus.EventListener2;
import taurus.EventMessage;
import taurus.ExtensionMapping;
import taurus.FileService;
import taurus.FileMessageSendJsApi;
import taurus.GeoAddMenuManager;
import taurus.GrayConfigUtils;
import taurus.GroupQrCodeInterceptor;
import taurus.HeaderMenuItemHolder;
import taurus.ImConfigService;
import taurus.ImFileServiceImpl;
import taurus.ImLog;
import taurus.ImNavigator;
import taurus.ImNavigatorImpl;
import taurus.ImShareDelegate;
import taurus.ImageLoaderHolder;
import taurus.IMServiceImpl2;
import taurus.IntentActionHandler;
import taurus.IntentInterceptor;
import taurus.JsDingApiHandler;
import taurus.LocalMessageJsApi;
import taurus.MediaDownloader2;
import taurus.MenuItem4;
import taurus.MenuItemWrapper;
import taurus.MenuViewFactory;
import taurus.MenuViewProvider;
import taurus.MessageBoxPosition;
import taurus.MessageItemBuilder;
import taurus.MsgWindowCountMessage;
import taurus.NetworkErrorHeaderProvider;
import taurus.NotificationSignService;
import taurus.NumberUtils;
import taurus.PreviewCallbackHolder;
import taurus.ReadStatusTracker;
import taurus.ReplaceRuleRegistry;
import taurus.RpcLifecycle;
import taurus.RpcRequester;
import taurus.RpcRequester2;
import taurus.ScanHelper;
import taurus.SendMessageAction;
import taurus.SessionManager;
import taurus.ServiceLifecycle;
import taurus.ShareDelegate2;
import taurus.ShareHandler2;
import taurus.ShareHandler3;
import taurus.ShareModelHandler;
import taurus.SpecialFocusModelManager;
import taurus.StringMappingRegistry;
import taurus.SwitchController;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TraceFacade;
import taurus.UrlBuilder2;
import taurus.UrlSigner;
import taurus.WebPageController;
import taurus.AppModularConfigProvider;
import taurus.DocumentRouter;
import taurus.ServiceRegistry2;
import taurus.EmotionPickerHandler;

/**
 * ServiceLifecycle entry point for the IM module. All of its setup happens in start(), driven by
 * the property map described by the key constants below.
 */
public class ImActivator extends ServiceLifecycle {

    private static final String TAG = "ImActivator";

    /**
     * Keys into the map passed to start(). DOMAIN and APP_IS_FIRST_LAUNCH are read by start()
     * itself; the other six are read by initIMConfig.
     */
    public static final String APP_KEY = "AppKey";
    public static final String APP_NAME = "AppName";
    public static final String DOMAIN = "Domain";
    public static final String APPLICATION = "Application";
    public static final String APP_VERSION = "AppVersion";
    public static final String APP_LOCAL = "AppLocal";
    /**
     * Its value is passed to IMConfig.Builder.setAltLocal, not to a class-name setter.
     */
    public static final String HOME_ACTIVITY_CLASSNAME = "HomeActivityClassName";
    /**
     * Counted as set only when the map holds the Boolean.TRUE instance, because start() compares
     * with ==. A missing key or any other value gives false.
     */
    public static final String APP_IS_FIRST_LAUNCH = "isFirstLaunch";

    /**
     * Forwards unread counts only for the "messageWindow" box position and posts them as
     * MsgWindowCountMessage. Null events and other positions are dropped. The field holds the one
     * listener instance that start() registers.
     */
    private final EventListener2<MessageBoxPosition> unreadMessageReceiver = (msg) -> {
        if (msg != null && "messageWindow".equals(msg.getMessageBoxPos())) {
            TaurusSdk.postEvent(new MsgWindowCountMessage(msg.getUnreadCount()));
        }
    };

    @Override
    public void start(Map<String, Object> properties) {
        // Start time on the elapsed-realtime clock, used for the init-cost log at the end of
        // start().
        long expectTime = SystemClock.elapsedRealtime();
        boolean isFirstLaunch = properties.get(APP_IS_FIRST_LAUNCH) == Boolean.TRUE;
        // Set before the IMServiceImpl2 instance is created and registered just below.
        IMServiceImpl2.initialized = isFirstLaunch;
        registerFilteredErrorCodes();

        TaurusSdk.registerService(ImConfigService.class, new IMServiceImpl2());
        TaurusSdk.registerService(ImNavigator.class, new ImNavigatorImpl());
        TaurusSdk.registerService(ShareHandler2.class, new ShareModelHandler());
        // A single RpcRequester2 instance serves two registries: RpcRequester in TaurusSdk and
        // RpcLifecycle in IMModule.
        RpcRequester2 requester = new RpcRequester2();
        TaurusSdk.registerService(RpcRequester.class, requester);
        IMModule.getInstance().registerService(RpcLifecycle.class, requester);
        TaurusSdk.registerService(Downloader.class, new MediaDownloader2());
        TaurusSdk.registerService(FileService.class, new ImFileServiceImpl());
        TaurusSdk.registerService(ShareDelegate2.class, new ImShareDelegate());
        TaurusSdk.registerService(SwitchController.class, new NotificationSignService());
        TaurusSdk.addEventListener(MessageBoxPosition.class, unreadMessageReceiver);

        // Three legacy whitelist paths are added to ScanHelper before the group QR interceptor is
        // registered.
        ScanHelper.INSTANCE.addWhiteListPathLegacy("/group/join_group_apply.html");
        ScanHelper.INSTANCE.addWhiteListPathLegacy("/common/qrcodeTips.htm");
        ScanHelper.INSTANCE.addWhiteListPathLegacy("/common/qrcode.htm");
        ScanHelper.INSTANCE.registerInterceptor(new GroupQrCodeInterceptor());
        ReplaceRuleRegistry.register(new DingPathReplacer());

        // The properties domain is only the default. A non-empty dd_domain in the token info
        // replaces it, e.g. Domain "a" with dd_domain "b" gives "b", while an empty dd_domain
        // keeps "a". Without token or user info, loginId stays 0, and initUIService then skips the
        // login-state setup.
        String dingDomain = (String) properties.get(DOMAIN);
        long loginId = 0;
        if (SessionManager.getInstance().getTokenInfo() != null) {
            if (!TextUtils.isEmpty(SessionManager.getInstance().getTokenInfo().dd_domain)) {
                // The logged value is the properties domain, written before it is overwritten.
                TaurusLogger.error("_IM_GD_", TAG, "Use the dd domain from server:" + dingDomain);
                dingDomain = SessionManager.getInstance().getTokenInfo().dd_domain;
            }

            if (SessionManager.getInstance().getUserInfo() != null) {
                TaurusLogger.error("_IM_GD_",
                    TAG,
                    "Use the last login id to init im:"
                            + SessionManager.getInstance().getUserInfo().accountId);
                // The account id string becomes the numeric login id that is passed to both
                // initIMConfig and initUIService.
                loginId = NumberUtils.toLong(SessionManager.getInstance().getUserInfo().accountId);
                TraceFacade.updateUserAccount(SessionManager.getInstance().getUserInfo().account,
                    SessionManager.getInstance().getUserInfo().accountId);
            }
        }

        // IMConfig is set before the UI services register and before the finish broadcast. The
        // header items and chat add menu follow that broadcast.
        initIMConfig(loginId, dingDomain, properties);
        initUIService(loginId);
        sendImInitFinishBroadcast();
        initHomeHeader();
        initHeaderMenuItem();
        initChatAddMenu();

        // With no ServiceRegistry2, only an error is logged and the send-message menu item and
        // intent interceptor are not registered. initHomeHeader and initHeaderMenuItem skip
        // silently in the same case.
        ServiceRegistry2 pluginService = TaurusSdk.getService(ServiceRegistry2.class);
        if (pluginService != null) {
            pluginService.registerProvider(MenuItem4.class, new MenuItemWrapper(new SendMessageAction()));
            pluginService.register(IntentInterceptor.class, IntentActionHandler.INSTANCE);
        } else {
            TaurusLogger.error("_IM_GD_", TAG, "pluginservice is null!");
        }

        DocumentRouter.getInstance().registerRoutes();
        // The JS APIs are registered only when a WebPageController service exists; otherwise an
        // error is logged and none of them is added.
        WebPageController pageController = TaurusSdk.getService(WebPageController.class);
        if (pageController != null) {
            pageController.registerJsApi(new ShareHandler3());
            pageController.registerJsApi(new JsApiDingServiceImpl());
            pageController.registerJsApi(new LocalMessageJsApi());
            pageController.registerJsApi(new JsApiGroupServiceImpl());
            pageController.registerJsApi(new FileMessageSendJsApi());
            pageController.registerJsApi(new JsDingApiHandler());
            pageController.registerJsApi(new EmotionPickerHandler());
        } else {
            TaurusLogger.error("_IM_GD_", TAG, "webservice is null!");
        }

        // Cancels every notification the app has posted, each time start() runs.
        NotificationManagerCompat.from(TaurusManager.getApplication()).cancelAll();
        ThemeHelper.setTheme("light");

        // Destroyed activities get the image-pool cleanup. Created and resumed activities get the
        // dingguard attach, and paused ones get clearAll.
        AppStateTracker.getInstance().addActivityLifecycleListener(new AppStateTracker.ActivityLifecycleAdapter() {

            @Override
            public void onActivityDestroyed(Activity activity) {
                fixImageMagicianMemLeak(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                attachDingguard(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                attachDingguard(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                detachDingguard(activity);
            }

            // Acts only for BurnChatSessionListActivity and does nothing when no
            // DingguardSdkBridge is registered. Calling it on both create and resume re-attaches
            // the activity after each pause.
            private void attachDingguard(Activity activity) {
                if (activity instanceof BurnChatSessionListActivity) {
                    DingguardSdkBridge dingguard = TaurusSdk.getService(DingguardSdkBridge.class);
                    if (dingguard != null) {
                        dingguard.attachActivity(activity);
                    }
                }
            }

            // On pause it calls clearAll on the bridge rather than detaching this one activity.
            private void detachDingguard(Activity activity) {
                if (activity instanceof BurnChatSessionListActivity) {
                    DingguardSdkBridge dingguard = TaurusSdk.getService(DingguardSdkBridge.class);
                    if (dingguard != null) {
                        dingguard.clearAll();
                    }
                }
            }
        });


        TUrlImageView.setImageLoaderInterceptor(new EncryptImageLoader());

        // Both mappings share the third value "im_json_chat_menu" and differ in their first two
        // strings.
        StringMappingRegistry.register(new ExtensionMapping("im_chat_menu_container", "im_chat_menu_slot", "im_json_chat_menu"));
        StringMappingRegistry.register(new ExtensionMapping("im_chat_add_app_container", "im_conversation_plus", "im_json_chat_menu"));

        // Quoted-message info for reply view holders is built by MessageItemBuilder from the
        // message being quoted.
        BaseReplyMsgViewHolder.setQuoteProvider(new BaseReplyMsgViewHolder.QuoteProvider() {
            @Override
            public BaseReplyMsgViewHolder.QuoteInfo resolve(Message message) {
                return MessageItemBuilder.buildMessageItem(message);
            }
        });

        // Elapsed milliseconds since expectTime, logged at error level.
        ImLog.logError(TAG, "init cost:" + (SystemClock.elapsedRealtime() - expectTime));
    }

    /**
     * Calls TraceFacade.reportError for eleven codes: nine under "impaas_auth"/"impaas_login" and
     * two under "impaas_msg" with an empty second argument.
     */
    private void registerFilteredErrorCodes() {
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

    @Override
    public void lazyInit() {
    }

    @Override
    public void stop() {
    }

    /**
     * ImageMagician 的 mDownloadingPool 会造成页面内存泄漏，此处修复
     */
    private void fixImageMagicianMemLeak(Activity activity) {

        // The pool is reached by reflection because mDownloadingPool is a private field of
        // ImageMagicianImpl.
        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");

        try {
            // 修复 ImageMagician 中 mDownloadingPool 造成的内存泄漏
            Field field = ImageMagicianImpl.class.getDeclaredField("mDownloadingPool");
            field.setAccessible(true);
            Map<String, List<View>> mDownloadingPool = (Map<String, List<View>>) field.get(magician);
            if (mDownloadingPool != null && mDownloadingPool.size() > 0) {
                // The copy is shallow: the loop walks a snapshot of the keys, but each List value
                // is the pool's own object, so iterator.remove() changes the real pool.
                Map<String, List<View>> tmp = new HashMap<>(mDownloadingPool);
                for (Map.Entry<String, List<View>> entry : tmp.entrySet()) {
                    if (entry.getValue() != null) {
                        Iterator<View> iterator = entry.getValue().iterator();
                        while (iterator.hasNext()) {
                            View view = iterator.next();
                            if (view != null) {
                                // Removes only views whose context is the destroyed activity. For
                                // example, a list [v1 in A, v2 in B] becomes [v2] when A is
                                // destroyed. Emptied lists and their keys are left in place.
                                if (view.getContext() == activity) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the network-error header through a MenuViewProvider; nothing is added without
     * ServiceRegistry2.
     */
    private void initHomeHeader() {
        ServiceRegistry2 pluginService = TaurusSdk.getService(ServiceRegistry2.class);
        if (pluginService != null) {
            pluginService.registerProvider(MenuViewFactory.class, MenuViewProvider.of(new NetworkErrorHeaderProvider()));
        }
    }

    private void initHeaderMenuItem() {
        ServiceRegistry2 pluginService = TaurusSdk.getService(ServiceRegistry2.class);
        if (pluginService != null) {
            HeaderMenuItem headerMenuItem = new HeaderMenuItem();
            // Type 0, priority 200 and the tag string are the values this create-conversation
            // header item is registered with. Clicks go to CreateChatMenuItem.
            headerMenuItem.type = 0;
            headerMenuItem.iconFont = TaurusManager.getApplication().getString(AppResources9.StringIds.taurus_v2_icon_conversation_line);
            headerMenuItem.title = TaurusManager.getApplication().getString(AppResources9.StringIds.home_menu_create_conv_tips);
            headerMenuItem.tag = "Button-addbutton_groupcreat";
            headerMenuItem.menuClickListener = new CreateChatMenuItem();
            headerMenuItem.setPriority(200);
            pluginService.registerProvider(HeaderMenuItem.class, new HeaderMenuItemHolder(headerMenuItem));
        }
    }

    /**
     * Registers the UI-side services, runs identity setup when loginId is positive, and ties the
     * login-bound caches to conversation events.
     */
    private void initUIService(long loginId) {

        /// >> 初始化全局Config
        ConfigFetcherHolder.INSTANCE.setConfigFetcher(new AppModularConfigProvider());
        /// << 初始化全局Config

        TaurusSdk.registerService(DingService.class, new DingServiceImpl());
        // The ConversationService interface here comes from the wukong package, while the
        // implementation comes from the taurus package.
        TaurusSdk.registerService(ConversationService.class, new ConversationServiceImpl());
        TaurusSdk.registerService(ContactSelectProvider.class, new ContactSelectProviderImpl());

        // A login id of 0 or less skips identity setup until the conversation listener's onRefresh
        // runs it.
        if (loginId > 0) {
            initWithLoginState();
        }

        // Relies on the ImConfigService registered at the top of start().
        TaurusSdk.getService(ImConfigService.class).addConversationListener(new ConversationListener2() {

            @Override
            public void onRefresh() {
                // Each refresh re-runs the whole identity setup, whatever the loginId passed in.
                initWithLoginState();
            }

            @Override
            public void onClear() {
                // Clear and conversation change release the same three caches: read info, read
                // status and special-focus users.
                DingReadInfoCacheManager.getInstance().release();
                ReadStatusTracker.getInstance().release();
                SpecialFocusModelManager.Companion.getInstance().clearSpecialFocusUsers();
            }

            @Override
            public void onConversationChanged(String conversationId) {
                DingReadInfoCacheManager.getInstance().release();
                ReadStatusTracker.getInstance().release();
                SpecialFocusModelManager.Companion.getInstance().clearSpecialFocusUsers();
            }
        });

        TaurusSdk.registerService(IMGroupService.class, new ConversationGroupService());

        TaurusSdk.registerService(UrlBuilder2.class, new UrlSigner());
        // The image loader and the preview callback each get their own EncryptedImageDownloader
        // instance.
        ImageLoaderHolder.getInstance().setLoader(new EncryptedImageDownloader());
        PreviewCallbackHolder.getInstance().setCallback(new EncryptedImageDownloader());

        // VIP status changes only produce an error-level log of the event text.
        TaurusSdk.addEventListener(EventMessage.class, event -> ImLog.logError(TAG, "vip status has changed:" + event.getText()));
    }

    /**
     * Runs in this order: read-info cache init, loading the login user's contact data, then the
     * secret manager, read-status and special-focus setup.
     */
    private void initWithLoginState() {
        /// >> 身份相关初始化
        DingReadInfoCacheManager.getInstance().init();
        getLoginUserInfo();

        DingSecretManager.getInstance().isServiceActive();
        ReadStatusTracker.getInstance().init();
        SpecialFocusModelManager.Companion.getInstance().init();
        ///<< 身份相关初始化
    }

    private void sendImInitFinishBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered in this process get
        // "ImInitFinish".
        Intent intent = new Intent("ImInitFinish");
        LocalBroadcastManager.getInstance(TaurusManager.getApplication()).sendBroadcast(intent);
    }

    private void initChatAddMenu() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        // The location item is added when there is no ConfigService or when "enable_send_location"
        // reads "true" (its default when unset). A value of "false" skips it. The Ding item is
        // always added.
        if (configService == null || "true".equals(configService.getValue("app_config", "enable_send_location", "true"))) {
            addGeoChatAddMenu();
        }

        addDingAddmenu();
    }

    private void addGeoChatAddMenu() {
        GeoAddMenuManager geoAddMenuManager = new GeoAddMenuManager();
        geoAddMenuManager.register();
    }

    private void addDingAddmenu() {
        DingAddMenuManager dingAddMenuManager = new DingAddMenuManager();
        dingAddMenuManager.register();
    }

    private void getLoginUserInfo() {
        // The loads (the login user into the staff, user and profile caches) drop their results and
        // swallow errors, so a failed load raises nothing here.
        ContactUtils.loadStaffs(Collections.singletonList(SessionManager.getInstance().getUserId())).subscribe(list -> {}, e -> {});
        ContactUtils.loadUsers(Collections.singletonList(SessionManager.getInstance().getUserId())).subscribe(list -> {}, e -> {});
        ContactUtils.loadUserBeans(Collections.singletonList(SessionManager.getInstance().getUserId())).subscribe(list -> {}, e -> {});
    }

    /**
     * Returns without setting any IMConfig when ConfigService is missing. Every address comes from
     * the server config by index.
     */
    static void initIMConfig(long userId, String dingDomain, Map<String, Object> properties) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService == null) {
            return;
        }
        
        String tlsIp = configService.getServerConfig().getAddress(3);
        if (!tlsIp.startsWith("tls://")) {
            tlsIp = "tls://" + tlsIp;
        }
        IMConfig.Builder builder = new IMConfig.Builder((Application) properties.get(APPLICATION)).setAppKey((String) properties.get(APP_KEY))
            .setAppName((String) properties.get(APP_NAME))
            .setDeviceId(DeviceInfo.getInstance().getUtdid())
            .setDomain(dingDomain)
            .setFileUploadServerAddress(tlsIp)
            .setMediaHost(configService.getServerConfig().getAddress(4))
            .setMediaUrl(configService.getServerConfig().getAddress(4) + "/ddmedia/")
            .setNewMediaDomain(configService.getServerConfig().getAddress(4))
            .setPrivateMediaUrl(configService.getServerConfig().getAddress(4))
            .setAppVersion(((String) properties.get(APP_VERSION)))
            .setUserId(userId)
            .setAltLocal((String) properties.get(HOME_ACTIVITY_CLASSNAME))
            .setAppLocal((String) properties.get(APP_LOCAL));


        // The address at index 5 is always added, and the one at index 7 only when non-empty. With
        // the DNS-cache gray flag on, each non-empty resolved list is appended after them. With
        // the flag off, tls "a" and an empty lws give ["a"]. The capacity of 6 is only an initial
        // size.
        ArrayList<String> extraHostsString = new ArrayList<>(6);
        String tlsUrl = configService.getServerConfig().getAddress(5);
        String lwsUrl = configService.getServerConfig().getAddress(7);
        extraHostsString.add(tlsUrl);
        if (!TextUtils.isEmpty(lwsUrl)) {
            extraHostsString.add(lwsUrl);
        }
        if (GrayConfigUtils.isUseCacheDnsEnabled()) {
            List<String> tlsIpUrl = DnsCacheHelper.resolveUrls(tlsUrl);
            List<String> lwsIpUrl = DnsCacheHelper.resolveUrls(lwsUrl);

            if (!CollectionUtils.isEmpty(tlsIpUrl)) {
                ImLog.logDebug(TAG, "tlsIpUrl:" + tlsIpUrl);
                extraHostsString.addAll(tlsIpUrl);
            }
            if (!CollectionUtils.isEmpty(lwsIpUrl)) {
                ImLog.logDebug(TAG, "lwsIpUrl:" + lwsIpUrl);
                extraHostsString.addAll(lwsIpUrl);
            }
        }
        builder.addExtraHosts(extraHostsString);

        // Hands the built config to the ImConfigService registered in start().
        TaurusSdk.getService(ImConfigService.class).setConfig(builder.build());
    }
}

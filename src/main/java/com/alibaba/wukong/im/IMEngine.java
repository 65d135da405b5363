package com.alibaba.wukong.im;

import android.content.Context;

import com.alibaba.wukong.im.adapter.MessageBuilderImpl;
import com.alibaba.wukong.im.context.IMModule;

import taurus.ConversationServiceImpl;
import taurus.MessageServiceImpl;
import taurus.TaurusSdk;

/**
 * Entry point of the IM engine: keeps the app's proxy and settings, and hands out the engine's
 * services by interface. Services come from IMModule first, then from the app's TaurusSdk
 * registry; launch registers the engine's own conversation and message services and message
 * builder where the app registered none.
 */
public final class IMEngine {

    /**
     * Tells whether media is fetched with auth codes (auth media ids) rather than plain ids.
     */
    public interface AuthProvider {
        boolean useAuth();
    }

    private static final AuthProvider DEFAULT_AUTH_PROVIDER = new AuthProvider() {
        @Override
        public boolean useAuth() {
            return true;
        }
    };

    private static volatile IMEngineProxy sProxy;
    private static volatile MessageHooker sMessageHooker;
    private static volatile ExtensionInfoProvider sExtensionInfoProvider;
    private static volatile int sExclusiveRecallLimit = -1;
    private static volatile Context sContext;

    /** The engine as one object, for callers that reach its services through an instance. */
    public static final IMEngine INSTANCE = new IMEngine();

    private IMEngine() {
    }

    /**
     * Sets the app's proxy and hands it the settings made before it came.
     */
    public static void setProxy(IMEngineProxy proxy) {
        sProxy = proxy;
        if (proxy == null) {
            return;
        }
        if (sMessageHooker != null) {
            proxy.setMessageHooker(sMessageHooker);
        }
        if (sExclusiveRecallLimit >= 0) {
            proxy.setExclusiveRecallLimit(sExclusiveRecallLimit);
        }
    }

    public static IMEngineProxy getProxy() {
        return sProxy;
    }

    public static void launch(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        IMModule module = IMModule.getInstance();
        if (getIMService(ConversationService.class) == null) {
            module.registerServiceIfAbsent(ConversationService.class, new ConversationServiceImpl());
        }
        if (getIMService(MessageService.class) == null) {
            module.registerServiceIfAbsent(MessageService.class, new MessageServiceImpl());
        }
        if (getIMService(MessageBuilder.class) == null) {
            module.registerServiceIfAbsent(MessageBuilder.class, new MessageBuilderImpl());
        }
        if (getIMService(BlacklistService.class) == null) {
            module.registerServiceIfAbsent(BlacklistService.class, new BlacklistServiceImpl());
        }
        IMEngineProxy proxy = sProxy;
        if (proxy != null) {
            proxy.launcher(sContext);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static <T> T getIMService(Class<T> type) {
        T service = IMModule.getInstance().getService(type);
        if (service == null && TaurusSdk.getContext() != null) {
            service = TaurusSdk.getService(type);
        }
        return service;
    }

    public static void setMessageHooker(MessageHooker hooker) {
        sMessageHooker = hooker;
        IMEngineProxy proxy = sProxy;
        if (proxy != null) {
            proxy.setMessageHooker(hooker);
        }
    }

    public static MessageHooker getMessageHooker() {
        return sMessageHooker;
    }

    public static void setExtensionInfoProvider(ExtensionInfoProvider provider) {
        sExtensionInfoProvider = provider;
    }

    public static ExtensionInfoProvider getExtensionInfoProvider() {
        return sExtensionInfoProvider;
    }

    public static void setExclusiveRecallLimit(int limit) {
        sExclusiveRecallLimit = limit;
        IMEngineProxy proxy = sProxy;
        if (proxy != null) {
            proxy.setExclusiveRecallLimit(limit);
        }
    }

    public static int getExclusiveRecallLimit() {
        return sExclusiveRecallLimit;
    }

    /**
     * The AuthProvider registered with IMModule, else one that always uses auth codes.
     */
    public static AuthProvider getAuthProvider() {
        AuthProvider provider = IMModule.getInstance().getService(AuthProvider.class);
        return provider != null ? provider : DEFAULT_AUTH_PROVIDER;
    }

    public static SwitchProvider getSwitchProxy() {
        return SwitchProviderProxy.getInstance();
    }
}

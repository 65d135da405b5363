// Stand-in for the network SDK's session center (anet, not served): no long-lived sessions here, it only
// keeps the application context and the config it was initialised with (the requests go through DegradableNetwork).
package anet.channel;

import android.content.Context;

import anet.channel.entity.ENV;

public final class SessionCenter {

    private static volatile Context context;
    private static volatile Config config;

    private SessionCenter() {
    }

    public static void init(Context appContext, String appkey, ENV env) {
        init(appContext, new Config.Builder().setAppkey(appkey).setEnv(env).build());
    }

    public static void init(Context appContext, Config sessionConfig) {
        context = appContext == null ? null : appContext.getApplicationContext();
        config = sessionConfig;
    }
}

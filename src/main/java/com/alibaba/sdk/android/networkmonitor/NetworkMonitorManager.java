/*
 * Public entry point for the network monitor: callers get the single implementation from
 * getInstance, build a Config with chained setters and pass it to init. The other abstract methods
 * adjust loggers, the host, the user nick and the HTTP switch, and the implementation accepts them
 * before or after init completes. Config's fields are package-private so the implementation reads
 * them directly.
 */
package com.alibaba.sdk.android.networkmonitor;

import android.app.Application;

import com.alibaba.sdk.android.networkmonitor.utils.Logger;

public abstract class NetworkMonitorManager {

    public abstract void init(Config config);

    public abstract void addLogger(Logger logger);

    public abstract void removeLogger(Logger logger);

    public abstract void changeHost(String host);

    public abstract void updateUserNick(String nick);

    public abstract void openHttp(boolean useHttp);

    public static NetworkMonitorManager getInstance() {
        return NetworkMonitorManagerImpl.INSTANCE;
    }

    /**
     * Each setter stores its value and returns this so calls chain; init rejects a config missing
     * context, appId, appKey, appVersion or rsaPublicKey, and useHttp stays false unless set.
     */
    public static final class Config {
        Application context;
        String appId;
        String appKey;
        String appSecret;
        String channel;
        String userNick;
        String appVersion;
        String rsaPublicKey;
        String host;
        boolean useHttp = false;

        public Config context(Application context) {
            this.context = context;
            return this;
        }

        public Config appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Config appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Config appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Config channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Config userNick(String userNick) {
            this.userNick = userNick;
            return this;
        }

        public Config host(String host) {
            this.host = host;
            return this;
        }

        public Config rsaPublicKey(String rsaPublicKey) {
            this.rsaPublicKey = rsaPublicKey;
            return this;
        }

        public Config appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Config useHttp(boolean useHttp) {
            this.useHttp = useHttp;
            return this;
        }
    }
}

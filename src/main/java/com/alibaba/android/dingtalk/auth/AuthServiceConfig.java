/*
 * Collects the settings for an auth service connection into one mutable object that is built step
 * by step. The constructor fills platform, OS version, device model and build type from
 * android.os.Build, and the nested Builder writes the remaining fields straight into a single
 * instance that build() hands back. Getters return fields as stored, including the live scope list
 * and header map, so nothing is copied on the way in or out.
 */
package com.alibaba.android.dingtalk.auth;

import android.content.Context;
import android.os.Build;

import com.alibaba.android.ark.AIMConnectionType;
import com.alibaba.android.ark.AIMMediaHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import taurus.SyncProtocolProvider2;
import taurus.TokenProvider2;

public class AuthServiceConfig {
    private Context context;
    private String appKey;
    private String appSecret;
    private String userId;

    private String platform;
    private String osVersion;
    private String deviceModel;
    private String buildType;

    private String sessionId;
    // 服务地址
    private String serverUrl;
    // 音视频的host
    private ArrayList<AIMMediaHost> mediaHosts;

    /**
     * Starts empty with room for two entries; addScopes only appends to it, so scopes accumulate
     * across calls.
     */
    private ArrayList<String> scopes = new ArrayList<String>(2);
    private String callbackUrl;
    private AIMConnectionType connectionType;
    private AIMConnectionType backupConnectionType;
    
    // 超时时间，最小为120000毫秒
    private long timeoutMillis;

    // 额外加到http头中的键值对
    private HashMap<String, String> extraHeaders = new HashMap<String, String>();

    private TokenProvider2 statusListener;
    private SyncProtocolProvider2 tokenListener;

    /**
     * Platform is fixed to "Android"; the other three come from the running device, e.g. osVersion
     * is Build.VERSION.RELEASE.
     */
    public AuthServiceConfig(Context context) {
        this.context = context;

        this.platform = "Android";
        this.osVersion = Build.VERSION.RELEASE;
        this.deviceModel = Build.MODEL;
        // setBuildType can later replace this device-derived value.
        this.buildType = Build.TYPE;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getUserId() {
        return userId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getBuildType() {
        return buildType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getServerUrl() { return serverUrl;}

    /**
     * Null unless setMediaHosts was called; the list given there is stored by reference.
     */
    public ArrayList<AIMMediaHost> getMediaHosts() { return mediaHosts;}

    /**
     * Hands out the internal list itself, so a caller's edits change this config.
     */
    public ArrayList<String> getScopes() {
        return scopes;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * Returns the TokenProvider2 passed to setStatusListener.
     */
    public TokenProvider2 getStatusListener() {
        return statusListener;
    }

    public SyncProtocolProvider2 getTokenListener() {
        return tokenListener;
    }

    public AIMConnectionType getConnectionType() {
        return connectionType;
    }

    public AIMConnectionType getBackupConnectionType() {
        return backupConnectionType;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public HashMap<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    /**
     * Wraps exactly one config created in its constructor; every setter mutates that object, so
     * setters called after build() still change the config already returned.
     */
    public static class Builder {
        private AuthServiceConfig config;

        public Builder(Context context) {
            config = new AuthServiceConfig(context);
        }

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setMediaHosts(ArrayList<AIMMediaHost>mediaHosts){
            config.mediaHosts = mediaHosts;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            config.appSecret = appSecret;
            return this;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setBuildType(String buildType) {
            config.buildType = buildType;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            config.sessionId = sessionId;
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            config.serverUrl = serverUrl;
            return this;
        }

        /**
         * Null is ignored; duplicates are kept, e.g. adding ["a"] twice leaves ["a", "a"].
         */
        public Builder addScopes(ArrayList<String> scopes) {
            if (scopes != null) {
                config.scopes.addAll(scopes);
            }

            return this;
        }

        public Builder setCallbackUrl(String callbackUrl) {
            config.callbackUrl = callbackUrl;
            return this;
        }

        public Builder setStatusListener(TokenProvider2 statusListener) {
            config.statusListener = statusListener;
            return this;
        }

        public Builder setTokenListener(SyncProtocolProvider2 tokenListener) {
            config.tokenListener = tokenListener;
            return this;
        }

        public Builder setConnectionType(AIMConnectionType connectionType) {
            config.connectionType = connectionType;
            return this;
        }

        public Builder setBackupConnectionType(AIMConnectionType connectionType) {
            config.backupConnectionType = connectionType;
            return this;
        }

        /**
         * Null is ignored; on a repeated key the later call's value replaces the earlier one.
         */
        public Builder putExtraHeaders(Map<String, String> extraHeaders) {
            if (extraHeaders != null) {
                config.extraHeaders.putAll(extraHeaders);
            }

            return this;
        }

        /**
         * Raises anything below 120000 to 120000, e.g. 30000 becomes 120000 while 300000 is kept;
         * negative values are raised too.
         */
        public Builder setTimeoutMillis(long timeoutMillis) {
            if (timeoutMillis < 120000L) {
                timeoutMillis = 120000L;
            }

            config.timeoutMillis = timeoutMillis;
            return this;
        }

        /**
         * Returns the same instance on every call, not a copy.
         */
        public AuthServiceConfig build() {
            return config;
        }
    }
}

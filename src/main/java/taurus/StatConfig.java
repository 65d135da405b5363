/*
 * Holds the settings the statistics SDK starts with, filled in by a builder that writes straight
 * into its one StatConfig. Unset values keep the defaults below: collection and id collection on,
 * the normal collect mode, an empty account id, and an app id that falls back to the app key.
 */
package taurus;

import android.content.Context;

import com.kingsoft.support.stat.CollectMode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Settings the statistics SDK is started with (StatApi.init), built with newBuilder().
 */
public class StatConfig {
    private Context context;
    private String appKey;
    private String appId;
    /**
     * Starts as an empty string, not null, so getAid never returns null even when no account id
     * was set.
     */
    private String aid = "";
    private String channel;
    private boolean debug;
    private String debugUrl;
    private int cacheLimit;
    private boolean collectEnabled = true;
    private boolean idCollectEnabled = true;
    private CollectMode collectMode = CollectMode.Normal;
    /**
     * Final and handed out as is by getCustomParams, so entries put into the returned map become
     * part of the config.
     */
    private final Map<String, Object> customParams = new HashMap<>();
    private Set<String> eventFilter;

    public static StatConfigBuilder newBuilder() {
        return new StatConfigBuilder();
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * The product id sent as "_app"; the app key when none was set.
     */
    public String getAppId() {
        // Worked out on each call: with no app id set and app key "k1", "k1" is returned.
        return appId != null ? appId : appKey;
    }

    /**
     * The account id sent as "_aid"; never null.
     */
    public String getAid() {
        return aid;
    }

    /**
     * Sets the account id that events carry as "_aid" (null clears it).
     */
    public void setAppVersion(String accountId) {
        // Null becomes an empty string, which keeps the non-null rule of getAid.
        this.aid = accountId == null ? "" : accountId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getDebugUrl() {
        return debugUrl;
    }

    public boolean isCollectEnabled() {
        return collectEnabled;
    }

    public boolean isIdCollectEnabled() {
        return idCollectEnabled;
    }

    public CollectMode getCollectMode() {
        return collectMode;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    /** Full class names of the activities SessionTracker treats apart when they start; null for none. */
    public Set<String> getEventFilter() {
        return eventFilter;
    }

    public static class StatConfigBuilder {
        /**
         * Each builder owns one config; build returns that same object, not a copy, so builder
         * calls made after build still change the config already returned.
         */
        private final StatConfig config = new StatConfig();

        public StatConfigBuilder setContext(Context context) {
            config.context = context;
            return this;
        }

        public StatConfigBuilder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public StatConfigBuilder setAppVersion(String accountId) {
            // Goes through the config's setter so the null-to-empty rule for the account id holds
            // here as well.
            config.setAppVersion(accountId);
            return this;
        }

        public StatConfigBuilder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public StatConfigBuilder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public StatConfigBuilder setCacheLimit(int cacheLimit) {
            config.cacheLimit = cacheLimit;
            return this;
        }

        public StatConfigBuilder setCollectEnabled(boolean collectEnabled) {
            config.collectEnabled = collectEnabled;
            return this;
        }

        public StatConfigBuilder setEventFilter(Set<String> eventFilter) {
            config.eventFilter = eventFilter;
            return this;
        }

        public StatConfig build() {
            return config;
        }
    }
}

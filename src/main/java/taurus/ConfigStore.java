/*
 * Saves each configuration section as the raw JSON text the server sent, under its own preference
 * key, and parses it again only when it is loaded. The version getters read the "version" field of
 * the stored text, and the load methods turn it back into the SendConfig types. A section that is
 * missing or unparseable therefore reads as version 0 and as null or empty settings.
 */
package taurus;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last dynamic configuration sections the server sent (send URLs, upload strategy,
 * events) in the statistics preferences, each with its version, and reads them back.
 */
public final class ConfigStore {

    /**
     * Each section has its own preference key, so saving one section never touches the others.
     */
    private static final String KEY_SEND_URLS = "stat_config_send_urls";
    private static final String KEY_UPLOAD_STRATEGY = "stat_config_upload_strategy";
    private static final String KEY_EVENTS = "stat_config_events";

    private ConfigStore() {
    }

    /** The encode and transport settings of a stored upload strategy. */
    public static class UploadConfigPair {
        public SendConfig.EncodeConfig encodeConfig;
        public SendConfig.TransportControl transportControl;
    }

    public static long getSendUrlsVersion() {
        return versionOf(KEY_SEND_URLS);
    }

    /**
     * The text is stored as given; it is only checked when read back, where bad JSON is logged and
     * ignored.
     */
    public static void saveSendUrls(String json) {
        Prefs.putString(KEY_SEND_URLS, json);
    }

    public static SendConfig.RouteConfig loadSendUrls() {
        return (SendConfig.RouteConfig) JsonMapper.fromJson(load(KEY_SEND_URLS), SendConfig.RouteConfig.class);
    }

    public static long getUploadStrategyVersion() {
        return versionOf(KEY_UPLOAD_STRATEGY);
    }

    public static void saveUploadStrategy(String json) {
        Prefs.putString(KEY_UPLOAD_STRATEGY, json);
    }

    /** Read the same way RemoteConfigParser reads a new upload strategy; null when none is stored. */
    public static UploadConfigPair loadUploadStrategy() {
        JSONObject json = load(KEY_UPLOAD_STRATEGY);
        if (json == null) {
            return null;
        }
        UploadConfigPair pair = new UploadConfigPair();
        pair.encodeConfig = (SendConfig.EncodeConfig) JsonMapper.fromJson(json.optJSONObject("transportControl"), SendConfig.EncodeConfig.class);
        pair.transportControl = (SendConfig.TransportControl) JsonMapper.fromJson(json.optJSONObject("uploadConditions"), SendConfig.TransportControl.class);
        return pair;
    }

    public static long getEventsVersion() {
        return versionOf(KEY_EVENTS);
    }

    public static void saveEvents(String json) {
        Prefs.putString(KEY_EVENTS, json);
    }

    /** The stored event settings merged as RemoteConfigParser merges new ones; empty when none. */
    public static Map<String, SendConfig.EventConfig> loadEvents() {
        JSONObject json = load(KEY_EVENTS);
        if (json == null) {
            return new HashMap<String, SendConfig.EventConfig>();
        }
        // Order matters. The "data" entries come first, then disabled events only flag or add,
        // then real-time events do the same. An event named in all three lists keeps its data
        // settings, with disable and sendTimely both set.
        HashMap<String, SendConfig.EventConfig> configs = RemoteConfigParser.parseEventConfigs(json.optJSONArray("data"));
        for (SendConfig.EventConfig disabled : RemoteConfigParser.parseDisableEvents(json.optJSONArray("disableEvents")).values()) {
            if (configs.containsKey(disabled.name)) {
                configs.get(disabled.name).disable = true;
            } else {
                // A disabled event absent from "data" is added as parsed from the disable list,
                // and a later real-time entry with the same name flags that same object.
                configs.put(disabled.name, disabled);
            }
        }
        for (SendConfig.EventConfig realTime : RemoteConfigParser.parseRealTimeEvents(json.optJSONArray("realTimeEvents")).values()) {
            if (configs.containsKey(realTime.name)) {
                configs.get(realTime.name).sendTimely = true;
            } else {
                configs.put(realTime.name, realTime);
            }
        }
        return configs;
    }

    private static long versionOf(String key) {
        JSONObject json = load(key);
        // optLong gives 0 when "version" is absent, so a stored section without a version reads
        // the same as nothing stored.
        return json == null ? 0 : json.optLong("version");
    }

    private static JSONObject load(String key) {
        String stored = Prefs.getString(key, null);
        // An empty stored text counts as nothing saved, and a parse failure is logged and also
        // gives null, so callers only ever check for null.
        if (StatUtils.isEmpty(stored)) {
            return null;
        }
        try {
            return new JSONObject(stored);
        } catch (Exception e) {
            StatLogger.logErrorWithException(e.getMessage(), e);
            return null;
        }
    }
}

/*
 * parseConfig parses a JSON string and hands it to three section parsers, for sendUrls,
 * uploadStrategy and events. Each parser compares its section's version with the one ConfigStore
 * holds. A differing version saves the section and rebuilds the matching StatState field from it.
 * An equal version only fills that field from ConfigStore while it is still unset. The list
 * helpers turn JSON arrays into maps from event name to SendConfig.EventConfig, and parseEvents
 * merges them into StatState.serverConfigs.
 */
package taurus;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Decodes the dynamic configuration document returned by the server (or
 * cached locally) and populates SDK-side config structures (send URLs,
 * upload strategy and event settings).
 */
public class RemoteConfigParser {

    /**
     * Builds one entry with disable set for each non-empty name; a null or empty array gives an
     * empty map, and a repeated name keeps only its last entry.
     */
    public static HashMap<String, SendConfig.EventConfig> parseDisableEvents(JSONArray jsonArray) {
        HashMap<String, SendConfig.EventConfig> eventConfig = new HashMap<String, SendConfig.EventConfig>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return eventConfig;
        } else {
            for (int x = 0; x < jsonArray.length(); x++) {
                String name = jsonArray.optString(x);
                if (!StringUtils5.isEmpty(name)) {
                    SendConfig.EventConfig event = new SendConfig.EventConfig();
                    event.disable = true;
                    event.name = name;
                    eventConfig.put(name, event);
                }
            }
        }
        return eventConfig;
    }

    /**
     * Entry point: deserializes the remote dynamic-parameter blob into
     * the strongly-typed fields that the rest of the SDK consumes.
     */
    public static void parseConfig(String jsonConfig) {
        // An empty string is ignored; malformed JSON or an exception in a section parser is
        // logged, and any sections after the failing one are not parsed.
        if (!StringUtils5.isEmpty(jsonConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonConfig);
                //parse sendUrls
                parseSendUrls(jsonObject);
                parseUploadStrategy(jsonObject);
                parseEvents(jsonObject);
            } catch (Exception e) {
                Logger6.logErrorWithException(e.getMessage(), e);
            }
        }

    }

    private static void parseSendUrls(JSONObject jsonObject) {
        JSONObject sendUrlsObject = jsonObject.optJSONObject("sendUrls");
        if (sendUrlsObject != null) {
            // A missing version reads as 0 and is compared like any other value.
            long nv = sendUrlsObject.optLong("version");
            long ov = ConfigStore.getSendUrlsVersion();
            Logger6.logDebug("parse sendUrl nv = {}, ov = {}", nv, ov);
            // Any difference, higher or lower, counts as new config; the raw section is saved
            // before it is mapped into StatState.dynamicParam.
            if (nv != ov) {
                ConfigStore.saveSendUrls(sendUrlsObject.toString());
                StatState.dynamicParam = (SendConfig.RouteConfig) JsonMapper.fromJson(sendUrlsObject, SendConfig.RouteConfig.class);
            } else {
                // With an unchanged version the in-memory value wins, and the stored copy is
                // loaded only if nothing is set yet.
                if (StatState.dynamicParam == null) {
                    StatState.dynamicParam = ConfigStore.loadSendUrls();
                }
            }
        }
    }

    /**
     * Works like parseDisableEvents, but each entry is marked for immediate sending through
     * sendTimely instead of being disabled.
     */
    public static HashMap<String, SendConfig.EventConfig> parseRealTimeEvents(JSONArray jsonArray) {
        HashMap<String, SendConfig.EventConfig> eventConfig = new HashMap<String, SendConfig.EventConfig>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return eventConfig;
        } else {
            for (int x = 0; x < jsonArray.length(); x++) {
                String name = jsonArray.optString(x);
                if (!StringUtils5.isEmpty(name)) {
                    SendConfig.EventConfig event = new SendConfig.EventConfig();
                    event.name = name;
                    event.sendTimely = true;
                    eventConfig.put(name, event);
                }
            }
        }
        return eventConfig;
    }

    private static void parseUploadStrategy(JSONObject jsonObject) {
        JSONObject uploadStrategyObject = jsonObject.optJSONObject("uploadStrategy");
        if (uploadStrategyObject != null) {
            long nv = uploadStrategyObject.optLong("version");
            long ov = ConfigStore.getUploadStrategyVersion();
            if (nv != ov) {
                ConfigStore.saveUploadStrategy(uploadStrategyObject.toString());
                // A new version replaces both StatState fields together from the two nested
                // objects of the saved section.
                StatState.collectConfig = (SendConfig.EncodeConfig) JsonMapper.fromJson(uploadStrategyObject.optJSONObject("transportControl"), SendConfig.EncodeConfig.class);
                StatState.reportConfig = (SendConfig.TransportControl) JsonMapper.fromJson(uploadStrategyObject.optJSONObject("uploadConditions"), SendConfig.TransportControl.class);
            } else {
                // When loadUploadStrategy returns null, both fields keep their current values.
                ConfigStore.UploadConfigPair uploadConfigPair = ConfigStore.loadUploadStrategy();
                if (uploadConfigPair != null) {
                    if (StatState.collectConfig == null) {
                        StatState.collectConfig = uploadConfigPair.encodeConfig;
                    }
                    if (StatState.reportConfig == null) {
                        StatState.reportConfig = uploadConfigPair.transportControl;
                    }
                }
            }

        }
    }

    /**
     * A null array gives an empty map; each element is mapped by JsonMapper and kept only if
     * mapping returned a config.
     */
    public static HashMap<String, SendConfig.EventConfig> parseEventConfigs(JSONArray jsonArray) {
        int len = jsonArray == null ? 0 : jsonArray.length();
        HashMap<String, SendConfig.EventConfig> eventConfigs = new HashMap<>();
        for (int i = 0; i < len; i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            SendConfig.EventConfig config = (SendConfig.EventConfig) JsonMapper.fromJson(json, SendConfig.EventConfig.class);
            // When an element has an encryptAttrs array, config.encrypts becomes a new set holding
            // its strings.
            JSONArray encryptAttrs = json.optJSONArray("encryptAttrs");
            if (encryptAttrs != null && config != null) {
                int attrLen = encryptAttrs.length();
                config.encrypts = new HashSet<>();
                for (int j = 0; j < attrLen; j++) {
                    config.encrypts.add(encryptAttrs.optString(j));
                }
            }
            if (config != null) {
                // Entries are keyed by config.name, so of two elements with the same name only the
                // later one is kept.
                eventConfigs.put(config.name, config);
            }
        }

        return eventConfigs;
    }

    private static void parseEvents(JSONObject jsonObject) {
        JSONObject eventsObject = jsonObject.optJSONObject("events");
        if (eventsObject != null) {
            long nv = eventsObject.optLong("version");
            long ov = ConfigStore.getEventsVersion();
            Logger6.logDebug("parse events nv = {}, ov = {}", nv, ov);
            if (nv != ov) {
                ConfigStore.saveEvents(eventsObject.toString());
                HashMap<String, SendConfig.EventConfig> eventConfigs =
                        parseEventConfigs(eventsObject.optJSONArray("data"));
                HashMap<String, SendConfig.EventConfig> disableEvents =
                        parseDisableEvents(eventsObject.optJSONArray("disableEvents"));
                HashMap<String, SendConfig.EventConfig> realTimeEvents =
                        parseRealTimeEvents(eventsObject.optJSONArray("realTimeEvents"));
                // The disable list overrides data: an event that is already configured gets
                // disable set and keeps its other settings, and an unknown name is added as a
                // disable-only entry.
                for (String key : disableEvents.keySet()) {
                    if (eventConfigs.containsKey(key)) {
                        eventConfigs.get(key).disable = true;
                    } else {
                        eventConfigs.put(key, disableEvents.get(key));
                    }

                }
                // realTimeEvents is merged the same way after disableEvents, so a name in both
                // lists ends up with both disable and sendTimely set.
                for (String key : realTimeEvents.keySet()) {
                    if (eventConfigs.containsKey(key)) {
                        eventConfigs.get(key).sendTimely = true;
                    } else {
                        eventConfigs.put(key, realTimeEvents.get(key));
                    }
                }
                // The merged map replaces StatState.serverConfigs wholesale, so events left out of
                // the new config lose their settings.
                StatState.serverConfigs = eventConfigs;

            } else {
                // Only a map that StringUtils5 reports as empty is refilled from ConfigStore.
                if (StringUtils5.isEmpty(StatState.serverConfigs)) {
                    StatState.serverConfigs = ConfigStore.loadEvents();
                }
            }

        }
    }
}

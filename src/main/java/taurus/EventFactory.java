package taurus;

import com.kingsoft.support.stat.EventType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Makes the statistics SDK's own events: app start, app end with its use time, and the stored
 * crash records as exception events.
 */
public final class EventFactory {

    private EventFactory() {
    }

    public static StatEvent createAppStartEvent(boolean firstStart, int startType, boolean sendUsageTime, boolean dwEvent) {
        return appStart("_app_start", firstStart, startType, sendUsageTime, dwEvent);
    }

    /** The start event of normal collect mode, sent besides the plain one. */
    public static StatEvent createAppStartNormalEvent(boolean firstStart, int startType, boolean sendUsageTime, boolean dwEvent) {
        return appStart("_app_start_special", firstStart, startType, sendUsageTime, dwEvent);
    }

    private static StatEvent appStart(String name, boolean firstStart, int startType, boolean sendUsageTime, boolean dwEvent) {
        StatEvent.EventBuilder builder = StatEvent.newBuilder()
                .setEventName(name)
                .setEventType(EventType.GENERAL)
                .put("_first_start", firstStart ? "1" : "0")
                .put("_start_type", String.valueOf(startType))
                .put("_dw_event", dwEvent ? "1" : "0")
                .setImmediate(true);
        if (sendUsageTime) {
            builder.put("_last_start_time", String.valueOf(Prefs.getLong("stat_app_last_start_time", 0)));
        }
        return builder.build();
    }

    /** The app end event carrying how long the app was used, in milliseconds. */
    public static StatEvent createUseTimeEvent(long useTime) {
        return StatEvent.newBuilder()
                .setEventName("_app_end")
                .setEventType(EventType.GENERAL)
                .put("_use_time", String.valueOf(useTime))
                .build();
    }

    /**
     * One "_exception_log" event a crash record: its key, stack, count and times, and the values
     * the record kept when it was saved (event index, local and server time).
     */
    public static List<Event3> toEventList(List<CacheRecord> records) {
        List<Event3> events = new ArrayList<Event3>();
        if (records == null) {
            return events;
        }
        for (CacheRecord record : records) {
            if (record == null) {
                continue;
            }
            Event3 event = new Event3();
            event.name = "_exception_log";
            event.type = EventType.GENERAL;
            event.time = record.createTime;
            event.sequence = record.status;
            event.id = record.key;
            if (record.deviceId != null) {
                event.deviceId = record.deviceId;
            }
            event.params.put("_exception_key", record.key);
            event.params.put("_exception_stack", record.value);
            event.params.put("_exception_count", String.valueOf(record.retryCount));
            event.params.put("_first_time", String.valueOf(record.createTime));
            event.params.put("_current_time", String.valueOf(record.updateTime));
            if (!StatUtils.isEmpty(record.data)) {
                try {
                    JSONObject data = new JSONObject(record.data);
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        event.params.put(key, String.valueOf(data.opt(key)));
                    }
                } catch (Exception e) {
                    StatLogger.logErrorWithException(e.getMessage(), e);
                }
            }
            events.add(event);
        }
        return events;
    }
}

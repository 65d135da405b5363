/*
 * Stores each general event as its own row in t_event_general, with its parameters saved as JSON
 * text, reached through a single shared instance. insert writes one row per call, and loadAll
 * reads every row back into Event3 objects grouped by app_version. count, insertAll and
 * deleteExpired count and remove rows across the whole table.
 */
package taurus;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GeneralEventDao extends BaseDao2 {
    private GeneralEventDao() {
    }

    static final class InstanceHolder {
        private static GeneralEventDao INSTANCE = new GeneralEventDao();

        private InstanceHolder() {
        }
    }

    public static GeneralEventDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void insert(Event3 event) {
        SQLiteDatabase database = getWritableDb();
        long current = StatState.getElapsedTime();
        // toJson's result becomes the event_params text; a null result is stored as an empty
        // string, which loadAll later hands to parseParams.
        JSONObject params = event.toJson();
        String json = "";
        if (params !=  null) {
            json = params.toString();
        }
        ContentValues values = new ContentValues();
        values.put("event_name", event.name);
        values.put("event_time", event.time);
        values.put("event_params", json);
        values.put("session_id", event.session);
        values.put("event_logic_id", event.id);
        // created and updated share one StatState.getElapsedTime reading, and deleteExpired
        // filters on created.
        values.put("created", current);
        values.put("updated", current);
        values.put("app_version", event.deviceId);
        database.insert("t_event_general", null, values);
    }

    public Map<String, List<Event3>> loadAll() {
        String[] columns = new String[] {"id", "event_name", "event_time", "event_params",
                "session_id", "event_logic_id", "app_version"};
        Cursor cursor = null;
        Map<String, List<Event3>> rets = new HashMap<String, List<Event3>>();

        try {
            cursor = getReadableDb().query("t_event_general", columns, null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                Event3 ev = new Event3();
                // Indexes 0 to 6 follow the columns array above; app_version fills deviceId, which
                // is also the grouping key.
                ev.sequence = cursor.getInt(0);
                ev.name = cursor.getString(1);
                ev.time = cursor.getLong(2);
                ev.params = ev.parseParams(cursor.getString(3));
                ev.session = cursor.getString(4);
                ev.id = cursor.getString(5);
                ev.deviceId = cursor.getString(6);
                if (rets.containsKey(ev.deviceId)) {
                    List value = rets.get(ev.deviceId);
                    value.add(ev);
                } else {
                    List<Event3> value = new ArrayList<Event3>();
                    value.add(ev);
                    rets.put(ev.deviceId, value);
                }
            }
        } catch (Exception e) {
            // Any exception while reading is logged, and the rows grouped so far are still
            // returned.
            Logger6.logErrorWithException(e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return rets;
    }

    public long count() {
        return countRows("t_event_general");
    }

    public void insertAll(List<Event3> list) {
        // Removes the listed events from t_event_general through BaseDao2.deleteByIds.
        super.deleteByIds("t_event_general", list);
    }

    public void deleteExpired() {
        // The cutoff is 31 days (2,678,400,000 ms) before ElapsedClock.getAppBuildTime, compared
        // against created.
        long time = ElapsedClock.getAppBuildTime() - 2678400000L;
        StringBuilder sb = new StringBuilder();
        sb.append("delete from t_event_general where created <").append(time);
        getWritableDb().execSQL(sb.toString());
        Logger6.logDebug("delete sql is: {}", sb.toString());
    }
}

/*
 * Keeps one running count per event name and day in the t_event_count table, reached through a
 * single shared instance. save asks findSameDay for the newest row with the same name, then either
 * raises its count through update or adds a row with count 1 through insert. loadAll reads every
 * row back grouped by the app_version column, and count, insertAll and deleteExpired work on the
 * whole table. The column order in eventColumns must stay in step with the indexes that fillEvent
 * reads.
 */
package taurus;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kingsoft.support.stat.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCountDao extends BaseDao2 {

    private EventCountDao() {
    }

    static final class InstanceHolder {
        private static EventCountDao INSTANCE = new EventCountDao();

        private InstanceHolder() {
        }
    }

    public static EventCountDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private String[] eventColumns() {
        return new String[] {
                "id",
                "event_name",
                "event_time",
                "event_count",
                "app_version"
        };
    }

    /**
     * Reads by position in eventColumns order: the id goes to sequence, and the app_version column
     * lands in deviceId.
     */
    private void fillEvent(Event3 ev, Cursor cursor) {
        ev.sequence = cursor.getInt(0);
        ev.name = cursor.getString(1);
        ev.time = cursor.getLong(2);
        ev.count = cursor.getInt(3);
        ev.deviceId = cursor.getString(4);
    }

    /**
     * Only the newest row for the name can be reused, so a count restarts at 1 once an event
     * arrives in a later day bucket. Example: an existing row with count 3 becomes count 4 and
     * takes the new event's time.
     */
    public void save(Event3 event) {
        Event3 ev = findSameDay(event);
        if (ev != null) {
            ev.count++;
            ev.time = event.time;
            ev.name = event.name;
            update(ev);
        } else {
            insert(event);
        }
    }

    public Event3 findSameDay(Event3 event) {
        String[] columns = eventColumns();
        SQLiteDatabase database = getWritableDb();
        String selection = "event_name = ?";
        String[] args = new String[] { event.name };
        String orderBy = "event_time desc";
        Cursor cursor = null;
        Event3 ev = null;

        try {
            // Sorting by event_time descending puts the most recent row first, and only that row
            // is compared below.
            cursor = database.query("t_event_count", columns, selection, args, null, null, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                // Example of the day test: times 90,000,000 and 100,000,000 both divide to 1 and
                // match, while 172,800,000 divides to 2 and does not.
                Event3 one = new Event3();
                fillEvent(one, cursor);
                // same calendar day, counted in whole days of milliseconds
                if (one.time / 86400000L == event.time / 86400000L) {
                    ev = one;
                }
            }
        } catch (Exception e) {
            // A failed query is logged and null is returned, so save falls back to insert.
            Logger6.logErrorWithException(e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return ev;
    }

    public void insert(Event3 event) {
        SQLiteDatabase database = getWritableDb();
        // created and updated share one StatState.getElapsedTime reading, and deleteExpired later
        // filters on created.
        long current = StatState.getElapsedTime();
        ContentValues values = new ContentValues();
        values.put("event_name", event.name);
        values.put("event_time", event.time);
        values.put("event_count", 1);
        values.put("created", current);
        values.put("updated", current);
        values.put("app_version", event.deviceId);
        database.insert("t_event_count", null, values);
    }

    /**
     * Writes only the time, count and updated columns, matched on id, so the stored name is left
     * as it was.
     */
    public void update(Event3 event) {
        SQLiteDatabase database = getWritableDb();
        long current = StatState.getElapsedTime();
        ContentValues values = new ContentValues();
        values.put("id", event.sequence);
        values.put("event_time", event.time);
        values.put("event_count", event.count);
        values.put("updated", current);

        String where = "id = ?";
        String[] args = new String[] { String.valueOf(event.sequence) };

        database.update("t_event_count", values, where, args);
    }

    public Map<String, List<Event3>> loadAll() {
        String[] columns = eventColumns();
        Map<String, List<Event3>> rets = new HashMap<String, List<Event3>>();
        Cursor cursor = null;
        SQLiteDatabase database = getWritableDb();

        try {
            cursor = database.query("t_event_count", columns, null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                Event3 ev = new Event3();
                ev.type = EventType.COUNT;
                fillEvent(ev, cursor);
                // Rows are grouped by app_version; a null value becomes its own HashMap key.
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
            Logger6.logErrorWithException(e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return rets;
    }

    public long count() {
        return countRows("t_event_count");
    }

    public void insertAll(List<Event3> list) {
        // Removes the listed events from t_event_count through BaseDao2.deleteByIds.
        super.deleteByIds("t_event_count", list);
    }

    public void deleteExpired() {
        // 2678400000 ms is 31 days (31 × 86,400,000), so rows created more than 31 days before
        // ElapsedClock.getAppBuildTime are removed.
        long time = ElapsedClock.getAppBuildTime() - 2678400000L;
        StringBuilder sb = new StringBuilder();
        sb.append("delete from t_event_count where created <").append(time);
        getWritableDb().execSQL(sb.toString());
        Logger6.logDebug("delete sql is: {}", sb.toString());
    }
}

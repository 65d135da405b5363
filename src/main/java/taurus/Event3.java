/*
 * Holds one analytics event and converts its parameter map to and from JSON. Params are expected
 * to hold strings, string maps or lists of string maps: parseParams reads a JSON string into that
 * shape through toStringMap and toMapList, and toJson writes it back through toJsonObject and
 * toJsonArray. fromBuilder copies name, type and params from a StatEvent and adds the _sv and
 * _dw_p entries that EventSender later strips out and moves into the request header. Ordering is
 * by the numeric _event_index param, which EventSender relies on when sorting a batch.
 */
package taurus;

import com.kingsoft.support.stat.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event3 implements Comparable {
    public EventType type = EventType.GENERAL;
    public String name;
    public long time;
    public String session;
    public String id;
    public boolean sendTimely;
    public int count;
    public Map<String, Object> params;
    /**
     * Read by BaseDao2.deleteByIds as the value matched against the id column.
     */
    public int sequence;
    public String deviceId;

    public Event3() {
        deviceId = StatDeviceInfo.getAppVersion(null == StatState.config ? null : StatState.config.getContext());
        params = new HashMap<>();
    }

    /**
     * Keeps only array entries that are JSON objects with at least one key; optJSONObject yields
     * null for other entries, toStringMap turns that into an empty map, and the empty map is
     * skipped. A null or empty array gives an empty list.
     */
    private List<Map<String, String>> toMapList(JSONArray array) {
        List<Map<String, String>> result = new ArrayList<>();

        if (null != array && array.length() > 0) {
            int size = array.length();
            Map<String, String> temp;

            for (int i = 0; i < size; i++) {
                temp = toStringMap(array.optJSONObject(i));
                if (!StatUtils.isEmpty(temp)) {
                    result.add(temp);
                }
            }
        }

        return result;
    }

    /**
     * Every value is flattened with optString, so numbers and nested objects become their text
     * form, e.g. {"n":5} gives n -> "5".
     */
    private Map<String, String> toStringMap(JSONObject jobj) {
        Map<String, String> result = new HashMap<>();

        if (null != jobj) {
            String name;
            String value;
            Iterator<String> it = jobj.keys();

            while (it.hasNext()) {
                name = it.next();
                value = jobj.optString(name);

                result.put(name, value);
            }
        }

        return result;
    }

    private JSONArray toJsonArray(List<Map<String, String>> list) {
        JSONArray result = new JSONArray();

        if (!StatUtils.isEmpty(list)) {
            JSONObject temp;

            for (Map<String, String> map : list) {
                temp = toJsonObject(map);
                if (null != temp) {
                    result.put(temp);
                }
            }
        }

        return result;
    }

    /**
     * Returns null rather than an empty object for a null or empty map, which lets toJsonArray
     * skip the entry; a key that put rejects is printed and left out.
     */
    private JSONObject toJsonObject(Map<String, String> map) {
        JSONObject jobj;

        if (!StatUtils.isEmpty(map)) {
            jobj = new JSONObject();

            for (Map.Entry<String, String> entry : map.entrySet()) {
                try {
                    jobj.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            jobj = null;
        }

        return jobj;
    }

    public static Event3 fromBuilder(StatEvent builder) {
        Event3 entity = new Event3();

        entity.name = builder.getName();
        entity.type = builder.getType();
        entity.params = builder.getParams();

        // These entries ride inside params until EventSender.sendStoredEvents removes them and
        // uses their values as the header's SDK version and the upload parameter.
        entity.params.put("_sv", "1.4.2");
        entity.params.put("_dw_p", "1.0");

        return entity;
    }

    public int compareByIndex(Event3 other) {
        // A missing _event_index counts as 0 and a present one must parse as a long, so "12"
        // compared with an absent index gives 1; a non-numeric value throws NumberFormatException.
        long index = params.containsKey("_event_index") ? Long.valueOf(params.get("_event_index").toString()) : 0;
        long otherIndex = other.params.containsKey("_event_index") ? Long.valueOf(other.params.get("_event_index").toString()) : 0;

        if (index > otherIndex) {
            return 1;
        } else if (index < otherIndex) {
            return -1;
        }

        return 0;
    }

    public Map<String, Object> parseParams(String json) {
        JSONObject jobj = null;

        try {
            // Malformed JSON is printed and leaves jobj null, so the result is an empty map.
            jobj = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> result = new HashMap<>();

        if (null != jobj) {
            String name;
            Object value;
            Iterator<String> it = jobj.keys();

            while (it.hasNext()) {
                name = it.next();
                value = jobj.opt(name);

                if (value instanceof String) {
                    result.put(name, value);
                } else if (value instanceof JSONArray) {
                    List<Map<String, String>> list = toMapList((JSONArray) value);
                    if (!StatUtils.isEmpty(list)) {
                        result.put(name, list);
                    }
                } else if (value instanceof JSONObject) {
                    Map<String, String> map = toStringMap((JSONObject) value);
                    if (!StatUtils.isEmpty(map)) {
                        result.put(name, map);
                    }
                }

                // Fallback for values no branch above matched, or whose conversion came out empty:
                // numbers, booleans and empty arrays or objects are kept as optString text, e.g. 5
                // becomes "5" and [] becomes "[]".
                if (!result.containsKey(name)) {
                    result.put(name, jobj.optString(name));
                }
            }
        }

        return result;
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();

        // Only String, List and Map values are written, and the casts expect lists of string maps
        // and maps of strings, the shapes parseParams produces; values of any other type are left
        // out.
        if (!StatUtils.isEmpty(params)) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    Object value = entry.getValue();

                    if (value instanceof String) {
                        result.put(entry.getKey(), value);
                    } else if (value instanceof List) {
                        result.put(entry.getKey(), toJsonArray((List<Map<String, String>>) value));
                    } else if (value instanceof Map) {
                        // An empty map makes toJsonObject return null, and org.json's put with a
                        // null value removes the key instead of storing it.
                        result.put(entry.getKey(), toJsonObject((Map<String, String>) value));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    @Override
    public int compareTo(Object o) {
        return compareByIndex((Event3) o);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);

        sb.append("\n{\n");
        sb.append("evnetType = ").append(type.getValue()).append("\n");
        sb.append("eventName = ").append(name).append("\n");
        sb.append("eventTime = ").append(time).append("\n");
        sb.append("eventSession = ").append(session).append("\n");
        sb.append("eventId = ").append(id).append("\n");
        sb.append("eventSendTimely = ").append(sendTimely).append("\n");

        sb.append("eventParams = [").append(null == params ? "" : params.toString()).append("]\n");
        sb.append("}");

        return sb.toString();
    }
}

// Part of the stand-in for the app's server (see AppServer): the window notices it pushes to an
// account over the IM engine's sync (data type 51, biz type 51002; a system message such as a
// meeting's "updateMeeting" 50, 50002), kept in the records under
// "im.notice": the account, the types and the window model (payload, bizChannel, msgId, msgTime,
// windowId). The IM engine's stand-in (com.alibaba.android.ark.AIMSyncService) hands an
// account's notices to the app at its sign-in and each new one as it is kept.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** The notices kept for accounts, and the engines told of each new one. */
public final class Notices {

    public static final String NOTICES = "im.notice";

    private static final List<Consumer<JSONObject>> LISTENERS = new CopyOnWriteArrayList<>();

    private Notices() {
    }

    /**
     * Keeps a window notice of the channel ("video", "call", "cancelVideo", "ding", ...) for the
     * account, its payload as JSON text: its window id is the payload's "windowId", else a new one.
     * Answers the record.
     */
    public static JSONObject keep(Records records, long accountId, String bizChannel, JSONObject payload) {
        return keep(records, accountId, 51, 51002, bizChannel, payload);
    }

    /** The same, of the data and biz types: a system message ("updateMeeting", ...) is 50, 50002. */
    public static JSONObject keep(Records records, long accountId, int dataType, int bizType, String bizChannel, JSONObject payload) {
        String windowId = payload.containsKey("windowId") ? payload.getString("windowId") : String.valueOf(records.nextId());
        JSONObject model = new JSONObject(new LinkedHashMap<String, Object>());
        model.put("payload", JSON.toJSONString(payload));
        model.put("bizChannel", bizChannel);
        model.put("msgId", String.valueOf(records.nextId()));
        model.put("msgTime", System.currentTimeMillis());
        model.put("windowId", windowId);
        JSONObject record = new JSONObject(new LinkedHashMap<String, Object>());
        record.put("accountId", String.valueOf(accountId));
        record.put("dataType", dataType);
        record.put("bizType", bizType);
        record.put("model", model);
        records.add(NOTICES, record);
        for (Consumer<JSONObject> listener : LISTENERS) {
            listener.accept(record);
        }
        return record;
    }

    /** The running server's notices for the account, in the order they were kept (none with no server). */
    public static List<JSONObject> of(String accountId) {
        AppServer server = AppServer.running();
        List<JSONObject> notices = new ArrayList<>();
        for (JSONObject notice : server == null ? notices : server.records().list(NOTICES)) {
            if (notice.getString("accountId").equals(accountId)) {
                notices.add(notice);
            }
        }
        return notices;
    }

    /** The listener is told of each notice kept from now on. */
    public static void listen(Consumer<JSONObject> listener) {
        LISTENERS.add(listener);
    }
}

// Stand-in for the IM server's real-time location sessions (the RPC service RealtimeLocationIService,
// not here). The RPC client stand-in (com.laiwang.idl.client.ServiceFactory) hands each call of that
// service here while a server runs, with the request as JSON and the signed-in user's uid. Each
// session is a record of the running server (kind "im.location.session": its id, the conversation,
// the members sharing with their last place, a data version); a call answers the session as the
// records hold it after the call.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class LocationSessionRoutes {

    private LocationSessionRoutes() {
    }

    /**
     * The session a location call answers with, or null when no server runs, the call is not one of
     * the location service's, or it names no kept session (join, upload and leave).
     */
    public static synchronized JSONObject answer(String service, String method, JSONObject request, String uid) {
        AppServer server = AppServer.running();
        if (server == null || request == null || !"RealtimeLocationIService".equals(service)) {
            return null;
        }
        Records records = server.records();
        JSONObject session = null;
        for (JSONObject kept : records.list("im.location.session")) {
            if (kept.getString("id").equals(request.getString("sessionId"))
                    || ("createRealtimeLocationSession".equals(method) && kept.getString("cid").equals(request.getString("cid")))) {
                session = kept;
            }
        }
        switch (method) {
            case "createRealtimeLocationSession":
                if (session == null) {
                    session = new JSONObject();
                    session.put("cid", request.getString("cid"));
                    session.put("previewMediaId", request.getString("previewMediaId"));
                    session.put("users", new JSONArray());
                    records.add("im.location.session", session);
                }
                place(session, uid, request.getJSONObject("location"));
                break;
            case "joinSession":
            case "uploadCurrentLocation":
                if (session == null) {
                    return null;
                }
                place(session, uid, request.getJSONObject("userLocation"));
                break;
            case "leaveSession":
                if (session == null) {
                    return null;
                }
                session.getJSONArray("users").removeIf(user -> uid.equals(((JSONObject) user).getString("uid")));
                if (session.getJSONArray("users").isEmpty()) {
                    records.remove("im.location.session", session.getString("id"));
                }
                break;
            default:
                return null;
        }
        session.put("dataVersion", session.getLongValue("dataVersion") + 1);
        JSONObject answer = new JSONObject();
        answer.put("sessionId", session.getString("id"));
        answer.put("cid", session.getString("cid"));
        answer.put("userLocations", session.getJSONArray("users"));
        answer.put("dataVersion", session.getString("dataVersion"));
        return answer;
    }

    /** The member uid shares in the session, at the place given (kept as it was when none). */
    private static void place(JSONObject session, String uid, JSONObject location) {
        JSONArray users = session.getJSONArray("users");
        JSONObject user = null;
        for (int i = 0; i < users.size(); i++) {
            if (uid.equals(users.getJSONObject(i).getString("uid"))) {
                user = users.getJSONObject(i);
            }
        }
        if (user == null) {
            user = new JSONObject();
            user.put("uid", uid);
            users.add(user);
        }
        if (location != null) {
            user.put("location", location);
        }
    }
}

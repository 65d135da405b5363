// Part of the stand-in for the app's server (see AppServer): the chat part's paths. The IM engine
// itself is a stand-in in this process (stubs/com/alibaba/android/ark); the server answers what the
// chat asks of it beside the engine: the users' profiles (a single chat's title, the members of a
// chat or group being created), answered from the staff records.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The users' profiles by account id: each id that a staff record holds answers that member's name
 * and organisation; an id no record holds answers a profile marked as not existing.
 */
public class ChatRoutes implements AppServer.Routes {

    @Override
    public void register(AppServer server) {
        server.on(null, "/rpc/fusion/client/listGovSimpleUserByIds", request -> {
            JSONArray users = new JSONArray();
            for (String accountId : values(request, "vieweeAccountIds")) {
                users.add(profile(request.records(), accountId));
            }
            return Reply.data(users);
        });
        server.on(null, "/rpc/fusion/listSimpleVisibilityUserByIds", request -> {
            JSONArray users = new JSONArray();
            for (String accountId : values(request, "vieweeAccountIds")) {
                users.add(profile(request.records(), accountId));
            }
            return Reply.data(users);
        });
    }

    /** The profile of the staff member who signs in with accountId, as the user lookups read it. */
    static JSONObject profile(Records records, String accountId) {
        JSONObject user = new JSONObject(new LinkedHashMap<String, Object>());
        user.put("accountId", accountId);
        Records.Staff member = staffByAccount(records, accountId);
        if (member == null) {
            user.put("notExist", true);
            return user;
        }
        user.put("name", member.name);
        user.put("displayName", member.name);
        user.put("notExist", false);
        user.put("avatar", member.fields.getString("avatar"));
        JSONObject organisation = new JSONObject(new LinkedHashMap<String, Object>());
        organisation.put("orgCode", member.organisation.id);
        organisation.put("orgName", member.organisation.name);
        JSONArray line = new JSONArray();
        line.add(organisation);
        user.put("mainPositionLine", line);
        return user;
    }

    /** The staff member whose account has this id, or null. */
    static Records.Staff staffByAccount(Records records, String accountId) {
        long id;
        try {
            id = Long.parseLong(accountId.trim());
        } catch (RuntimeException e) {
            return null;
        }
        for (Records.Organisation organisation : records.organisations()) {
            for (Records.Staff member : records.staffOf(organisation)) {
                if (member.accountId == id) {
                    return member;
                }
            }
        }
        return null;
    }

    /**
     * Every value of a parameter the app sends once for each value (a form body's repeated field),
     * or as one JSON array or comma-separated list.
     */
    static List<String> values(Request request, String name) {
        List<String> found = new ArrayList<>();
        String body = request.text();
        if (!body.trim().startsWith("{")) {
            for (String pair : body.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && name.equals(decode(pair.substring(0, equals)))) {
                    found.add(decode(pair.substring(equals + 1)));
                }
            }
        }
        if (found.isEmpty() && request.param(name) != null) {
            found.add(request.param(name));
        }
        List<String> values = new ArrayList<>();
        for (String value : found) {
            String text = value.trim();
            if (text.startsWith("[")) {
                for (Object item : JSON.parseArray(text)) {
                    values.add(String.valueOf(item));
                }
            } else {
                for (String item : text.split(",")) {
                    if (!item.trim().isEmpty()) {
                        values.add(item.trim());
                    }
                }
            }
        }
        return values;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

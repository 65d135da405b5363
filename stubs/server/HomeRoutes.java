// Part of the stand-in for the app's server (see AppServer): the home screen's paths after a
// sign-in, the navigation bar the server holds and the portals, answered from the records.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The navigation list (the tabs a run gave the server, under the kind "home.navigation"; none by
 * default, and the app keeps the tabs of its own custom_navigator.json), the badges of its web and
 * mini-app items and the portal list.
 */
public class HomeRoutes implements AppServer.Routes {

    /** The kind of the navigation records: one NavigatorBean (fixed and expand items) each. */
    public static final String NAVIGATION = "home.navigation";

    /** The kind of the app badge records: an app's gatewayAppCode (its navigation item's id) and badge count. */
    public static final String BADGE = "home.badge";

    @Override
    public void register(AppServer server) {
        server.on("POST", "/govWork/V2/navigation/list.json", this::navigationList);
        server.on(null, "/govWork/portal/getPortalList", this::portalList);
        server.on("POST", "/govWork/navigation/badge/list.json", this::badgeList);
    }

    /**
     * The badges the server holds (kind "home.badge": gatewayAppCode, badge) of the apps asked for,
     * in the business envelope ({success,data}) the client's badge request parses.
     */
    private Reply badgeList(Request request) {
        if (request.account() == null) {
            return Reply.error("1208", "access token is invalid");
        }
        List<String> appIds = Arrays.asList(String.valueOf(request.param("appIds")).split(","));
        JSONArray appList = new JSONArray();
        for (JSONObject badge : request.records().list(BADGE)) {
            if (appIds.contains(badge.getString("gatewayAppCode"))) {
                appList.add(badge);
            }
        }
        JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
        answer.put("appList", appList);
        return Reply.data(answer);
    }

    /** The navigation the server holds last (none: no navigationItem) and the edit permission. */
    private Reply navigationList(Request request) {
        if (request.account() == null) {
            return Reply.error("1208", "access token is invalid");
        }
        JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
        List<JSONObject> navigations = request.records().list(NAVIGATION);
        if (!navigations.isEmpty()) {
            answer.put("navigationItem", navigations.get(navigations.size() - 1));
        }
        String editable = request.records().settings().get("enableEditNavigation");
        if (editable != null) {
            JSONObject permission = new JSONObject();
            permission.put("enableEditNavigation", Boolean.parseBoolean(editable));
            answer.put("permission", permission);
        }
        return Reply.ok(answer);
    }

    private Reply portalList(Request request) {
        if (request.account() == null) {
            return Reply.error("1208", "access token is invalid");
        }
        JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
        answer.put("portals", request.records().portals());
        return Reply.ok(answer);
    }
}

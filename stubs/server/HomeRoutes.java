// Part of the stand-in for the app's server (see AppServer): the home screen's paths after a
// sign-in, the navigation bar the server holds and the portals, answered from the records.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The navigation list (the tabs a run gave the server, under the kind "home.navigation"; none by
 * default, and the app keeps the tabs of its own custom_navigator.json), the user's edit of it
 * (saved as the navigation the server holds), the badges of its web and mini-app items, the
 * portal list and the reading of a message box's messages (kind "home.messageBox").
 */
public class HomeRoutes implements AppServer.Routes {

    /** The kind of the navigation records: one NavigatorBean (fixed and expand items) each. */
    public static final String NAVIGATION = "home.navigation";

    /**
     * The kind of the app records the user may add to the navigation: one navigation item each
     * (as in a NavigatorBean) with its description under "desc".
     */
    public static final String APP = "home.navigation.app";

    /** The kind of the app badge records: an app's gatewayAppCode (its navigation item's id) and badge count. */
    public static final String BADGE = "home.badge";

    /** The kind of the message-box messages: the account's (accountId) of an app's box (msgApp, msgType), read or not. */
    public static final String MESSAGE_BOX = "home.messageBox";

    @Override
    public void register(AppServer server) {
        server.on("POST", "/govWork/V2/navigation/list.json", this::navigationList);
        server.on(null, "/govWork/portal/getPortalList", this::portalList);
        server.on("POST", "/govWork/navigation/badge/list.json", this::badgeList);
        server.on("POST", "/govWork/V2/navigation/save.json", this::saveNavigation);
        server.on("POST", "/govWork/V2/navigation/app/list.json", this::appList);
        server.on(null, "/MsgBoxDependService/readAllMessages4App", this::readAllMessages);
    }

    /**
     * The signed-in account's messages of the app's box (msgApp, msgType: the meetings list its
     * communication box, the new contacts page its address book) are all read now; answers true.
     */
    private Reply readAllMessages(Request request) {
        if (request.account() == null) {
            return Reply.error("1208", "access token is invalid");
        }
        for (JSONObject message : request.records().list(MESSAGE_BOX)) {
            if (String.valueOf(request.account().accountId).equals(message.getString("accountId"))
                    && String.valueOf(request.param("msgApp")).equals(message.getString("msgApp"))
                    && String.valueOf(request.param("msgType")).equals(message.getString("msgType"))) {
                message.put("read", true);
            }
        }
        return Reply.data(true);
    }

    /**
     * The apps the user may add (kind "home.navigation.app") whose name holds the keyword, a page
     * of 20 from the cursor sent, in the form the add page reads, in the business envelope.
     */
    private Reply appList(Request request) {
        if (request.account() == null) {
            return Reply.error("1208", "access token is invalid");
        }
        String keyword = request.param("keyWord") == null ? "" : request.param("keyWord").toLowerCase(Locale.ROOT);
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject app : request.records().list(APP)) {
            if (String.valueOf(app.getString("itemName")).toLowerCase(Locale.ROOT).contains(keyword)) {
                matching.add(app);
            }
        }
        int pageSize = 20;
        int from = Math.min(matching.size(), request.param("nextCursor") == null ? 0 : Integer.parseInt(request.param("nextCursor")));
        int to = Math.min(matching.size(), from + pageSize);
        JSONArray data = new JSONArray();
        for (JSONObject app : matching.subList(from, to)) {
            JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
            row.put("id", app.getString("id"));
            row.put("name", app.getString("itemName"));
            row.put("icon", app.getString("itemIcon") == null ? "" : app.getString("itemIcon"));
            row.put("desc", app.getString("desc") == null ? "" : app.getString("desc"));
            row.put("needVpn", app.getIntValue("needVpn"));
            for (String flag : new String[] {"enableDelete", "deletableFromMainTab", "enableMoveToDefaultNavigation"}) {
                row.put(flag, !Boolean.FALSE.equals(app.getBoolean(flag)));
            }
            row.put("enableMoveToExpandNavigation", !Boolean.FALSE.equals(app.getBoolean("enableMoveToExtendsNavigation")));
            data.add(row);
        }
        JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
        answer.put("hasMore", to < matching.size());
        answer.put("nextCursor", to);
        answer.put("pageSize", pageSize);
        answer.put("data", data);
        return Reply.data(answer);
    }

    /**
     * The user's edited navigation: the items of the navigation the server holds and of the apps
     * the user may add, in the order of the ids sent (fixed, then expand; an id it holds neither
     * of is left out), kept as the new navigation and answered, in the business envelope the client's save request parses.
     */
    private Reply saveNavigation(Request request) {
        if (request.account() == null) {
            return Reply.error("1208", "access token is invalid");
        }
        Map<String, Object> items = new LinkedHashMap<>();
        for (JSONObject app : request.records().list(APP)) {
            items.put(app.getString("id"), app);
        }
        List<JSONObject> navigations = request.records().list(NAVIGATION);
        if (!navigations.isEmpty()) {
            JSONObject held = navigations.get(navigations.size() - 1);
            for (String group : new String[] {"defaultNavigationItems", "extendNavigationItems"}) {
                JSONArray groupItems = held.getJSONArray(group);
                for (int i = 0; groupItems != null && i < groupItems.size(); i++) {
                    items.put(groupItems.getJSONObject(i).getString("id"), groupItems.get(i));
                }
            }
        }
        JSONObject saved = new JSONObject(new LinkedHashMap<String, Object>());
        saved.put("defaultNavigationItems", itemsOf(items, request.param("defaultNavigationItemIds")));
        saved.put("extendNavigationItems", itemsOf(items, request.param("extendNavigationItemIds")));
        request.records().add(NAVIGATION, saved);
        JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
        answer.put("navigationItem", saved);
        putPermission(request, answer);
        return Reply.data(answer);
    }

    private static JSONArray itemsOf(Map<String, Object> items, String ids) {
        JSONArray list = new JSONArray();
        for (String id : String.valueOf(ids).split(",")) {
            if (items.containsKey(id)) {
                list.add(items.get(id));
            }
        }
        return list;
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
        putPermission(request, answer);
        return Reply.ok(answer);
    }

    /** The edit permission, when the run's settings name one. */
    private static void putPermission(Request request, JSONObject answer) {
        String editable = request.records().settings().get("enableEditNavigation");
        if (editable != null) {
            JSONObject permission = new JSONObject();
            permission.put("enableEditNavigation", Boolean.parseBoolean(editable));
            answer.put("permission", permission);
        }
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

// Part of the stand-in for the app's server (see AppServer): the work part's paths. The frequent
// apps, the portal events, the app center (/openplatform/*), the open-platform tickets and the
// business card's link that the scan opens, and the AI agent's speech-to-text (a stand-in for the
// recognition engine behind /runtime/api/agent/stt.json: what a recording says is what the run
// recorded for those audio bytes), answered from the records a run gives and what
// earlier calls stored. (The portal list, from
// Records.addPortal, is answered with the home screen's paths.)
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Records it reads (a run or test adds them):
 * <ul>
 * <li>"work.frequentApp": the work panel's frequent apps, as WorkPanelItem reads them;</li>
 * <li>"work.app": the app center's apps by "appId" (the fields the app reads: appType, showName,
 * appName, description, logoMediaId, appUrl, sdfDataDTOS, devicePermissionList, openLinkList);</li>
 * <li>"work.ticket": an open-platform ticket ({"ticket","appId","jsApiList":[granted api names]});</li>
 * <li>"work.speech": what a recording says ({"audio": the recorded bytes in base64, "text"}).</li>
 * </ul>
 * Records it keeps: "work.event" (the portal events the app saves); "work.card" (a business card's
 * link: {"accountId","domain","code"}, made on the account's first ask, a new code on a reset).
 */
public class WorkRoutes implements AppServer.Routes {

    @Override
    public void register(AppServer server) {
        // The frequent apps of the work panel (a list result: the client's list parser reads "data").
        server.on(null, "/govWork/app/queryFrequentApps", request ->
                Reply.data(request.records().list("work.frequentApp")));
        // An app opened from a portal.
        server.on(null, "/govWork/portal/saveEvent", request -> {
            JSONObject event = new JSONObject(new LinkedHashMap<String, Object>());
            event.put("eventType", request.param("eventType"));
            event.put("portalId", request.param("portalId"));
            event.put("appId", request.param("appId"));
            request.records().add("work.event", event);
            return Reply.data(true);
        });

        // The business card: the account's own, a new one, and the account a scanned card stands for.
        server.on(null, "/rpc/oauth2/connect/get_my_personal_qrcode.json", request -> card(request, false));
        server.on(null, "/rpc/oauth2/connect/generate_personal_qrcode.json", request -> card(request, true));
        server.on(null, "/rpc/oauth2/connect/get_personal_qrcode_info.json", request -> {
            for (JSONObject card : request.records().list("work.card")) {
                if (card.getString("domain").equals(request.param("domain")) && card.getString("code").equals(request.param("code"))) {
                    return Reply.ok(cardInfo(request, card));
                }
            }
            return Reply.error("404", "the card is no longer valid");
        });

        // The app center: one app by its id, and a search by name.
        server.on(null, "/openplatform/app/getAppDetailByAppId", request -> app(request));
        server.on(null, "/openplatform/appcenter/getAppSimplyInfo", request -> app(request));
        server.on(null, "/openplatform/app/getAppPermission", request -> app(request));
        server.on(null, "/openplatform/appcenter/searchApp", request -> {
            String keyword = request.param("keyWord") == null ? "" : request.param("keyWord").toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject app : request.records().list("work.app")) {
                String name = app.getString("showName") != null ? app.getString("showName") : app.getString("appName");
                if (name != null && name.toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(app);
                }
            }
            JSONObject result = new JSONObject(new LinkedHashMap<String, Object>());
            result.put("totalCount", found.size());
            result.put("data", found);
            return Reply.ok(result);
        });

        // An open-platform ticket: which of the asked JS APIs it grants.
        server.on(null, "/openplatform/application/validate_ticket.json", request -> {
            JSONObject ticket = null;
            for (JSONObject record : request.records().list("work.ticket")) {
                if (record.getString("ticket") != null && record.getString("ticket").equals(request.param("ticket"))) {
                    ticket = record;
                }
            }
            if (ticket == null) {
                return Reply.error("403", "invalid ticket");
            }
            JSONArray granted = ticket.getJSONArray("jsApiList");
            List<JSONObject> results = new ArrayList<>();
            for (String api : names(request.param("jsApiList"))) {
                JSONObject result = new JSONObject(new LinkedHashMap<String, Object>());
                result.put("name", api);
                result.put("result", granted != null && granted.contains(api));
                results.add(result);
            }
            return Reply.ok(results);
        });

        // The AI agent's speech-to-text: the uploaded recording's text, for a signed-in account; a
        // recording it can't make out gives empty text.
        server.on("POST", "/runtime/api/agent/stt.json", request -> {
            if (request.records().accountForToken(request.param("accessToken")) == null) {
                return Reply.error("1208", "access token is invalid");
            }
            Request.Part file = request.part("file");
            String audio = file == null ? "" : Base64.getEncoder().encodeToString(file.data);
            for (JSONObject speech : request.records().list("work.speech")) {
                if (audio.equals(speech.getString("audio"))) {
                    return Reply.ok(speech.getString("text"));
                }
            }
            return Reply.ok("");
        });
    }

    /**
     * The signed-in account's business card ({"accountId","url"}): the link a scan takes to the
     * profile, /connect/getProfile.htm with the card's domain and code, in the app's own scheme
     * (the scan's ProfileInterceptor keeps the link's scheme and host and puts the profile page's
     * route path in; an http link would open as a web page); renew gives the card a new code, so
     * the old link finds no card.
     */
    private static Reply card(Request request, boolean renew) {
        Records.Account account = request.account();
        if (account == null) {
            return Reply.error("1208", "access token is invalid");
        }
        JSONObject card = null;
        for (JSONObject record : request.records().list("work.card")) {
            if (record.getLongValue("accountId") == account.accountId) {
                card = record;
            }
        }
        if (card != null && renew) {
            request.records().remove("work.card", card.get("id"));
            card = null;
        }
        if (card == null) {
            card = new JSONObject(new LinkedHashMap<String, Object>());
            card.put("accountId", account.accountId);
            card.put("domain", "card" + account.accountId);
            card.put("code", UUID.randomUUID().toString().replace("-", ""));
            card = request.records().add("work.card", card);
        }
        return Reply.ok(cardInfo(request, card));
    }

    private static JSONObject cardInfo(Request request, JSONObject card) {
        JSONObject info = new JSONObject(new LinkedHashMap<String, Object>());
        info.put("accountId", card.getString("accountId"));
        info.put("url", "taurus://" + request.header("Host") + "/connect/getProfile.htm?domain="
                + card.getString("domain") + "&code=" + card.getString("code"));
        return info;
    }

    /** The app center's app of the request's appId, or the error envelope when there is none. */
    private static Reply app(Request request) {
        String appId = request.param("appId");
        for (JSONObject app : request.records().list("work.app")) {
            if (app.getString("appId") != null && app.getString("appId").equals(appId)) {
                return Reply.ok(app);
            }
        }
        return Reply.error("404", "no app " + appId);
    }

    /** A parameter holding one name or a JSON array of names. */
    private static List<String> names(String value) {
        List<String> names = new ArrayList<>();
        if (value == null || value.isEmpty()) {
            return names;
        }
        if (value.trim().startsWith("[")) {
            names.addAll(JSON.parseArray(value, String.class));
        } else {
            names.add(value);
        }
        return names;
    }
}

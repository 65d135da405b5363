// Part of the stand-in for the app's server (see AppServer): the workflow to-dos that the calendar
// page's "pending for me" card lists. Tasks are kept in the records under "todo.task": the account
// that is to handle it (assignee), the account that started it (initiator), its title, whether it
// is done, and the page it opens at (mobileUrl, needVpn). Registered with CalendarRoutes.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BiPredicate;

/** /tc/openapi/task/getTodoList.json, /tc/openapi/task/getDoneList.json, /tc/openapi/Inst/getList.json. */
public class TodoRoutes implements AppServer.Routes {

    static final String TASKS = "todo.task";

    @Override
    public void register(AppServer server) {
        server.on(null, "/tc/openapi/task/getTodoList.json",
                request -> page(request, (task, me) -> me.equals(task.getString("assignee")) && !task.getBooleanValue("done")));
        server.on(null, "/tc/openapi/task/getDoneList.json",
                request -> page(request, (task, me) -> me.equals(task.getString("assignee")) && task.getBooleanValue("done")));
        server.on(null, "/tc/openapi/Inst/getList.json",
                request -> page(request, (task, me) -> me.equals(task.getString("initiator"))));
    }

    /** A task of a run's starting records: started by the initiator, waiting for the assignee. */
    public static JSONObject addTask(Records records, Records.Account initiator, Records.Account assignee, String title,
                                     String mobileUrl) {
        JSONObject task = new JSONObject(new LinkedHashMap<String, Object>());
        task.put("initiator", String.valueOf(initiator.accountId));
        task.put("assignee", String.valueOf(assignee.accountId));
        task.put("title", title);
        task.put("done", false);
        task.put("mobileUrl", mobileUrl);
        task.put("needVpn", false);
        return records.add(TASKS, task);
    }

    /**
     * The signed-in account's tasks that the rule picks and whose title or page holds the keyword,
     * one page (pageNo from 1, pageSize a page) in the paged business envelope.
     */
    private static Reply page(Request request, BiPredicate<JSONObject, String> rule) {
        Records.Account account = request.account();
        if (account == null) {
            return Reply.dataError("401", "not signed in");
        }
        String me = String.valueOf(account.accountId);
        String keyword = request.param("keyword");
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject task : request.records().list(TASKS)) {
            if (rule.test(task, me) && (keyword == null || keyword.isEmpty()
                    || String.valueOf(task.get("title")).contains(keyword) || String.valueOf(task.get("mobileUrl")).contains(keyword))) {
                matching.add(task);
            }
        }
        int pageNo = Math.max(1, number(request.param("pageNo"), 1));
        int pageSize = Math.max(1, number(request.param("pageSize"), 20));
        int from = Math.min(matching.size(), (pageNo - 1) * pageSize);
        int to = Math.min(matching.size(), from + pageSize);
        JSONObject business = new JSONObject(new LinkedHashMap<String, Object>());
        business.put("success", true);
        business.put("data", new ArrayList<>(matching.subList(from, to)));
        business.put("pageSize", pageSize);
        business.put("currentPage", pageNo);
        business.put("totalSize", matching.size());
        return Reply.ok(business);
    }

    private static int number(String value, int fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException notANumber) {
            return fallback;
        }
    }
}

// Part of the stand-in for the app's server (see AppServer): the chat part's paths. The IM engine
// itself is a stand-in in this process (stubs/com/alibaba/android/ark); the server answers what the
// chat asks of it beside the engine: the users' profiles (a single chat's title, the members of a
// chat or group being created, a DING's receivers), answered from the staff records; and the DINGs
// (the receivers' check, a DING sent and its notice to each receiver, the list of those sent and
// received), kept as records; and
// the groups' QR codes and the requests to join a group, kept as records.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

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
        // The users' full profiles (a DING's receivers as it is sent), as the contact cache keeps
        // them: each id a staff record holds answers that member; another id answers not existing.
        server.on(null, "/rpc/fusion/client/listGovUserByIds", request -> {
            JSONArray users = new JSONArray();
            Records.Account viewer = request.account();
            for (String accountId : values(request, "vieweeAccountIds")) {
                users.add(userBean(request.records(), viewer, accountId));
            }
            return Reply.data(users);
        });
        // One user's full profile (the contact cache's single-user load and its refresh): the
        // same answer as one id of listGovUserByIds.
        server.on(null, "/rpc/fusion/client/getGovUserById", request ->
                Reply.data(userBean(request.records(), request.account(), request.param("vieweeAccountId"))));
        // A DING sent (kind "ding": dingId, sourceId, creatorId, receiverIds, readAccountIds, and
        // what the list shows of it: creator, receivers, notifyType, source, its body and times).
        server.on(null, "/gov/ding/send.json", request -> {
            Records.Account sender = request.account();
            if (sender == null) {
                return Reply.error("401", "not signed in");
            }
            JSONObject creator = JSON.parseObject(request.param("creator"));
            JSONArray receivers = JSON.parseArray(request.param("receivers"));
            if (receivers == null || receivers.isEmpty()) {
                return Reply.dataError("noReceiver", "a DING needs a receiver");
            }
            JSONObject ding = new JSONObject(new LinkedHashMap<String, Object>());
            JSONArray receiverIds = new JSONArray();
            for (int i = 0; i < receivers.size(); i++) {
                receiverIds.add(receivers.getJSONObject(i).getString("userId"));
            }
            JSONObject source = JSON.parseObject(request.param("source"));
            ding.put("sourceId", source == null ? null : source.getString("sourceId"));
            ding.put("creatorId", String.valueOf(sender.accountId));
            ding.put("receiverIds", receiverIds);
            ding.put("readAccountIds", new JSONArray());
            ding.put("creator", creator);
            ding.put("receivers", receivers);
            ding.put("notifyType", request.param("notifyType"));
            ding.put("source", source);
            ding.put("newDingBody", request.param("dingBody") != null ? request.param("dingBody") : request.param("body"));
            ding.put("newDingBodyContentType", request.param("dingBodyContentType"));
            ding.put("newDingTextType", request.param("dingBodyTextType"));
            ding.put("scheduleTime", parseLong(request.param("scheduleTime")));
            ding.put("additionalTypes", JSON.parseArray(request.param("additionalTypes")));
            ding.put("createTime", System.currentTimeMillis());
            request.records().add("ding", ding);
            ding.put("dingId", ding.getString("id"));
            // Each receiver is pushed the DING's window notice, as the app's DingNotificationVO reads it.
            JSONObject notice = new JSONObject(new LinkedHashMap<String, Object>());
            notice.put("dingId", ding.getString("dingId"));
            notice.put("senderName", sender.staff.name);
            notice.put("bodyType", request.param("bodyType"));
            notice.put("content", request.param("body"));
            notice.put("textType", request.param("textType"));
            notice.put("dingBodyContent", request.param("dingBody"));
            notice.put("dingBodyContentType", request.param("dingBodyContentType"));
            notice.put("dingBodyTextType", request.param("dingBodyTextType"));
            notice.put("source", source);
            for (Object receiverId : receiverIds) {
                Notices.keep(request.records(), Long.parseLong((String) receiverId), "ding", notice);
            }
            return Reply.data(ding.getString("dingId"));
        });
        // One page of the signed-in account's DINGs from startCursor, newest first: "sent" those
        // it sent; "all" those it received; "unread" those received it hasn't read; "new_comment"
        // none (no comments are kept).
        server.on(null, "/ding/query/list.json", request -> {
            Records.Account account = request.account();
            String me = account == null ? null : String.valueOf(account.accountId);
            String tab = request.param("tab");
            List<JSONObject> shown = new ArrayList<>();
            int unread = 0;
            for (JSONObject ding : request.records().list("ding")) {
                boolean sent = me != null && me.equals(ding.getString("creatorId"));
                boolean received = me != null && ding.getJSONArray("receiverIds").contains(me);
                boolean read = me != null && ding.getJSONArray("readAccountIds").contains(me);
                if (received && !read) {
                    unread++;
                }
                if (("sent".equals(tab) && sent) || ("all".equals(tab) && received) || ("unread".equals(tab) && received && !read)) {
                    shown.add(0, listed(ding, me));
                }
            }
            int from = Math.min(shown.size(), (int) parseLong(request.param("startCursor")));
            int to = Math.min(shown.size(), from + Math.max(1, (int) parseLong(request.param("pageSize"))));
            JSONObject page = new JSONObject(new LinkedHashMap<String, Object>());
            page.put("dingList", new JSONArray(new ArrayList<Object>(shown.subList(from, to))));
            page.put("unread", unread);
            page.put("commentsUnread", 0);
            page.put("hasMore", to < shown.size());
            return Reply.data(page);
        });
        // A request to join a group (kind "chat.groupApply"), kept with what the join-request page
        // shows of it (JoinGroupApplyPlugin's applicantUid, applicantTenantId, applicantReason;
        // no applyState while it waits): the group's cid, the source and the sender's reason.
        server.on(null, "/im/group/join.json", request -> apply(request, request.param("cid"), request.param("source")));
        // A group's QR code (kind "chat.groupQrCode"): a new token (value) for the group (bizId),
        // kept with who asked, when it was made and when it expires (a week on).
        server.on(null, "/qr/acquireQrCode", request -> {
            if (request.account() == null) {
                return Reply.error("401", "not signed in");
            }
            JSONObject code = new JSONObject(new LinkedHashMap<String, Object>());
            code.put("value", UUID.randomUUID().toString().replace("-", ""));
            code.put("bizId", request.param("bizId"));
            code.put("scene", request.param("scene"));
            code.put("creatorUid", String.valueOf(request.account().accountId));
            code.put("bornTime", System.currentTimeMillis());
            code.put("expireMills", code.getLongValue("bornTime") + 7L * 24 * 60 * 60 * 1000);
            return Reply.ok(request.records().add("chat.groupQrCode", code));
        });
        // The group a scanned code's token stands for: its cid, and its title, member count and
        // whether joining needs approval (needVerify) as the records' group of that id holds them
        // ("contacts.group"); a token no code was given, or an expired one, is not valid.
        server.on(null, "/im/getGroupByToken", request -> {
            JSONObject code = qrCode(request, request.param("value"));
            if (code == null) {
                return Reply.error("404", "the QR code is no longer valid");
            }
            JSONObject group = request.records().find("contacts.group", code.getString("bizId"));
            JSONObject info = new JSONObject(new LinkedHashMap<String, Object>());
            info.put("groupId", code.getString("bizId"));
            if (group != null) {
                info.put("name", group.getString("title"));
                info.put("groupMembersCount", group.getJSONArray("members").size());
                info.put("needVerify", group.getBooleanValue("needVerify"));
            }
            return Reply.ok(info);
        });
        // A request to join the group of a scanned code's token, kept as one from join.json.
        server.on(null, "/im/joinGroupByQr", request -> {
            JSONObject code = qrCode(request, request.param("token"));
            return code == null ? Reply.dataError("404", "the QR code is no longer valid")
                    : apply(request, code.getString("bizId"), null);
        });
        // Whether the sender may DING each receiver: a member of one of the staff records may be
        // DINGed; an id no record holds may not.
        server.on(null, "/rpc/dingCheck/appDingCheck", request -> {
            JSONArray checks = new JSONArray();
            for (String accountId : values(request, "receiveUserIds")) {
                JSONObject check = new JSONObject(new LinkedHashMap<String, Object>());
                check.put("receiverId", accountId);
                boolean known = staffByAccount(request.records(), accountId) != null;
                check.put("canOperation", known);
                if (!known) {
                    check.put("notOperationMsgDesc", "no such user");
                }
                checks.add(check);
            }
            return Reply.data(checks);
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
        // The main position's line from the organisation (the unit) down to the member's
        // department, where the record has one, typed as the staff paths type them.
        JSONArray line = new JSONArray();
        line.add(positionOrg(member.organisation.id, member.organisation.name, "GOV_UNIT"));
        String department = member.fields.getString("department");
        if (department != null) {
            line.add(positionOrg(ContactsRoutes.departmentCode(records, member), department, "GOV_INTERNAL_INSTITUTION"));
        }
        user.put("mainPositionLine", line);
        return user;
    }

    /** One organisation of a profile's position line, as the app's SimpleOrganization reads it. */
    private static JSONObject positionOrg(String code, String name, String type) {
        JSONObject organisation = new JSONObject(new LinkedHashMap<String, Object>());
        organisation.put("orgCode", code);
        organisation.put("orgName", name);
        organisation.put("type", type);
        return organisation;
    }

    private static Reply apply(Request request, String cid, String source) {
        Records.Account applicant = request.account();
        if (applicant == null) {
            return Reply.error("401", "not signed in");
        }
        JSONObject apply = new JSONObject(new LinkedHashMap<String, Object>());
        apply.put("cid", cid);
        apply.put("source", source);
        apply.put("applicantUid", String.valueOf(applicant.accountId));
        apply.put("applicantTenantId", applicant.staff.organisation.id);
        apply.put("applicantReason", request.param("reason"));
        request.records().add("chat.groupApply", apply);
        return Reply.data(true);
    }

    /** The group QR code handed out with the token, while it has not expired; else null. */
    private static JSONObject qrCode(Request request, String token) {
        for (JSONObject code : request.records().list("chat.groupQrCode")) {
            if (code.getString("value").equals(token) && code.getLongValue("expireMills") > System.currentTimeMillis()) {
                return code;
            }
        }
        return null;
    }

    /** A DING as the list shows it to the account me. */
    private static JSONObject listed(JSONObject ding, String me) {
        JSONObject item = new JSONObject(new LinkedHashMap<String, Object>());
        for (String field : new String[]{"dingId", "notifyType", "creator", "receivers", "source", "createTime",
                "scheduleTime", "newDingBody", "newDingBodyContentType", "newDingTextType", "additionalTypes"}) {
            item.put(field, ding.get(field));
        }
        JSONArray receiverIds = ding.getJSONArray("receiverIds");
        JSONArray read = ding.getJSONArray("readAccountIds");
        item.put("modifyTime", ding.get("createTime"));
        item.put("currentCreator", me != null && me.equals(ding.getString("creatorId")));
        item.put("currentRead", me != null && read.contains(me));
        JSONObject statistics = new JSONObject(new LinkedHashMap<String, Object>());
        statistics.put("commentCount", 0);
        statistics.put("unreadCommentCount", 0);
        statistics.put("receiverCount", receiverIds.size());
        statistics.put("unreadReceiverCount", receiverIds.size() - read.size());
        item.put("statistics", statistics);
        return item;
    }

    private static long parseLong(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The full profile of the staff member with accountId as the viewer sees it (a UserBean). */
    static JSONObject userBean(Records records, Records.Account viewer, String accountId) {
        JSONObject user = new JSONObject(new LinkedHashMap<String, Object>());
        user.put("viewAccountId", viewer == null ? null : String.valueOf(viewer.accountId));
        user.put("vieweeAccountId", accountId);
        Records.Staff member = staffByAccount(records, accountId);
        user.put("vieweeExist", member != null);
        if (member == null) {
            return user;
        }
        user.put("vieweeTenantId", member.organisation.id);
        user.put("vieweeEmployeeCode", member.employeeCode);
        user.put("name", label(member.name));
        user.put("displayName", label(member.name));
        user.put("avatar", label(member.fields.getString("avatar")));
        JSONObject position = new JSONObject(new LinkedHashMap<String, Object>());
        position.put("unit", label(member.organisation.name));
        // The main position's job is the record's post (the profile's Post row), where it holds one.
        if (member.fields.getString("post") != null) {
            position.put("job", label(member.fields.getString("post")));
        }
        position.put("mainJob", true);
        JSONArray positions = new JSONArray();
        positions.add(position);
        user.put("positions", positions);
        return user;
    }

    private static JSONObject label(String value) {
        JSONObject label = new JSONObject(new LinkedHashMap<String, Object>());
        label.put("value", value);
        label.put("sensitive", false);
        label.put("visible", true);
        return label;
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

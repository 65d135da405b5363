// Part of the stand-in for the app's server (see AppServer): the meeting and live paths
// (/gov/meeting/*, /gov/live/*), registered by CalendarRoutes. Meetings are kept in the records
// under "calendar.meeting": the create reply's app id, domain, code, token and uuid, the host and
// the members who joined, each with the member uuid its join answered, and the accounts invited
// (those rung, till when, under "ringing"). The meeting domain is the signalling host's stand-in
// (MeetingSignalServer), started with the first meeting. A meeting or call created with members
// rings each (a notice, see Notices); ended, those still ringing have their ring taken down
// ("cancelVideo"), and an invitee who declines is held "refused"; a member who joins or declines
// is told to the others in it (an "updateMeeting" notice), and its own ring is taken
// down. The screens a phone casts to (meeting rooms' screens, each showing its share code) are
// the run's records under "calendar.castScreen"; the ring events phones upload, under
// "calendar.voipLog". The requests to watch a meeting's live that wait for its host are the run's
// records under "calendar.liveApply" (the meeting's code, the viewer's userId and userName; the
// record's id is the applyRecId the host's answer names, kept on it as applyRes).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/** /gov/meeting/* and /gov/live/*. */
public class MeetingRoutes implements AppServer.Routes {

    static final String MEETINGS = "calendar.meeting";
    /** How long an invitee's phone rings (the app's call timeout, AvMeetingManager's 60 s). */
    static final long RING_MILLIS = 60_000L;
    public static final String CAST_SCREENS = "calendar.castScreen";
    static final String LIVE_APPLIES = "calendar.liveApply";

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(AppServer server) {
        server.on(null, "/gov/meeting/govCreateMeeting", this::create);
        server.on(null, "/gov/meeting/govCreateMeetingV2", this::create);
        server.on(null, "/gov/meeting/prepare", this::prepare);
        server.on(null, "/gov/meeting/startMeeting", this::join);
        server.on(null, "/gov/meeting/reCreateMeetingV2", this::reCreate);
        server.on(null, "/gov/meeting/govJoinMeeting", this::join);
        server.on(null, "/gov/meeting/inviteMeeting", this::invite);
        server.on(null, "/gov/meeting/meetingInfo", request -> info(request, false));
        server.on(null, "/gov/meeting/meetingInfoForJoin", request -> info(request, true));
        server.on(null, "/gov/meeting/meetingList", this::list);
        server.on(null, "/gov/meeting/memberListV2", this::members);
        server.on(null, "/gov/meeting/joinSuccess", request -> memberState(request, "joined"));
        server.on(null, "/gov/meeting/departMeeting", request -> memberState(request, "left"));
        server.on(null, "/gov/meeting/refuseMeeting", request -> memberState(request, "refused"));
        server.on(null, "/gov/meeting/finishMeeting", this::finish);
        server.on(null, "/gov/meeting/removeRecord", this::removeRecord);
        server.on(null, "/gov/meeting/imBannerList", this::bannerList);
        server.on(null, "/gov/meeting/closeBanner", this::closeBanner);
        server.on(null, "/gov/meeting/meetingConfigList", this::config);
        server.on(null, "/gov/meeting/updateMeetingConfigItem", this::updateConfig);
        server.on(null, "/gov/meeting/uploadVoipMetricsLog", this::voipLog);
        server.on(null, "/gov/meeting/liveJoinMeetingApprovalList", this::liveApplies);
        server.on(null, "/gov/meeting/approveLiveJoinMeeting", this::answerLiveApply);
        server.on(null, "/gov/live/detail", this::liveDetail);
        server.on(null, "/gov/live/join", request -> liveMember(request, true));
        server.on(null, "/gov/live/leave", request -> liveMember(request, false));
        server.on(null, "/gov/live/refreshPullStreams", this::pullStreams);
        server.on(null, "/gov/live/getVisibleRange", request -> visibleRange(request, false));
        server.on(null, "/gov/live/saveVisibleRange", request -> visibleRange(request, true));
    }

    private Reply create(Request request) throws Exception {
        // A code the page prepared (prepare) is that meeting, now named and started; else a new one.
        JSONObject meeting = byCode(request);
        if (meeting != null && preparedBy(meeting, request)) {
            synchronized (meeting) {
                start(meeting, request);
                meeting.put("invited", splitMembers(request.param("members")));
            }
        } else {
            meeting = book(request, request.param("meetingName"), request.param("meetingType"), request.param("bizScene"),
                    splitMembers(request.param("members")));
        }
        startRinging(request.records(), meeting, splitMembers(request.param("members")));
        return CalendarRoutes.data(answer(meeting, member(meeting, request)));
    }

    /**
     * The page before a meeting starts prepares one (bizScene): its code and keys, with the host as
     * its member, kept "prepared" (on no list) until the create that names its code starts it.
     */
    private Reply prepare(Request request) {
        JSONObject meeting = book(request, null, null, request.param("bizScene"), new JSONArray());
        synchronized (meeting) {
            meeting.put("meetingStatus", "prepared");
            return CalendarRoutes.data(answer(meeting, member(meeting, request)));
        }
    }

    /**
     * A meeting of the account's list (meetingCode) started again, named and typed as the page
     * asks: ongoing, and under the code, keys and member the page prepared (meetingCodeNew, that
     * prepared meeting taken into it, and the event that booked it with it), else under its own.
     */
    private Reply reCreate(Request request) {
        JSONObject meeting = byCode(request);
        if (meeting == null || !involves(meeting, CalendarRoutes.accountId(request))) {
            return CalendarRoutes.dataError("404", "No meeting with this code");
        }
        String codeNew = request.param("meetingCodeNew");
        for (JSONObject prepared : request.records().list(MEETINGS)) {
            if (codeNew != null && codeNew.equals(prepared.getString("meetingCode")) && preparedBy(prepared, request)) {
                request.records().remove(MEETINGS, prepared.getString("id"));
                // An event that booked the meeting (its joinPassword) joins it under the new code.
                for (JSONObject schedule : request.records().list(CalendarRoutes.EVENTS)) {
                    synchronized (schedule) {
                        JSONObject event = schedule.getJSONObject("event");
                        if (meeting.getString("meetingCode").equals(event.getString("joinPassword"))) {
                            event.put("joinPassword", codeNew);
                        }
                    }
                }
                synchronized (meeting) {
                    for (String key : new String[]{"meetingCode", "meetingUuid", "meetingToken", "members"}) {
                        meeting.put(key, prepared.get(key));
                    }
                }
            }
        }
        synchronized (meeting) {
            start(meeting, request);
            meeting.remove("endTime");
            return CalendarRoutes.data(answer(meeting, member(meeting, request)));
        }
    }

    /**
     * Rings each of the accounts but the host: a notice of the meeting ("video", a call's "call")
     * with what the ring page reads (VideoPayload): the meeting by its code, its uuid, type and
     * id, the host as inviter (his name, organisation and post), the meeting's name and how many
     * are in it, and a window of its own.
     */
    public static void ring(Records records, JSONObject meeting, List<?> accountIds) {
        JSONObject host = meeting.getJSONObject("host");
        String type = meeting.getString("meetingType");
        // The inviter's organisation and post, as his profile's unit card and Post row name them.
        Records.Staff inviter = ContactsRoutes.staffOfAccount(records, host.getString("userId"));
        int joined = 0;
        for (Object member : meeting.getJSONArray("members")) {
            joined += "joined".equals(((JSONObject) member).getString("status")) ? 1 : 0;
        }
        for (Object id : accountIds) {
            if (host.getString("userId").equals(String.valueOf(id))) {
                continue;
            }
            JSONObject payload = new JSONObject(new LinkedHashMap<String, Object>());
            payload.put("meetingId", meeting.getString("meetingCode"));
            payload.put("meetingCode", meeting.getString("meetingCode"));
            payload.put("meetingUuid", meeting.getString("meetingUuid"));
            payload.put("realMeetingId", meeting.getString("meetingId"));
            payload.put("meetingType", type);
            payload.put("inviteAccountId", host.getString("userId"));
            payload.put("inviteName", host.getString("userName"));
            payload.put("inviteOrg", inviter == null ? null : inviter.organisation.name);
            payload.put("invitePosition", inviter == null ? null : inviter.fields.getString("post"));
            payload.put("remindMsg", meeting.getString("meetingName"));
            payload.put("joinedMeetingCount", joined);
            payload.put("windowId", String.valueOf(records.nextId()));
            Notices.keep(records, Long.parseLong(String.valueOf(id)),
                    "voiceCall".equals(type) || "videoCall".equals(type) ? "call" : "video", payload);
        }
    }

    /** Whether the account was rung for the meeting and has neither answered nor declined (no member record yet). */
    private static boolean ringing(JSONObject meeting, String accountId) {
        return meeting.getJSONArray("invited").contains(accountId) && find(meeting, accountId) == null;
    }

    /** Whether the meeting is one the signed-in account prepared and has not started. */
    private static boolean preparedBy(JSONObject meeting, Request request) {
        return "prepared".equals(meeting.getString("meetingStatus"))
                && meeting.getJSONObject("host").getString("userId").equals(CalendarRoutes.accountId(request));
    }

    /** The meeting named, typed and scened as the request asks, ongoing from now. */
    private static void start(JSONObject meeting, Request request) {
        meeting.put("meetingName", request.param("meetingName"));
        meeting.put("meetingType", request.param("meetingType"));
        meeting.put("bizScene", request.param("bizScene"));
        meeting.put("meetingStatus", "ongoing");
        meeting.put("startTime", System.currentTimeMillis());
    }

    /** A meeting the signed-in account hosts, kept with its own code (a video-meeting event books one too). */
    JSONObject book(Request request, String name, String type, String bizScene, JSONArray invited) {
        JSONObject meeting = new JSONObject(new LinkedHashMap<String, Object>());
        String id = String.valueOf(request.records().nextId());
        meeting.put("id", id);
        meeting.put("meetingId", id);
        meeting.put("meetingCode", newCode(request.records()));
        meeting.put("meetingUuid", UUID.randomUUID().toString());
        meeting.put("meetingToken", UUID.randomUUID().toString().replace("-", ""));
        meeting.put("clientAppId", "taurus-meeting");
        meeting.put("meetingAppId", "taurus-meeting");
        meeting.put("meetingDomain", AppServer.HOST + ":" + MeetingSignalServer.SIGNAL_PORT);
        try {
            MeetingSignalServer.ensureRunning();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        meeting.put("meetingName", name);
        meeting.put("meetingType", type);
        meeting.put("bizScene", bizScene);
        meeting.put("meetingStatus", "ongoing");
        meeting.put("startTime", System.currentTimeMillis());
        JSONObject host = person(request, CalendarRoutes.accountId(request));
        meeting.put("host", host);
        meeting.put("creator", host.clone());
        meeting.put("invited", invited);
        meeting.put("members", new JSONArray());
        // The tenant's meeting settings (records' "meeting.config.<key>" settings) start its config.
        JSONObject configMap = new JSONObject(new LinkedHashMap<String, Object>());
        request.records().settings().forEach((key, value) -> {
            if (key.startsWith("meeting.config.")) {
                configMap.put(key.substring("meeting.config.".length()), value);
            }
        });
        if (!configMap.isEmpty()) {
            meeting.put("configMap", configMap);
        }
        request.records().add(MEETINGS, meeting);
        return meeting;
    }

    /** A join by code (a start by the list's meeting id): that meeting, with a member uuid of the joining account. */
    private Reply join(Request request) {
        JSONObject meeting = byAnyKey(request);
        if (meeting == null) {
            return CalendarRoutes.dataError("404", "No meeting with this code");
        }
        synchronized (meeting) {
            if ("finished".equals(meeting.getString("meetingStatus"))) {
                return CalendarRoutes.dataError("410", "The meeting has ended");
            }
            return CalendarRoutes.data(answer(meeting, member(meeting, request)));
        }
    }

    /** Members invited into a running meeting (inviteMeeting): each invited, and rung anew (its notice kept). */
    private Reply invite(Request request) {
        JSONObject meeting = byCode(request);
        if (meeting == null || !involves(meeting, CalendarRoutes.accountId(request))) {
            return CalendarRoutes.dataError("404", "No meeting with this code");
        }
        synchronized (meeting) {
            if ("finished".equals(meeting.getString("meetingStatus"))) {
                return CalendarRoutes.dataError("410", "The meeting has ended");
            }
            startRinging(request.records(), meeting, splitMembers(request.param("members")));
            return CalendarRoutes.data(answer(meeting, null));
        }
    }

    /** The accounts invited to the meeting, each rung (ring) and ringing until RING_MILLIS from now (its "ringing" map). */
    private static void startRinging(Records records, JSONObject meeting, JSONArray ids) {
        synchronized (meeting) {
            JSONObject ringing = meeting.getJSONObject("ringing");
            if (ringing == null) {
                ringing = new JSONObject(new LinkedHashMap<String, Object>());
                meeting.put("ringing", ringing);
            }
            for (Object id : ids) {
                if (!meeting.getJSONArray("invited").contains(id)) {
                    meeting.getJSONArray("invited").add(id);
                }
                ringing.put((String) id, System.currentTimeMillis() + RING_MILLIS);
            }
            ring(records, meeting, ids);
        }
    }

    private Reply info(Request request, boolean forJoin) {
        JSONObject meeting = byCode(request);
        if (meeting == null) {
            return CalendarRoutes.dataError("404", "No meeting with this code");
        }
        synchronized (meeting) {
            JSONObject answer = answer(meeting, null);
            if (forJoin) {
                answer.remove("meetingToken");
            }
            return CalendarRoutes.data(answer);
        }
    }

    /** The meetings the signed-in account created, was invited to or joined, newest first, a page at a time. */
    private Reply list(Request request) {
        String me = CalendarRoutes.accountId(request);
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> meetings = request.records().list(MEETINGS);
        for (int i = meetings.size() - 1; i >= 0; i--) {
            JSONObject meeting = meetings.get(i);
            synchronized (meeting) {
                if (me != null && !involves(meeting, me)) {
                    continue;
                }
                rows.add(row(meeting));
            }
        }
        int page = Math.max(1, parse(request.param("currentPage"), 1));
        int size = Math.max(1, parse(request.param("pageSize"), 20));
        int from = Math.min(rows.size(), (page - 1) * size);
        return CalendarRoutes.data(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** A meeting as the list and the banner list answer it (MeetingListModel). */
    private static JSONObject row(JSONObject meeting) {
        JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
        row.put("meetingId", meeting.getString("meetingId"));
        row.put("meetingCode", meeting.getString("meetingCode"));
        row.put("title", meeting.getString("meetingName"));
        row.put("meetingType", meeting.getString("meetingType"));
        // The list's status in the form the app reads (MeetingListModel): "during" or "end".
        row.put("meetingStatus", "finished".equals(meeting.getString("meetingStatus")) ? "end" : "during");
        row.put("userName", meeting.getJSONObject("host").getString("userName"));
        row.put("inviterId", meeting.getJSONObject("host").getString("userId"));
        return row;
    }

    /**
     * The message tab's banners: the ongoing meetings the signed-in account is in (hosts, was
     * invited to or joined), but for those whose banner it closed, each with its reminder text.
     */
    private Reply bannerList(Request request) {
        String me = CalendarRoutes.accountId(request);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject meeting : request.records().list(MEETINGS)) {
            synchronized (meeting) {
                JSONArray closed = meeting.getJSONArray("bannerClosedFor");
                if (me == null || "finished".equals(meeting.getString("meetingStatus")) || !involves(meeting, me)
                        || (closed != null && closed.contains(me))) {
                    continue;
                }
                JSONObject row = row(meeting);
                row.put("remindMsg", "Meeting in progress: " + meeting.getString("meetingName"));
                rows.add(row);
            }
        }
        return CalendarRoutes.data(rows);
    }

    /** Closes a meeting's banner for the signed-in account (the meeting goes on). */
    private Reply closeBanner(Request request) {
        JSONObject meeting = byCode(request);
        if (meeting == null) {
            return CalendarRoutes.dataError("404", "No meeting with this code");
        }
        synchronized (meeting) {
            JSONArray closed = meeting.getJSONArray("bannerClosedFor");
            if (closed == null) {
                closed = new JSONArray();
                meeting.put("bannerClosedFor", closed);
            }
            String me = CalendarRoutes.accountId(request);
            if (!closed.contains(me)) {
                closed.add(me);
            }
        }
        return CalendarRoutes.data(true);
    }

    private Reply members(Request request) {
        JSONObject meeting = byCode(request);
        if (meeting == null) {
            return CalendarRoutes.dataError("404", "No meeting with this code");
        }
        synchronized (meeting) {
            // MemberListResp: the server's time and each member with its state ("online" once in
            // the meeting, "leave" once gone, "notAnswer" once it declined the ring; one still
            // joining is not listed yet), then each invitee who has not joined: "calling" until its
            // ring's callExpireTime, "notAnswer" after (or unrung). Times in seconds: the app
            // counts a ring down a second a tick.
            long now = System.currentTimeMillis() / 1000;
            JSONArray members = new JSONArray();
            for (Object item : meeting.getJSONArray("members")) {
                JSONObject member = (JSONObject) item;
                String status = member.getString("status");
                if (!"joining".equals(status)) {
                    JSONObject row = person(member.getString("userId"), member.getString("userName"));
                    row.put("acceptStatus", "joined".equals(status) ? "online" : "left".equals(status) ? "leave" : "notAnswer");
                    members.add(row);
                }
            }
            JSONObject ringing = meeting.getJSONObject("ringing");
            for (Object id : meeting.getJSONArray("invited")) {
                if (find(meeting, (String) id) == null) {
                    JSONObject row = person(request, (String) id);
                    long expire = ringing == null ? 0L : ringing.getLongValue((String) id) / 1000;
                    row.put("acceptStatus", now < expire ? "calling" : "notAnswer");
                    row.put("callExpireTime", expire);
                    members.add(row);
                }
            }
            JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
            answer.put("serverTime", now);
            answer.put("members", members);
            return CalendarRoutes.data(answer);
        }
    }

    private Reply memberState(Request request, String state) {
        JSONObject meeting = byAnyKey(request);
        if (meeting == null) {
            return CalendarRoutes.dataError("404", "No such meeting");
        }
        synchronized (meeting) {
            JSONObject member = find(meeting, CalendarRoutes.accountId(request));
            // An invitee who declines the ring is kept as a member who refused.
            if (member == null && meeting.getJSONArray("invited").contains(CalendarRoutes.accountId(request))) {
                member = person(request, CalendarRoutes.accountId(request));
                meeting.getJSONArray("members").add(member);
            }
            if (member == null) {
                return CalendarRoutes.dataError("403", "not a member of this meeting");
            }
            member.put("status", state);
            // Joined or declined: the others in it are told (a call's caller takes a join as
            // answered, a decline as refused), and the member's ring, answered on this or another
            // device, is taken down.
            if ("joined".equals(state) || "refused".equals(state)) {
                for (Object other : meeting.getJSONArray("members")) {
                    if (other != member && Arrays.asList("joining", "joined").contains(((JSONObject) other).getString("status"))) {
                        Notices.keep(request.records(), ((JSONObject) other).getLongValue("userId"), 50, 50002, "updateMeeting", new JSONObject()
                                .fluentPut("meetingCode", meeting.getString("meetingCode"))
                                .fluentPut("actionType", "joined".equals(state) ? "joinMeeting" : "refuseCalling")
                                .fluentPut("updateInfo", new JSONObject().fluentPut("userId", member.getString("userId"))));
                    }
                }
                cancelRings(request, meeting, member.getString("userId"));
            }
        }
        return CalendarRoutes.data(true);
    }

    /** Ends the meeting for everyone: only its host may, or either side of a call (a hang-up ends it for both). */
    private Reply finish(Request request) {
        JSONObject meeting = byAnyKey(request);
        if (meeting == null) {
            return CalendarRoutes.dataError("404", "No such meeting");
        }
        synchronized (meeting) {
            String me = CalendarRoutes.accountId(request);
            String type = meeting.getString("meetingType");
            boolean callMember = ("voiceCall".equals(type) || "videoCall".equals(type)) && find(meeting, me) != null;
            if (me != null && !me.equals(meeting.getJSONObject("host").getString("userId")) && !callMember) {
                return CalendarRoutes.dataError("403", "only the host ends the meeting");
            }
            // Those still ringing have their ring page taken down.
            cancelRings(request, meeting, null);
            meeting.put("meetingStatus", "finished");
            meeting.put("endTime", System.currentTimeMillis());
            for (Object member : meeting.getJSONArray("members")) {
                ((JSONObject) member).put("status", "left");
            }
        }
        return CalendarRoutes.data(true);
    }

    /** Takes down the meeting's ring pages ("cancelVideo") of those still ringing, or of one account's. */
    private static void cancelRings(Request request, JSONObject meeting, String accountId) {
        for (JSONObject notice : request.records().list(Notices.NOTICES)) {
            JSONObject model = notice.getJSONObject("model");
            JSONObject payload = JSON.parseObject(model.getString("payload"));
            if (Arrays.asList("video", "call").contains(model.getString("bizChannel"))
                    && meeting.getString("meetingId").equals(payload.getString("realMeetingId"))
                    && (accountId == null ? ringing(meeting, notice.getString("accountId")) : accountId.equals(notice.getString("accountId")))) {
                Notices.keep(request.records(), notice.getLongValue("accountId"), "cancelVideo",
                        new JSONObject().fluentPut("canceledWindowIds", Arrays.asList(model.getString("windowId"))));
            }
        }
    }

    /** Takes a finished meeting off the account's history. */
    private Reply removeRecord(Request request) {
        JSONObject meeting = request.records().find(MEETINGS, request.param("meetingId"));
        if (meeting == null) {
            return CalendarRoutes.dataError("404", "No such meeting");
        }
        synchronized (meeting) {
            String me = CalendarRoutes.accountId(request);
            JSONArray hidden = meeting.getJSONArray("hiddenFor");
            if (hidden == null) {
                hidden = new JSONArray();
                meeting.put("hiddenFor", hidden);
            }
            hidden.add(me);
        }
        return CalendarRoutes.data(true);
    }

    /** A phone's ring or call event (IncomingRingManager), kept under "calendar.voipLog" as sent. */
    private Reply voipLog(Request request) {
        JSONObject log = new JSONObject(new LinkedHashMap<String, Object>());
        log.put("userId", CalendarRoutes.accountId(request));
        for (String name : new String[] {"meetingId", "action", "xpn", "extra"}) {
            log.put(name, request.param(name));
        }
        request.records().add("calendar.voipLog", log);
        return CalendarRoutes.data(true);
    }

    private Reply config(Request request) {
        JSONObject meeting = byCode(request);
        if (meeting == null) {
            return CalendarRoutes.dataError("404", "No meeting with this code");
        }
        synchronized (meeting) {
            JSONObject config = new JSONObject(new LinkedHashMap<String, Object>());
            config.put("configMap", meeting.containsKey("configMap") ? meeting.getJSONObject("configMap") : new JSONObject());
            return CalendarRoutes.data(config);
        }
    }

    /** One config switch of a meeting (key, val), kept in its configMap. */
    private Reply updateConfig(Request request) {
        JSONObject meeting = byCode(request);
        if (meeting == null) {
            return CalendarRoutes.dataError("404", "No meeting with this code");
        }
        synchronized (meeting) {
            if (!meeting.containsKey("configMap")) {
                meeting.put("configMap", new JSONObject(new LinkedHashMap<String, Object>()));
            }
            meeting.getJSONObject("configMap").put(request.param("key"), request.param("val"));
            JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
            answer.put("key", request.param("key"));
            answer.put("val", request.param("val"));
            answer.put("meetingUuid", meeting.getString("meetingUuid"));
            return CalendarRoutes.data(answer);
        }
    }

    /** Who may watch the meeting's live (everyone until its host limits it); a save keeps the new range. */
    private Reply visibleRange(Request request, boolean save) {
        JSONObject meeting = byAnyKey(request);
        if (meeting == null) {
            return CalendarRoutes.dataError("404", "No such live stream");
        }
        synchronized (meeting) {
            if (save) {
                JSONObject range = new JSONObject(new LinkedHashMap<String, Object>());
                range.put("isLimited", Boolean.parseBoolean(request.param("isLimited")));
                if (request.param("vals") != null) {
                    range.put("vals", JSON.parseObject(request.param("vals")));
                }
                meeting.put("liveVisibleRange", range);
                return CalendarRoutes.data("true");
            }
            JSONObject range = meeting.getJSONObject("liveVisibleRange");
            if (range == null) {
                range = new JSONObject();
                range.put("isLimited", false);
            }
            return CalendarRoutes.data(range.clone());
        }
    }

    /**
     * The unanswered requests to watch the live of the meeting named (meetingCode), or, with none
     * named (the app names none), of the ongoing meetings the caller hosts.
     */
    private Reply liveApplies(Request request) {
        JSONObject named = byCode(request);
        JSONArray list = new JSONArray();
        for (JSONObject apply : request.records().list(LIVE_APPLIES)) {
            JSONObject meeting = meetingOf(request, apply);
            if (meeting == null || apply.containsKey("applyRes") || (named == null ? !"ongoing".equals(meeting.getString("meetingStatus")) : named != meeting)) {
                continue;
            }
            JSONObject row = new JSONObject(new LinkedHashMap<String, Object>());
            row.put("applyRecId", apply.getString("id"));
            row.put("userId", apply.getString("userId"));
            row.put("userName", apply.getString("userName"));
            list.add(row);
        }
        JSONObject answer = new JSONObject();
        answer.put("approvalList", list);
        return CalendarRoutes.data(answer);
    }

    /** The host's answer (applyRes) to one request (applyRecId), kept on it as sent. */
    private Reply answerLiveApply(Request request) {
        JSONObject apply = request.records().find(LIVE_APPLIES, request.param("applyRecId"));
        if (apply == null || meetingOf(request, apply) == null) {
            return CalendarRoutes.dataError("404", "No such request");
        }
        synchronized (apply) {
            apply.put("applyRes", request.param("applyRes"));
        }
        return CalendarRoutes.data("true");
    }

    /** The meeting of a live request, when the caller hosts it. */
    private static JSONObject meetingOf(Request request, JSONObject apply) {
        for (JSONObject meeting : request.records().list(MEETINGS)) {
            if (meeting.getString("meetingCode").equals(apply.getString("meetingCode"))
                    && meeting.getJSONObject("host").getString("userId").equals(CalendarRoutes.accountId(request))) {
                return meeting;
            }
        }
        return null;
    }

    private Reply liveDetail(Request request) {
        JSONObject meeting = byAnyKey(request);
        if (meeting == null) {
            return CalendarRoutes.dataError("404", "No such live stream");
        }
        synchronized (meeting) {
            JSONObject live = new JSONObject(new LinkedHashMap<String, Object>());
            live.put("liveUuid", meeting.getString("meetingUuid"));
            live.put("meetingCode", meeting.getString("meetingCode"));
            live.put("title", meeting.getString("meetingName"));
            live.put("status", meeting.getString("meetingStatus"));
            live.put("userName", meeting.getJSONObject("host").getString("userName"));
            live.put("pullStreams", streams(meeting));
            return CalendarRoutes.data(live);
        }
    }

    private Reply pullStreams(Request request) {
        JSONObject meeting = byAnyKey(request);
        return meeting == null ? CalendarRoutes.dataError("404", "No such live stream") : CalendarRoutes.data(streams(meeting));
    }

    /** A live's pull streams: the meeting's one clarity, its phone and desktop urls on this server. */
    private static JSONObject streams(JSONObject meeting) {
        String url = "http://" + AppServer.HOST + ":" + AppServer.GATEWAY_PORT + "/gov/live/stream/" + meeting.getString("meetingUuid");
        JSONObject clarity = new JSONObject(new LinkedHashMap<String, Object>());
        clarity.put("code", "origin");
        clarity.put("name", "Original");
        clarity.put("url", url + ".flv");
        clarity.put("pcDesktopUrl", url + "-desktop.flv");
        clarity.put("default", true);
        JSONObject streams = new JSONObject();
        streams.put("pullInfos", new JSONArray(java.util.Collections.singletonList(clarity)));
        return streams;
    }

    private Reply liveMember(Request request, boolean join) {
        JSONObject meeting = byAnyKey(request);
        if (meeting == null) {
            return CalendarRoutes.dataError("404", "No such live stream");
        }
        synchronized (meeting) {
            JSONArray viewers = meeting.getJSONArray("liveViewers");
            if (viewers == null) {
                viewers = new JSONArray();
                meeting.put("liveViewers", viewers);
            }
            String me = CalendarRoutes.accountId(request);
            viewers.remove(me);
            if (join) {
                viewers.add(me);
                // The live's visits: every join counts, a viewer's join again too.
                meeting.put("liveVisits", meeting.getIntValue("liveVisits") + 1);
            }
            JSONObject count = new JSONObject();
            count.put("liveUserNum", viewers.size());
            return CalendarRoutes.data(count);
        }
    }

    /**
     * The screen cast's share info (the RPC path /r/Adaptor/ServerCodeI/queryShareInfo, which the IM
     * engine's RPC stand-in hands here while a server runs): the receiver, a meeting room's screen
     * of the records (kind "calendar.castScreen": its shareCode, ip and devUid), that shows the
     * share code; empty for a code no screen shows, and null when no server runs.
     */
    public static JSONObject shareInfo(String shareCode) {
        AppServer server = AppServer.running();
        if (server == null) {
            return null;
        }
        JSONObject info = new JSONObject(new LinkedHashMap<String, Object>());
        for (JSONObject screen : server.records().list(CAST_SCREENS)) {
            if (screen.getString("shareCode").equalsIgnoreCase(shareCode)) {
                info.put("ip", screen.getString("ip"));
                info.put("devUid", screen.getLong("devUid"));
            }
        }
        return info;
    }

    /** The joining account's member record in the meeting, made on its first join. */
    private static JSONObject member(JSONObject meeting, Request request) {
        String me = CalendarRoutes.accountId(request);
        synchronized (meeting) {
            JSONObject member = find(meeting, me);
            if (member == null) {
                member = person(request, me);
                member.put("memberUuid", UUID.randomUUID().toString());
                member.put("deviceId", request.param("deviceId"));
                meeting.getJSONArray("members").add(member);
            }
            member.put("status", "joining");
            return member;
        }
    }

    /** The create and join reply (CreateMeetingResp): the meeting's keys and this member's uuid. */
    private static JSONObject answer(JSONObject meeting, JSONObject member) {
        JSONObject answer = new JSONObject(new LinkedHashMap<String, Object>());
        for (String key : new String[]{"clientAppId", "meetingAppId", "meetingId", "meetingToken", "meetingDomain",
                "meetingCode", "meetingUuid", "meetingName", "meetingStatus", "host", "creator"}) {
            answer.put(key, meeting.get(key));
        }
        if (member != null) {
            answer.put("memberUuid", member.getString("memberUuid"));
        }
        if (meeting.containsKey("configMap")) {
            answer.put("configMap", meeting.get("configMap"));
        }
        return (JSONObject) JSON.parse(JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect));
    }

    private static boolean involves(JSONObject meeting, String accountId) {
        JSONArray hidden = meeting.getJSONArray("hiddenFor");
        if ((hidden != null && hidden.contains(accountId)) || "prepared".equals(meeting.getString("meetingStatus"))) {
            return false;
        }
        return accountId.equals(meeting.getJSONObject("host").getString("userId"))
                || meeting.getJSONArray("invited").contains(accountId)
                || find(meeting, accountId) != null;
    }

    private static JSONObject find(JSONObject meeting, String accountId) {
        for (Object item : meeting.getJSONArray("members")) {
            String userId = ((JSONObject) item).getString("userId");
            if (userId == null ? accountId == null : userId.equals(accountId)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static JSONObject person(Request request, String accountId) {
        return person(accountId, CalendarRoutes.name(request, accountId));
    }

    private static JSONObject person(String accountId, String name) {
        JSONObject person = new JSONObject(new LinkedHashMap<String, Object>());
        person.put("userId", accountId);
        person.put("userName", name);
        return person;
    }

    private static JSONObject byCode(Request request) {
        String code = request.param("meetingCode");
        if (code == null) {
            return null;
        }
        for (JSONObject meeting : request.records().list(MEETINGS)) {
            if (code.equals(meeting.getString("meetingCode"))) {
                return meeting;
            }
        }
        return null;
    }

    /** The meeting a request names by code, uuid (a live's bizId) or id. */
    private static JSONObject byAnyKey(Request request) {
        JSONObject meeting = byCode(request);
        String uuid = request.param("meetingUuid") != null ? request.param("meetingUuid") : request.param("bizId");
        if (meeting == null && uuid == null) {
            uuid = request.param("liveUuid");
        }
        if (meeting == null && uuid != null) {
            for (JSONObject candidate : request.records().list(MEETINGS)) {
                if (uuid.equals(candidate.getString("meetingUuid"))) {
                    meeting = candidate;
                }
            }
        }
        if (meeting == null && request.param("meetingId") != null) {
            meeting = request.records().find(MEETINGS, request.param("meetingId"));
        }
        return meeting;
    }

    /** A nine-digit code no meeting of these records holds. */
    private String newCode(Records records) {
        while (true) {
            String code = String.valueOf(100_000_000 + random.nextInt(900_000_000));
            boolean taken = false;
            for (JSONObject meeting : records.list(MEETINGS)) {
                taken |= code.equals(meeting.getString("meetingCode"));
            }
            if (!taken) {
                return code;
            }
        }
    }

    private static JSONArray splitMembers(String members) {
        JSONArray ids = new JSONArray();
        if (members == null || members.isEmpty()) {
            return ids;
        }
        if (members.trim().startsWith("[")) {
            for (Object item : JSON.parseArray(members)) {
                ids.add(item instanceof JSONObject ? ((JSONObject) item).getString("userId") : String.valueOf(item));
            }
        } else {
            for (String id : members.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static int parse(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}

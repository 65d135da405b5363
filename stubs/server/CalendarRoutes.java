// Part of the stand-in for the app's server (see AppServer): the calendar's paths. Events are kept
// in the records under "calendar.event" as the schedule the app parses back (calendarId, start and
// end time stamps, the event's subject, location and description, creator, attendees with their
// answers, reminder and repeat rule); each one's operations (created, edited, answered, its attendees
// changed) under "calendar.log" as the app reads its history (calendarId, logContent, logTime); agents under "calendar.agent" (whose calendar, the agent's
// account, its role: agent, reader or applied, its authority and whether that is switched on). The meeting paths are in
// MeetingRoutes and the to-dos in TodoRoutes, registered with these. An event's reminder falls due by
// the clock (the server looks each second): each attendee is then kept a notice (Notices).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/** /calendar/calendarManagement/*, /calendar/scheduleQuery/*, /calendar/agent/*, /calendar/operationRecord/*. */
public class CalendarRoutes implements AppServer.Routes {

    private final MeetingRoutes meetings = new MeetingRoutes();

    static final String EVENTS = "calendar.event";
    static final String AGENTS = "calendar.agent";
    static final String LOGS = "calendar.log";

    @Override
    public void register(AppServer server) {
        server.every(1000, () -> remindDue(server.records()));
        server.on(null, "/calendar/calendarManagement/create", this::create);
        server.on(null, "/calendar/calendarManagement/update", this::update);
        server.on(null, "/calendar/calendarManagement/cancel", this::cancel);
        server.on(null, "/calendar/calendarManagement/getWithoutAttendees", this::get);
        server.on(null, "/calendar/calendarManagement/getAttendeeByPage", this::attendees);
        server.on(null, "/calendar/calendarManagement/confirmConference", this::confirm);
        server.on(null, "/calendar/calendarManagement/updateAttendee", this::updateAttendees);
        server.on(null, "/calendar/scheduleQuery/getSchedule", request -> data(inRange(request)));
        server.on(null, "/calendar/scheduleQuery/downloadSchedule", request -> data(inRange(request)));
        server.on(null, "/calendar/scheduleQuery/hasCalendar", this::daysWithEvents);
        server.on(null, "/calendar/agent/getAgentAuthorityInfo", this::agentInfo);
        server.on(null, "/calendar/agent/getPrincipal", this::principals);
        server.on(null, "/calendar/agent/setMyAgent", this::setAgent);
        server.on(null, "/calendar/agent/setMyCalendarReader", this::setReaders);
        server.on(null, "/calendar/agent/applyForAgency", this::applyForAgency);
        server.on(null, "/calendar/operationRecord/getCalendarLog", this::operationLog);
        meetings.register(server);
        new TodoRoutes().register(server);
    }

    /** The business envelope CallbackAdapter reads, inside the gateway's success envelope. */
    static Reply data(Object value) {
        JSONObject business = new JSONObject(new LinkedHashMap<String, Object>());
        business.put("success", true);
        business.put("data", value);
        return Reply.ok(business);
    }

    /** A refusal in the business envelope: CallbackAdapter hands responseCode and responseMessage on. */
    static Reply dataError(String code, String message) {
        JSONObject business = new JSONObject(new LinkedHashMap<String, Object>());
        business.put("success", false);
        business.put("responseCode", code);
        business.put("responseMessage", message);
        return Reply.ok(business);
    }

    /** The signed-in account's id as text, or null when the request carries no session. */
    static String accountId(Request request) {
        Records.Account account = request.account();
        return account == null ? null : String.valueOf(account.accountId);
    }

    private Reply create(Request request) {
        Long start = timeStamp(request.param("start"));
        Long end = timeStamp(request.param("end"));
        if (start == null || end == null) {
            return dataError("400", "start and end are needed");
        }
        String creatorId = accountId(request);
        if (creatorId == null) {
            creatorId = object(request.param("creator")).getString("accountId");
        }
        List<String> attendeeIds = new ArrayList<>();
        for (Object item : array(request.param("attendees"))) {
            attendeeIds.add(((JSONObject) item).getString("accountId"));
        }
        JSONObject schedule = newSchedule(request.records(), creatorId, object(request.param("event")), start, end,
                request.param("eventType"), attendeeIds);
        schedule.put("videoFlag", Boolean.parseBoolean(request.param("videoFlag")));
        if (schedule.getBooleanValue("videoFlag")) {
            // A video-meeting event books its meeting: the event page shows and joins it by its code.
            JSONArray invited = new JSONArray();
            invited.addAll(attendeeIds);
            JSONObject meeting = meetings.book(request, schedule.getJSONObject("event").getString("subject"), "video", "schedule", invited);
            schedule.getJSONObject("event").put("joinPassword", meeting.getString("meetingCode"));
        }
        if (request.param("reminder") != null) {
            schedule.put("reminder", object(request.param("reminder")));
        }
        if (request.param("recurrence") != null) {
            // Only a repeating schedule has a recurrence id: the app takes one as "repeats".
            schedule.put("recurrenceId", schedule.getString("id"));
            schedule.put("recurrence", object(request.param("recurrence")));
        }
        if (request.param("enclosures") != null) {
            schedule.put("enclosures", array(request.param("enclosures")));
        }
        schedule.put("groupCid", request.param("groupCid"));
        request.records().add(EVENTS, schedule);
        return data(forReader(schedule, creatorId));
    }

    /**
     * An event of the run's starting records, as the create path keeps it: made by the creator, with
     * the attendees not yet answered.
     */
    public static JSONObject addEvent(Records records, Records.Account creator, String subject, long start, long end,
                                      Records.Account... attendees) {
        JSONObject event = new JSONObject(new LinkedHashMap<String, Object>());
        event.put("subject", subject);
        List<String> attendeeIds = new ArrayList<>();
        for (Records.Account attendee : attendees) {
            attendeeIds.add(String.valueOf(attendee.accountId));
        }
        return records.add(EVENTS, newSchedule(records, String.valueOf(creator.accountId), event, start, end, "conference", attendeeIds));
    }

    /** A new schedule with its own id: the creator has accepted, each other attendee is unconfirmed. */
    private static JSONObject newSchedule(Records records, String creatorId, JSONObject event, long start, long end,
                                          String eventType, List<String> attendeeIds) {
        JSONObject schedule = new JSONObject(new LinkedHashMap<String, Object>());
        String id = String.valueOf(records.nextId());
        schedule.put("id", id);
        schedule.put("calendarId", id);
        schedule.put("type", eventType);
        schedule.put("eventType", eventType);
        schedule.put("status", "normal");
        schedule.put("event", event);
        putTimes(schedule, start, end);
        JSONObject creator = new JSONObject(new LinkedHashMap<String, Object>());
        creator.put("accountId", creatorId);
        creator.put("name", name(records, creatorId));
        creator.put("confirmStatus", "accepted");
        schedule.put("creator", creator);
        JSONArray attendees = new JSONArray();
        attendees.add(creator.clone());
        for (String attendeeId : attendeeIds) {
            if (attendeeId != null && !attendeeId.equals(creatorId)) {
                attendees.add(attendee(records, attendeeId));
            }
        }
        schedule.put("attendees", attendees);
        schedule.put("confirmStatus", "accepted");
        count(schedule);
        log(records, id, creatorId, "created the event");
        return schedule;
    }

    private Reply update(Request request) {
        return withSchedule(request, schedule -> {
            if (request.param("event") != null) {
                schedule.put("event", object(request.param("event")));
            }
            Long start = timeStamp(request.param("start"));
            Long end = timeStamp(request.param("end"));
            if (start != null && end != null) {
                putTimes(schedule, start, end);
            }
            if (request.param("eventType") != null) {
                schedule.put("type", request.param("eventType"));
                schedule.put("eventType", request.param("eventType"));
            }
            if (request.param("reminder") != null) {
                schedule.put("reminder", object(request.param("reminder")));
            }
            if (request.param("recurrence") != null) {
                schedule.put("recurrence", object(request.param("recurrence")));
            }
            if (request.param("enclosures") != null) {
                schedule.put("enclosures", array(request.param("enclosures")));
            }
            changeAttendees(request, schedule);
            if (request.param("attendees") != null) {
                JSONArray attendees = new JSONArray();
                String creatorId = schedule.getJSONObject("creator").getString("accountId");
                attendees.add(find(schedule, creatorId));
                for (Object item : array(request.param("attendees"))) {
                    String attendeeId = ((JSONObject) item).getString("accountId");
                    if (attendeeId != null && find(schedule, attendeeId) == null) {
                        attendees.add(attendee(request.records(), attendeeId));
                    } else if (attendeeId != null && !attendeeId.equals(creatorId)) {
                        attendees.add(find(schedule, attendeeId));
                    }
                }
                schedule.put("attendees", attendees);
            }
            count(schedule);
            log(request.records(), schedule.getString("calendarId"), accountId(request), "edited the event");
            return data(forReader(schedule, accountId(request)));
        });
    }

    private Reply cancel(Request request) {
        if (!request.records().remove(EVENTS, request.param("calendarId"))) {
            return dataError("404", "no such schedule");
        }
        return data(true);
    }

    private Reply get(Request request) {
        return withSchedule(request, schedule -> {
            JSONObject answer = forReader(schedule, accountId(request));
            answer.remove("attendees");
            return data(answer);
        });
    }

    /** One page of the attendees (confirmStatus filters; "all" takes every one), from startCursor, pageSize at a time. */
    private Reply attendees(Request request) {
        return withSchedule(request, schedule -> {
            JSONObject page = object(request.param("pageQueryDto"));
            int from = page.getIntValue("startCursor");
            int size = page.containsKey("pageSize") ? page.getIntValue("pageSize") : 20;
            String status = request.param("confirmStatus");
            List<Object> matching = new ArrayList<>();
            for (Object item : schedule.getJSONArray("attendees")) {
                if (status == null || status.isEmpty() || "all".equals(status) || status.equals(((JSONObject) item).getString("confirmStatus"))) {
                    matching.add(item);
                }
            }
            JSONObject result = new JSONObject(new LinkedHashMap<String, Object>());
            int to = Math.min(matching.size(), from + size);
            result.put("modelList", from < to ? new ArrayList<>(matching.subList(from, to)) : new ArrayList<>());
            result.put("hasMore", to < matching.size());
            result.put("cursor", to);
            result.put("totalSize", matching.size());
            return data(result);
        });
    }

    /** The signed-in attendee accepts or refuses: its answer is kept and counted. */
    private Reply confirm(Request request) {
        return withSchedule(request, schedule -> {
            JSONObject attendee = find(schedule, accountId(request));
            if (attendee == null) {
                return dataError("403", "not an attendee of this schedule");
            }
            attendee.put("confirmStatus", request.param("confirmStatus"));
            count(schedule);
            log(request.records(), schedule.getString("calendarId"), accountId(request),
                    "accepted".equals(request.param("confirmStatus")) ? "accepted the invitation"
                    : "rejected".equals(request.param("confirmStatus")) ? "declined the invitation"
                    : "answered " + request.param("confirmStatus"));
            return data(true);
        });
    }

    private Reply updateAttendees(Request request) {
        return withSchedule(request, schedule -> {
            changeAttendees(request, schedule);
            count(schedule);
            log(request.records(), schedule.getString("calendarId"), accountId(request), "changed the participants");
            return data(forReader(schedule, accountId(request)));
        });
    }

    /** One page of the schedule's operations, the latest first, from pageQuery's startCursor, pageSize at a time. */
    private Reply operationLog(Request request) {
        List<JSONObject> logs = new ArrayList<>();
        for (JSONObject log : request.records().list(LOGS)) {
            if (log.getString("calendarId").equals(request.param("calendarId"))) {
                logs.add(0, log);
            }
        }
        JSONObject page = object(request.param("pageQuery"));
        int from = Math.min(logs.size(), page.getIntValue("startCursor"));
        int to = Math.min(logs.size(), from + (page.containsKey("pageSize") ? page.getIntValue("pageSize") : 20));
        JSONObject result = new JSONObject(new LinkedHashMap<String, Object>());
        result.put("data", new ArrayList<>(logs.subList(from, to)));
        result.put("totalSize", logs.size());
        return data(result);
    }

    /** Keeps an operation on the schedule: who did what, and when. */
    private static void log(Records records, String calendarId, String accountId, String operation) {
        JSONObject log = new JSONObject(new LinkedHashMap<String, Object>());
        log.put("calendarId", calendarId);
        log.put("logContent", name(records, accountId) + " " + operation);
        JSONObject time = new JSONObject();
        time.put("timeStamp", System.currentTimeMillis());
        log.put("logTime", time);
        records.add(LOGS, log);
    }

    /** The schedule the request's calendarId names, handed to the action under its lock; a refusal when there is none. */
    private static Reply withSchedule(Request request, Function<JSONObject, Reply> action) {
        JSONObject schedule = request.records().find(EVENTS, request.param("calendarId"));
        if (schedule == null) {
            return dataError("404", "no such schedule");
        }
        synchronized (schedule) {
            return action.apply(schedule);
        }
    }

    /**
     * The schedules of the signed-in account (created or attended) that overlap [start, end); a
     * repeating schedule once for each of its occurrences there.
     */
    private List<JSONObject> inRange(Request request) {
        Long start = timeStamp(request.param("start"));
        Long end = timeStamp(request.param("end"));
        String eventType = request.param("eventType");
        String reader = accountId(request);
        Set<String> confirmStatus = split(request.param("confirmStatus"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject schedule : request.records().list(EVENTS)) {
            synchronized (schedule) {
                // A video meeting is a conference with its meeting: the app's day and list views ask for "conference".
                if ((eventType != null && !eventType.isEmpty() && !eventType.equals(schedule.getString("eventType"))
                        && !("conference".equals(eventType) && "videoMeeting".equals(schedule.getString("eventType"))))
                        || (reader != null && find(schedule, reader) == null)) {
                    continue;
                }
                long first = schedule.getJSONObject("start").getLongValue("timeStamp");
                long length = schedule.getJSONObject("end").getLongValue("timeStamp") - first;
                for (long from : occurrences(schedule, end)) {
                    long to = from + length;
                    if ((start != null && to < start) || (end != null && from >= end)) {
                        continue;
                    }
                    JSONObject answer = forReader(schedule, reader);
                    if (!confirmStatus.isEmpty() && !confirmStatus.contains(answer.getString("confirmStatus"))) {
                        continue;
                    }
                    answer.remove("attendees");
                    putTimes(answer, from, to);
                    found.add(answer);
                }
            }
        }
        found.sort((a, b) -> Long.compare(a.getJSONObject("start").getLongValue("timeStamp"),
                b.getJSONObject("start").getLongValue("timeStamp")));
        return found;
    }

    /** How long before its event's start each reminder of the app's list falls due ("createTime": at once). */
    private static final Map<String, Long> ADVANCES = Map.of("createTime", Long.MAX_VALUE, "startTime", 0L,
            "fiveMinutes", 300_000L, "fifteenMinutes", 900_000L, "halfHour", 1_800_000L, "anHour", 3_600_000L,
            "oneDay", 86_400_000L);

    /**
     * Each reminder of an event not yet over that has fallen due by the clock, once (the event's
     * "reminded" keeps those sent): a "calendar" notice to each attendee, as the app's
     * ScheduleNotificationModel reads it; its page opens from the notice's mobileUrl.
     */
    static void remindDue(Records records) {
        long now = System.currentTimeMillis();
        for (JSONObject schedule : records.list(EVENTS)) {
            synchronized (schedule) {
                JSONObject reminder = schedule.getJSONObject("reminder");
                long start = schedule.getJSONObject("start").getLongValue("timeStamp");
                long end = schedule.getJSONObject("end").getLongValue("timeStamp");
                if (reminder == null || reminder.getJSONArray("reminderList") == null || now >= end) {
                    continue;
                }
                JSONArray reminded = schedule.containsKey("reminded") ? schedule.getJSONArray("reminded") : new JSONArray();
                schedule.put("reminded", reminded);
                for (Object key : reminder.getJSONArray("reminderList")) {
                    Long advance = ADVANCES.get(String.valueOf(key));
                    if (advance == null || now < start - advance || reminded.contains(key)) {
                        continue;
                    }
                    reminded.add(key);
                    JSONObject event = schedule.getJSONObject("event");
                    JSONObject notice = new JSONObject(new LinkedHashMap<String, Object>());
                    notice.put("calendarId", schedule.getString("calendarId"));
                    notice.put("title", event.getString("subject"));
                    notice.put("subject", event.getString("description"));
                    notice.put("startTime", String.valueOf(start));
                    notice.put("endTime", String.valueOf(end));
                    notice.put("location", event.getString("location"));
                    notice.put("joinPassword", event.getString("joinPassword"));
                    notice.put("mobileUrl", "taurus://taurusclient/action/meeting/detail?id=" + schedule.getString("calendarId"));
                    notice.put("windowType", "reminder");
                    for (Object attendee : schedule.getJSONArray("attendees")) {
                        // An event saved without a signed-in creator holds an attendee with no account.
                        String accountId = ((JSONObject) attendee).getString("accountId");
                        if (accountId != null) {
                            Notices.keep(records, Long.parseLong(accountId), "calendar", notice);
                        }
                    }
                }
            }
        }
    }

    /**
     * The starts of the schedule's occurrences before the end (all of them up to its range's end
     * date, at most a year's): the first alone when it doesn't repeat; a repeating one every
     * interval days ("daily"), weeks ("weekly": the start's weekday, the one the app sends in
     * daysOfWeek) or months ("absoluteMonthly") from the first.
     */
    private static List<Long> occurrences(JSONObject schedule, Long end) {
        List<Long> starts = new ArrayList<>();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(schedule.getJSONObject("start").getLongValue("timeStamp"));
        starts.add(next.getTimeInMillis());
        JSONObject recurrence = schedule.getJSONObject("recurrence");
        JSONObject pattern = recurrence == null ? null : recurrence.getJSONObject("pattern");
        if (pattern == null || end == null) {
            return starts;
        }
        int interval = Math.max(1, pattern.getIntValue("interval"));
        int field;
        if ("daily".equals(pattern.getString("type"))) {
            field = Calendar.DAY_OF_MONTH;
        } else if ("weekly".equals(pattern.getString("type"))) {
            field = Calendar.WEEK_OF_YEAR;
        } else if ("absoluteMonthly".equals(pattern.getString("type"))) {
            field = Calendar.MONTH;
        } else {
            return starts;
        }
        JSONObject range = recurrence.getJSONObject("range");
        long last = end;
        if (range != null && "endDate".equals(range.getString("type")) && range.getLong("endDate") != null) {
            // The end date's day is the last one with an occurrence.
            Calendar endDay = Calendar.getInstance();
            endDay.setTimeInMillis(range.getLongValue("endDate"));
            endDay.set(Calendar.HOUR_OF_DAY, 0);
            endDay.set(Calendar.MINUTE, 0);
            endDay.set(Calendar.SECOND, 0);
            endDay.set(Calendar.MILLISECOND, 0);
            endDay.add(Calendar.DAY_OF_MONTH, 1);
            last = Math.min(last, endDay.getTimeInMillis());
        }
        last = Math.min(last, starts.get(0) + 366L * 24 * 3_600_000);
        while (true) {
            next.add(field, interval);
            if (next.getTimeInMillis() >= last) {
                return starts;
            }
            starts.add(next.getTimeInMillis());
        }
    }

    /** The starts of the days in the range on which the account has a schedule, one a day. */
    private Reply daysWithEvents(Request request) {
        Set<Long> days = new LinkedHashSet<>();
        for (JSONObject schedule : inRange(request)) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(schedule.getJSONObject("start").getLongValue("timeStamp"));
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            days.add(day.getTimeInMillis());
        }
        JSONArray times = new JSONArray();
        for (Long day : days) {
            JSONObject time = new JSONObject();
            time.put("timeStamp", day);
            // The schedule loader marks (and stores) each day by its dateTime.
            time.put("dateTime", day);
            times.add(time);
        }
        return data(times);
    }

    /**
     * The signed-in account's authorities on its calendar, one record an authority: the agent's
     * (with whether it is switched on) and the readers' (READ_ONLY), each with its agents.
     */
    private Reply agentInfo(Request request) {
        String me = accountId(request);
        Map<String, JSONObject> records = new LinkedHashMap<>();
        for (JSONObject agent : request.records().list(AGENTS)) {
            if (String.valueOf(agent.get("principal")).equals(me) && !"applied".equals(agent.getString("role"))) {
                String type = agent.getString("authorityType");
                JSONObject record = records.computeIfAbsent(type, key -> {
                    JSONObject created = new JSONObject(new LinkedHashMap<String, Object>());
                    created.put("authorityType", key);
                    created.put("authorityOpenFlag", agent.getBooleanValue("authorityOpenFlag"));
                    created.put("agents", new JSONArray());
                    return created;
                });
                JSONObject shown = new JSONObject(new LinkedHashMap<String, Object>());
                shown.put("accountId", agent.get("accountId"));
                shown.put("displayName", agent.get("name"));
                shown.put("authorityType", type);
                record.getJSONArray("agents").add(shown);
            }
        }
        return data(new ArrayList<>(records.values()));
    }

    /** The accounts whose calendars the signed-in account may keep or read for them. */
    private Reply principals(Request request) {
        String me = accountId(request);
        JSONArray principals = new JSONArray();
        for (JSONObject agent : request.records().list(AGENTS)) {
            if (String.valueOf(agent.get("accountId")).equals(me) && !"applied".equals(agent.getString("role"))) {
                JSONObject principal = new JSONObject(new LinkedHashMap<String, Object>());
                principal.put("accountId", agent.get("principal"));
                principal.put("name", name(request, agent.getString("principal")));
                principal.put("authorityType", agent.getString("authorityType"));
                principals.add(principal);
            }
        }
        return data(principals);
    }

    /**
     * The signed-in account's agent (one at a time): the authority it holds and whether that is
     * switched on; an agent with no account removes it.
     */
    private Reply setAgent(Request request) {
        String me = accountId(request);
        for (JSONObject agent : request.records().list(AGENTS)) {
            if (String.valueOf(agent.get("principal")).equals(me) && "agent".equals(agent.getString("role"))) {
                request.records().remove(AGENTS, agent.get("id"));
            }
        }
        JSONObject chosen = object(request.param("agent"));
        if (chosen.getString("accountId") != null) {
            keepAgent(request, me, chosen.getString("accountId"), "agent", request.param("authorityType"),
                    Boolean.parseBoolean(request.param("authorityOpenFlag")));
        }
        return data(true);
    }

    /** The signed-in account's calendar readers: those in agentAdd added, those in agentDel removed. */
    private Reply setReaders(Request request) {
        String me = accountId(request);
        Set<String> removed = new HashSet<>();
        for (Object item : array(request.param("agentDel"))) {
            removed.add(((JSONObject) item).getString("accountId"));
        }
        for (JSONObject agent : request.records().list(AGENTS)) {
            if (String.valueOf(agent.get("principal")).equals(me) && "reader".equals(agent.getString("role"))
                    && removed.contains(agent.getString("accountId"))) {
                request.records().remove(AGENTS, agent.get("id"));
            }
        }
        for (Object item : array(request.param("agentAdd"))) {
            keepAgent(request, me, ((JSONObject) item).getString("accountId"), "reader", "READ_ONLY", true);
        }
        return data(true);
    }

    /** An application of the signed-in account to become the principal's agent with the authority. */
    private Reply applyForAgency(Request request) {
        String principal = object(request.param("principal")).getString("accountId");
        if (principal == null) {
            return dataError("400", "no principal");
        }
        keepAgent(request, principal, accountId(request), "applied", request.param("authorityType"), false);
        return data(true);
    }

    private static void keepAgent(Request request, String principal, String accountId, String role, String authorityType,
                                  boolean open) {
        JSONObject agent = new JSONObject(new LinkedHashMap<String, Object>());
        agent.put("principal", principal);
        agent.put("accountId", accountId);
        agent.put("name", name(request, accountId));
        agent.put("role", role);
        agent.put("authorityType", authorityType);
        agent.put("authorityOpenFlag", open);
        request.records().add(AGENTS, agent);
    }

    private static void changeAttendees(Request request, JSONObject schedule) {
        JSONArray attendees = schedule.getJSONArray("attendees");
        for (Object item : array(request.param("attendeesAdd"))) {
            String attendeeId = ((JSONObject) item).getString("accountId");
            if (attendeeId != null && find(schedule, attendeeId) == null) {
                attendees.add(attendee(request.records(), attendeeId));
            }
        }
        for (Object item : array(request.param("attendeesDel"))) {
            JSONObject attendee = find(schedule, ((JSONObject) item).getString("accountId"));
            String creatorId = schedule.getJSONObject("creator").getString("accountId");
            if (attendee != null && !attendee.getString("accountId").equals(creatorId)) {
                attendees.remove(attendee);
            }
        }
    }

    /**
     * The schedule as one account sees it: its state by the clock (event.meetingStatus), its own
     * answer, the counts of the others', and on whose calendar it is (agentInfo: the reader's own,
     * MINE, with the reader as its agent).
     */
    private static JSONObject forReader(JSONObject schedule, String reader) {
        JSONObject answer = (JSONObject) JSON.parse(JSON.toJSONString(schedule, SerializerFeature.DisableCircularReferenceDetect));
        JSONObject event = answer.getJSONObject("event");
        if (event != null) {
            long now = System.currentTimeMillis();
            event.put("meetingStatus", "cancelled".equals(answer.getString("status")) ? "cancelled"
                    : now < answer.getJSONObject("start").getLongValue("timeStamp") ? "notStarted"
                    : now < answer.getJSONObject("end").getLongValue("timeStamp") ? "inProgress" : "alreadyOver");
        }
        JSONObject attendee = reader == null ? null : find(schedule, reader);
        if (attendee != null) {
            answer.put("confirmStatus", attendee.getString("confirmStatus"));
            JSONObject agent = new JSONObject(new LinkedHashMap<String, Object>());
            agent.put("accountId", reader);
            agent.put("displayName", attendee.getString(attendee.containsKey("displayName") ? "displayName" : "name"));
            JSONObject agentInfo = new JSONObject(new LinkedHashMap<String, Object>());
            agentInfo.put("agentType", "MINE");
            agentInfo.put("agent", agent);
            answer.put("agentInfo", agentInfo);
        }
        return answer;
    }

    private static void count(JSONObject schedule) {
        int accepted = 0;
        int rejected = 0;
        int unconfirmed = 0;
        JSONArray attendees = schedule.getJSONArray("attendees");
        for (Object item : attendees) {
            String status = ((JSONObject) item).getString("confirmStatus");
            if ("accepted".equals(status)) {
                accepted++;
            } else if ("rejected".equals(status)) {
                rejected++;
            } else {
                unconfirmed++;
            }
        }
        schedule.put("attendeeNum", attendees.size());
        schedule.put("acceptedNum", accepted);
        schedule.put("rejectedNum", rejected);
        schedule.put("unconfirmedNum", unconfirmed);
    }

    private static JSONObject find(JSONObject schedule, String accountId) {
        if (accountId == null) {
            return null;
        }
        for (Object item : schedule.getJSONArray("attendees")) {
            if (accountId.equals(((JSONObject) item).getString("accountId"))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static JSONObject attendee(Records records, String accountId) {
        JSONObject attendee = new JSONObject(new LinkedHashMap<String, Object>());
        attendee.put("accountId", accountId);
        attendee.put("displayName", name(records, accountId));
        attendee.put("attendeeType", "user");
        attendee.put("confirmStatus", "unconfirmed");
        return attendee;
    }

    /** The name of the account's staff record, or null for an account the server doesn't hold. */
    static String name(Request request, String accountId) {
        return name(request.records(), accountId);
    }

    private static String name(Records records, String accountId) {
        try {
            Records.Account account = accountId == null ? null : records.accountById(Long.parseLong(accountId));
            return account == null ? null : account.staff.name;
        } catch (NumberFormatException notAnId) {
            return null;
        }
    }

    private static void putTimes(JSONObject schedule, long start, long end) {
        JSONObject startTime = new JSONObject();
        startTime.put("timeStamp", start);
        JSONObject endTime = new JSONObject();
        endTime.put("timeStamp", end);
        schedule.put("start", startTime);
        schedule.put("end", endTime);
    }

    /** {"timeStamp":123} or {"timeStamp":"123"}, as the app sends a time; null for none. */
    private static Long timeStamp(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        JSONObject time = JSON.parseObject(value);
        return time == null || time.get("timeStamp") == null ? null : time.getLong("timeStamp");
    }

    private static JSONObject object(String value) {
        JSONObject parsed = value == null || value.isEmpty() ? null : JSON.parseObject(value);
        return parsed == null ? new JSONObject() : parsed;
    }

    private static JSONArray array(String value) {
        JSONArray parsed = value == null || value.isEmpty() ? null : JSON.parseArray(value);
        return parsed == null ? new JSONArray() : parsed;
    }

    private static Set<String> split(String value) {
        Set<String> parts = new LinkedHashSet<>();
        if (value != null) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) {
                    parts.add(part.trim());
                }
            }
        }
        return parts;
    }
}

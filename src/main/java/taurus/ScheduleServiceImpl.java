/*
 * Builds and sends HTTP requests for calendar schedules: it creates, updates, cancels, searches
 * and shares schedules, pages through attendees, confirms conferences and dismisses notification
 * windows. Each public method fills a NetworkRequest.Builder with a path under the base URL held
 * in apiBaseUrl. Nested values such as times, principals, reminders, recurrence rules and attendee
 * lists are turned into JSON strings with fastjson and added as single parameters. Most methods
 * send through the NetworkRequester service and wrap the caller's SignCallback in a
 * CallbackAdapter, returning the Cancelable it hands back. queryAttendees and updateAttendee place
 * an inner callback in between that reshapes the result before it reaches the caller. apiBaseUrl
 * is the only field, so the methods share no other state and need no call order.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.todo.bean.todo.TodoAttachment;
import com.alibaba.taurus.todo.bean.todo.TodoNotificationSelectedBean;
import com.alibaba.taurus.todo.bean.todo.TodoNotificationType;
import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.core.TodoCursorPageResult;
import com.alibaba.taurus.todo.core.entities.EnclosureFile;
import com.alibaba.taurus.todo.core.entities.MeetingAttend;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.todo.model.AttendeeQueryCondition;
import com.alibaba.taurus.todo.model.AttendeeUpdateCondition;
import com.alibaba.taurus.todo.model.OrganizeMember;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.ScheduleSearchCondition;
import com.alibaba.taurus.todo.model.ScheduleTime;
import com.alibaba.taurus.todo.model.SystemModel;
import com.alibaba.taurus.todo.model.agency.Principal;
import com.alibaba.taurus.todo.model.agency.param.ScheduleProgrammeParam;

import java.util.ArrayList;
import java.util.List;

public class ScheduleServiceImpl implements ScheduleApi {
    /**
     * Resolved once, when the instance is built, by chaining ConfigService, its environment and
     * getBaseUrl(2), the same lookup queryScheduleStatus makes on each call. ConfigService must
     * already be registered with TaurusSdk when this class is created, because nothing in the
     * chain is null-checked.
     */
    private final String apiBaseUrl = TaurusSdk.getService(ConfigService.class).getEnvironment().getBaseUrl(2);

    @Override
    public Cancelable createScheduleForAgent(String calendarId, String recurrenceId, String eventType, String agentType, Principal principal, SignCallback<Schedule> signCallback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/calendarManagement/getWithoutAttendees");
        requestBuilder.addParam("calendarId", calendarId);
        requestBuilder.addParam("recurrenceId", recurrenceId);
        // agentType is sent only together with a principal, so a null principal drops both fields
        // even when agentType is set.
        if (principal != null) {
            requestBuilder.addParam("agentType", agentType);
            requestBuilder.addParam("principal", JSON.toJSONString(principal));
        }
        return networkRequester.request(requestBuilder.build(), new CallbackAdapter(signCallback));
    }

    @Override
    public Cancelable searchSchedules(ScheduleSearchCondition scheduleSearchCondition, SignCallback<List<Schedule>> signCallback) {
        int j = 0;
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/scheduleQuery/getSchedule");
        JSONObject startTime = new JSONObject();
        // Each bound is wrapped as its own one-field object, so start goes out as a string like
        // {"timeStamp":...} holding whatever value the getter returns.
        startTime.put("timeStamp", scheduleSearchCondition.getStartTimeStamp());
        requestBuilder.addParam("start", startTime.toJSONString());
        JSONObject endTime = new JSONObject();
        endTime.put("timeStamp", scheduleSearchCondition.getEndTimeStamp());
        requestBuilder.addParam("end", endTime.toJSONString());
        // Only the first entry of types is sent. A list of two event types sends just the first as
        // eventType, and a null or empty list omits the parameter.
        if (scheduleSearchCondition.getTypes() != null && !scheduleSearchCondition.getTypes().isEmpty()) {
            requestBuilder.addParam("eventType", scheduleSearchCondition.getTypes().get(0));
        }
        // agentType is added even when it is null. principal, by contrast, is skipped when it is
        // null.
        requestBuilder.addParam("agentType", scheduleSearchCondition.getAgentType());
        if (scheduleSearchCondition.getPrincipal() != null) {
            requestBuilder.addParam("principal", JSON.toJSONString(scheduleSearchCondition.getPrincipal()));
        }
        // Joins the statuses with commas and adds no trailing comma. A list of 1, 2 and 3 becomes
        // "1,2,3", and a single entry 5 becomes "5". A null or empty list leaves conferenceStatus
        // out of the request.
        StringBuilder statusList = new StringBuilder();
        if (scheduleSearchCondition.getStatus() != null && scheduleSearchCondition.getStatus().size() > 0) {
            int i = 0;
            while (i < scheduleSearchCondition.getStatus().size()) {
                statusList.append(scheduleSearchCondition.getStatus().get(i));
                if (i != scheduleSearchCondition.getStatus().size() - 1) {
                    statusList.append(",");
                }
                i++;
            }
            requestBuilder.addParam("conferenceStatus", statusList.toString());
        }
        StringBuilder confirmStatusList = new StringBuilder();
        // Same join as conferenceStatus, applied to confirmation statuses and sent as
        // confirmStatus.
        if (scheduleSearchCondition.getConfirmStatus() != null && scheduleSearchCondition.getConfirmStatus().size() > 0) {
            while (j < scheduleSearchCondition.getConfirmStatus().size()) {
                confirmStatusList.append(scheduleSearchCondition.getConfirmStatus().get(j));
                if (j != scheduleSearchCondition.getConfirmStatus().size() - 1) {
                    confirmStatusList.append(",");
                }
                j++;
            }
            requestBuilder.addParam("confirmStatus", confirmStatusList.toString());
        }
        return networkRequester.request(requestBuilder.build(), new CallbackAdapter(signCallback));
    }

    @Override
    public Cancelable queryAttendees(AttendeeQueryCondition attendeeQueryCondition, final SignCallback<PagedList<Attendee>> signCallback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/calendarManagement/getAttendeeByPage");
        // With a null condition, only the path is sent, with no parameters at all.
        if (attendeeQueryCondition != null) {
            requestBuilder.addParam("confirmStatus", attendeeQueryCondition.confirmStatus);
            requestBuilder.addParam("calendarId", String.valueOf(attendeeQueryCondition.calendarId));
            // The paging settings travel as one JSON string, pageQueryDto. For example, cursor 0,
            // page size 20 and returnTotalSize true give
            // {"startCursor":0,"pageSize":20,"returnTotalSize":true}.
            JSONObject pageQuery = new JSONObject();
            pageQuery.put("startCursor", Long.valueOf(attendeeQueryCondition.startCursor));
            pageQuery.put("pageSize", Integer.valueOf(attendeeQueryCondition.pageSize));
            pageQuery.put("returnTotalSize", Boolean.valueOf(attendeeQueryCondition.returnTotalSize));
            requestBuilder.addParam("pageQueryDto", pageQuery.toJSONString());
            // agentType and principal are added only when non-empty. The principal object is built
            // from the account id alone, with no other principal fields.
            if (!TextUtils.isEmpty(attendeeQueryCondition.agentType)) {
                requestBuilder.addParam("agentType", attendeeQueryCondition.agentType);
            }
            if (!TextUtils.isEmpty(attendeeQueryCondition.principalAccountId)) {
                JSONObject principalJson = new JSONObject();
                principalJson.put("accountId", attendeeQueryCondition.principalAccountId);
                requestBuilder.addParam("principal", principalJson.toJSONString());
            }
        }
        // Converts the raw cursor page into a paged list of attendees
        SignCallback<TodoCursorPageResult<JSONObject>> pageCallback = new SignCallback<TodoCursorPageResult<JSONObject>>() {

            @Override
            public void onError(ApiError apiError) {
                // Server and network errors are passed on unchanged. A null signCallback just
                // swallows them.
                if (signCallback != null) {
                    signCallback.onError(apiError);
                }
            }

            // A null page result calls neither onSuccess nor onError on the caller's callback.
            // An empty or missing model list leaves the items of the PagedList unset, while
            // hasMore and the cursor are still copied.
            public void onSuccess(TodoCursorPageResult<JSONObject> todoCursorPageResult) {
                if (signCallback != null && todoCursorPageResult != null) {
                    PagedList<Attendee> pagedList = new PagedList<>();
                    if (!(todoCursorPageResult.getModelList() == null || todoCursorPageResult.getModelList().size() <= 0)) {
                        ArrayList attendees = new ArrayList();
                        for (int i = 0; i < todoCursorPageResult.getModelList().size(); i++) {
                            // Converts each raw JSON object with parseAttendee in server order, so
                            // the items keep the server's ordering.
                            attendees.add(ScheduleServiceImpl.this.parseAttendee(todoCursorPageResult.getModelList().get(i)));
                        }
                        pagedList.setItems(attendees);
                    }
                    pagedList.setHasMore(todoCursorPageResult.isHasMore());
                    // The cursor returned by the server is stored as the page of the PagedList,
                    // alongside the hasMore flag.
                    pagedList.setPage(todoCursorPageResult.getCursor());
                    signCallback.onSuccess(pagedList);
                }
            }
        };
        // The request is typed by the inner page callback rather than by signCallback, so
        // CallbackAdapter decodes the body as a cursor page of JSON objects.
        return networkRequester.request(requestBuilder.build(), new CallbackAdapter(pageCallback));
    }

    @Override
    public Cancelable searchScheduleTimes(ScheduleSearchCondition scheduleSearchCondition, SignCallback<List<ScheduleTime>> signCallback) {
        int j = 0;
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/scheduleQuery/hasCalendar");
        JSONObject startTime = new JSONObject();
        startTime.put("timeStamp", scheduleSearchCondition.getStartTimeStamp());
        requestBuilder.addParam("start", startTime.toJSONString());
        JSONObject endTime = new JSONObject();
        endTime.put("timeStamp", scheduleSearchCondition.getEndTimeStamp());
        requestBuilder.addParam("end", endTime.toJSONString());
        requestBuilder.addParam("agentType", scheduleSearchCondition.getAgentType());
        if (scheduleSearchCondition.getPrincipal() != null) {
            requestBuilder.addParam("principal", JSON.toJSONString(scheduleSearchCondition.getPrincipal()));
        }
        if (scheduleSearchCondition.getTypes() != null && !scheduleSearchCondition.getTypes().isEmpty()) {
            requestBuilder.addParam("eventType", scheduleSearchCondition.getTypes().get(0));
        }
        StringBuilder statusList = new StringBuilder();
        // Comma join with no trailing comma, as in searchSchedules. Statuses 1 and 2 give "1,2".
        if (scheduleSearchCondition.getStatus() != null && scheduleSearchCondition.getStatus().size() > 0) {
            int i = 0;
            while (i < scheduleSearchCondition.getStatus().size()) {
                statusList.append(scheduleSearchCondition.getStatus().get(i));
                if (i != scheduleSearchCondition.getStatus().size() - 1) {
                    statusList.append(",");
                }
                i++;
            }
            requestBuilder.addParam("conferenceStatus", statusList.toString());
        }
        StringBuilder confirmStatusList = new StringBuilder();
        // The confirmStatus join uses the j counter declared at the top of the method.
        if (scheduleSearchCondition.getConfirmStatus() != null && scheduleSearchCondition.getConfirmStatus().size() > 0) {
            while (j < scheduleSearchCondition.getConfirmStatus().size()) {
                confirmStatusList.append(scheduleSearchCondition.getConfirmStatus().get(j));
                if (j != scheduleSearchCondition.getConfirmStatus().size() - 1) {
                    confirmStatusList.append(",");
                }
                j++;
            }
            requestBuilder.addParam("confirmStatus", confirmStatusList.toString());
        }
        return networkRequester.request(requestBuilder.build(), new CallbackAdapter(signCallback));
    }

    @Override
    public Cancelable saveSchedule(TodoSchedule todoSchedule, SignCallback<Schedule> signCallback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        if (networkRequester == null) {
            return null;
        }
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/calendarManagement/create");
        if (todoSchedule != null) {
            if (todoSchedule.mCreator != null) {
                addCreatorParam(todoSchedule.mCreator.accountId, requestBuilder);
            }
            // Start and end go through the helpers, which send the timestamp as a decimal string
            // inside a timeStamp object.
            addStartTimeParam(todoSchedule.mStartTime, requestBuilder);
            addEndTimeParam(todoSchedule.mEndTime, requestBuilder);
            JSONObject event = new JSONObject();
            // Location, title and description are grouped into one event object rather than sent
            // as separate parameters.
            event.put("location", todoSchedule.mScheduleLocation);
            event.put("subject", todoSchedule.mScheduleTitle);
            event.put("description", todoSchedule.mScheduleDesc);
            requestBuilder.addParam("event", event.toJSONString());
            // videoFlag is true only when the event type equals "videoMeeting". mScheduleEventType
            // must be non-null here, or equals throws a NullPointerException.
            requestBuilder.addParam("videoFlag", todoSchedule.mScheduleEventType.equals("videoMeeting"));
            requestBuilder.addParam("eventType", todoSchedule.mScheduleEventType);
            if (todoSchedule.mAttendUsers != null && todoSchedule.mAttendUsers.size() > 0) {
                // Each attendee is reduced to a MeetingAttend built from its account id alone. The
                // list is serialized, reparsed as a JSONArray and serialized again into the
                // attendees string.
                ArrayList meetingAttends = new ArrayList();
                for (TodoStaff todoStaff : todoSchedule.mAttendUsers) {
                    meetingAttends.add(new MeetingAttend(todoStaff.accountId));
                }
                requestBuilder.addParam("attendees", JSONArray.parseArray(JSON.toJSONString(meetingAttends)).toJSONString());
                // singleNotifyFlag is sent only when there are attendees, so a schedule without
                // attendees never carries it.
                requestBuilder.addParam("singleNotifyFlag", String.valueOf(todoSchedule.isSendNotify));
            }
            if (todoSchedule.mNotification != null) {
                JSONObject reminder = new JSONObject();
                reminder.put("reminderRule", todoSchedule.mNotification.getRemindRule());
                // The reminder object carries the rule, the key of the chosen way and a list of
                // notification type keys.
                reminder.put("reminderType", todoSchedule.mNotification.way.key);
                JSONArray reminderList = new JSONArray();
                for (TodoNotificationSelectedBean todoNotificationSelectedBean : todoSchedule.mNotification.notificationTypes) {
                    // Drops the NO_NOTIFICATION entry and any unselected type. A selected
                    // NO_NOTIFICATION plus one other selected type yields a reminderList holding
                    // only the other type's key. With nothing else selected, the list is empty but
                    // reminder is still sent.
                    if (todoNotificationSelectedBean.type != TodoNotificationType.NO_NOTIFICATION && todoNotificationSelectedBean.isSelected()) {
                        reminderList.add(todoNotificationSelectedBean.type.key);
                    }
                }
                reminder.put("reminderList", reminderList);
                requestBuilder.addParam("reminder", reminder.toJSONString());
            }
            if (todoSchedule.mTodoAttachments != null && todoSchedule.mTodoAttachments.size() > 0) {
                JSONArray enclosures = new JSONArray();
                for (TodoAttachment todoAttachment : todoSchedule.mTodoAttachments) {
                    // Attachments still uploading are left out. If every attachment is uploading,
                    // enclosures is still sent as an empty array.
                    if (!todoAttachment.isUploading) {
                        EnclosureFile enclosureFile = new EnclosureFile();
                        enclosureFile.fileId = todoAttachment.mediaId;
                        enclosureFile.fileName = todoAttachment.fileName;
                        // fileSize is turned into a string here, and each attachment's media id
                        // becomes the enclosure's fileId.
                        enclosureFile.fileSize = String.valueOf(todoAttachment.fileSize);
                        enclosureFile.fileType = todoAttachment.fileType;
                        enclosureFile.dentryId = todoAttachment.dentryId;
                        enclosureFile.spaceId = todoAttachment.spaceId;
                        enclosures.add(enclosureFile);
                    }
                }
                requestBuilder.addParam("enclosures", enclosures.toJSONString());
            }
            // sortedFlag is true when mFormerAttend has any entries. mFormerAttend must be
            // non-null, because size() is called on it directly.
            requestBuilder.addParam("sortedFlag", todoSchedule.mFormerAttend.size() > 0);
        }
        // groupCid is added only for a non-empty cid.
        if (!TextUtils.isEmpty(todoSchedule.mCid)) {
            requestBuilder.addParam("groupCid", todoSchedule.mCid);
        }
        // Builds a recurrence rule from repeatItem. Every pattern has type and interval, weekly
        // adds daysOfWeek, absoluteMonthly adds dayOfMonth, and other types add nothing more. For
        // example, weekly with interval 2 gives pattern
        // {"type":"weekly","interval":2,"daysOfWeek":...}. The range object carries only
        // rangeType.
        if (todoSchedule.repeatItem != null) {
            JSONObject recurrence = new JSONObject();
            JSONObject pattern = new JSONObject();
            pattern.put("type", todoSchedule.repeatItem.type);
            pattern.put("interval", todoSchedule.repeatItem.interval);
            // repeatItem.type must be non-null, since equals is called on it.
            if (todoSchedule.repeatItem.type.equals("weekly")) {
                pattern.put("daysOfWeek", todoSchedule.getWeekOfDay());
            } else if (todoSchedule.repeatItem.type.equals("absoluteMonthly")) {
                pattern.put("dayOfMonth", Integer.valueOf(todoSchedule.getMonthOfDay()));
            }
            recurrence.put("pattern", pattern);
            JSONObject range = new JSONObject();
            range.put("type", todoSchedule.repeatItem.rangeType);
            recurrence.put("range", range);
            requestBuilder.addParam("recurrence", recurrence.toJSONString());
        }
        return networkRequester.request(requestBuilder.build(), new CallbackAdapter(signCallback));
    }

    @Override
    public Cancelable updateSchedule(TodoSchedule todoSchedule, SignCallback<Schedule> signCallback) {
        List<Attendee> attendeesToRemove;
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        if (networkRequester == null) {
            return null;
        }
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/calendarManagement/update");
        if (todoSchedule != null) {
            if (todoSchedule.mCreator != null) {
                addCreatorParam(todoSchedule.mCreator.accountId, requestBuilder);
            }
            addStartTimeParam(todoSchedule.mStartTime, requestBuilder);
            addEndTimeParam(todoSchedule.mEndTime, requestBuilder);
            JSONObject event = new JSONObject();
            event.put("location", todoSchedule.mScheduleLocation);
            event.put("subject", todoSchedule.mScheduleTitle);
            event.put("description", todoSchedule.mScheduleDesc);
            requestBuilder.addParam("event", event.toJSONString());
            requestBuilder.addParam("eventType", todoSchedule.mScheduleEventType);
            requestBuilder.addParam("needReminder", String.valueOf(todoSchedule.needNotify));
            requestBuilder.addParam("calendarId", todoSchedule.mCalendarId);
            // Unlike saveSchedule, videoFlag comes from the stored mVideoFlag instead of being
            // derived from the event type.
            requestBuilder.addParam("videoFlag", todoSchedule.mVideoFlag);
            if (!(todoSchedule.mAttendUsers == null || todoSchedule.mAttendUsers.size() <= 0)) {
                ArrayList meetingAttends = new ArrayList();
                for (int i = 0; i < todoSchedule.mAttendUsers.size(); i++) {
                    // Each attendee also carries its list position as a string, so the third user
                    // gets "2" and the server can keep the entered order.
                    meetingAttends.add(new MeetingAttend(todoSchedule.mAttendUsers.get(i).accountId, String.valueOf(i)));
                }
                requestBuilder.addParam("attendees", JSONArray.parseArray(JSON.toJSONString(meetingAttends)).toJSONString());
            }
            requestBuilder.addParam("sortedFlag", todoSchedule.mFormerAttend.size() > 0);
            // Agent details are sent only when agent info exists. The principal is built from the
            // agent user's account id, name, avatar and authorityType, and is added only when that
            // user is present.
            if (todoSchedule.mTodoAgentInfo != null) {
                requestBuilder.addParam("agentType", todoSchedule.mTodoAgentInfo.agentType);
                if (todoSchedule.mTodoAgentInfo.todoUser != null) {
                    TodoStaff todoStaff = todoSchedule.mTodoAgentInfo.todoUser;
                    requestBuilder.addParam("principal", JSON.toJSONString(new Principal(todoStaff.getAccountId(), todoStaff.getName(), todoStaff.getAvatar(), todoStaff.authorityType)));
                }
            }
            // The add and delete lists are converted to Attendee objects only when present, and
            // null lists stay null. Each list is added as a parameter only when
            // ListUtils2.isNotEmpty accepts it.
            List<Attendee> attendeesToAdd = todoSchedule.attendeesAdd != null ? ListUtils2.toAttendees(todoSchedule.attendeesAdd) : null;
            if (todoSchedule.attendeesDel != null) {
                attendeesToRemove = ListUtils2.toAttendees(todoSchedule.attendeesDel);
            } else {
                attendeesToRemove = null;
            }
            if (ListUtils2.isNotEmpty(attendeesToAdd)) {
                requestBuilder.addParam("attendeesAdd", JSONArray.parseArray(JSON.toJSONString(attendeesToAdd)).toJSONString());
            }
            if (ListUtils2.isNotEmpty(attendeesToRemove)) {
                requestBuilder.addParam("attendeesDel", JSONArray.parseArray(JSON.toJSONString(attendeesToRemove)).toJSONString());
            }
            if (todoSchedule.mNotification != null) {
                JSONObject reminder = new JSONObject();
                reminder.put("reminderRule", todoSchedule.mNotification.getRemindRule());
                reminder.put("reminderType", todoSchedule.mNotification.way.key);
                JSONArray reminderList = new JSONArray();
                for (TodoNotificationSelectedBean todoNotificationSelectedBean : todoSchedule.mNotification.notificationTypes) {
                    if (todoNotificationSelectedBean.type != TodoNotificationType.NO_NOTIFICATION && todoNotificationSelectedBean.isSelected()) {
                        reminderList.add(todoNotificationSelectedBean.type.key);
                    }
                }
                reminder.put("reminderList", reminderList);
                requestBuilder.addParam("reminder", reminder.toJSONString());
            }
            if (todoSchedule.mTodoAttachments != null && todoSchedule.mTodoAttachments.size() > 0) {
                JSONArray enclosures = new JSONArray();
                for (TodoAttachment todoAttachment : todoSchedule.mTodoAttachments) {
                    if (!todoAttachment.isUploading) {
                        EnclosureFile enclosureFile = new EnclosureFile();
                        enclosureFile.fileId = todoAttachment.mediaId;
                        enclosureFile.fileName = todoAttachment.fileName;
                        // Here fileSize is assigned as it stands, without the String.valueOf used
                        // in saveSchedule.
                        enclosureFile.fileSize = todoAttachment.fileSize;
                        enclosureFile.fileType = todoAttachment.fileType;
                        enclosureFile.spaceId = todoAttachment.spaceId;
                        enclosureFile.dentryId = todoAttachment.dentryId;
                        enclosures.add(enclosureFile);
                    }
                }
                requestBuilder.addParam("enclosures", enclosures.toJSONString());
            }
            // Recurrence fields are sent only when both a non-empty recurrenceId and a repeatItem
            // exist. In that case the scope is set to "TAIL" together with the recurrenceId and
            // the same pattern and range layout that saveSchedule builds.
            if (!TextUtils.isEmpty(todoSchedule.recurrenceId) && todoSchedule.repeatItem != null) {
                requestBuilder.addParam("scope", "TAIL");
                requestBuilder.addParam("recurrenceId", todoSchedule.recurrenceId);
                JSONObject recurrence = new JSONObject();
                JSONObject pattern = new JSONObject();
                pattern.put("type", todoSchedule.repeatItem.type);
                pattern.put("interval", todoSchedule.repeatItem.interval);
                if (todoSchedule.repeatItem.type.equals("weekly")) {
                    pattern.put("daysOfWeek", todoSchedule.getWeekOfDay());
                } else if (todoSchedule.repeatItem.type.equals("absoluteMonthly")) {
                    pattern.put("dayOfMonth", Integer.valueOf(todoSchedule.getMonthOfDay()));
                }
                recurrence.put("pattern", pattern);
                JSONObject range = new JSONObject();
                range.put("type", todoSchedule.repeatItem.rangeType);
                recurrence.put("range", range);
                requestBuilder.addParam("recurrence", recurrence.toJSONString());
            }
        }
        return networkRequester.request(requestBuilder.build(), new CallbackAdapter(signCallback));
    }

    @Override
    public Cancelable deleteSchedule(Schedule schedule, SignCallback<Boolean> signCallback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/calendarManagement/cancel");
        if (schedule != null) {
            requestBuilder.addParam("needReminder", String.valueOf(schedule.needNotify));
            // calendarId is passed through String.valueOf before it is added.
            requestBuilder.addParam("calendarId", String.valueOf(schedule.calendarId));
            requestBuilder.addParam("eventType", schedule.type);
            // agentType is sent when agent info exists. principal is serialized whole, and only
            // when it is non-null.
            if (schedule.agentInfo != null) {
                requestBuilder.addParam("agentType", schedule.agentInfo.agentType);
                if (schedule.agentInfo.principal != null) {
                    requestBuilder.addParam("principal", JSON.toJSONString(schedule.agentInfo.principal));
                }
            }
            // Scope "TAIL" and the recurrenceId are added for every non-null schedule, even one
            // whose recurrenceId is empty.
            requestBuilder.addParam("scope", "TAIL");
            requestBuilder.addParam("recurrenceId", schedule.recurrenceId);
        }
        return networkRequester.request(requestBuilder.build(), new CallbackAdapter(signCallback));
    }

    @Override
    public Cancelable updateAttendee(AttendeeUpdateCondition attendeeUpdateCondition, final SignCallback<String> signCallback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/calendarManagement/updateAttendee");
        if (attendeeUpdateCondition != null) {
            requestBuilder.addParam("calendarId", attendeeUpdateCondition.calendarId);
            requestBuilder.addParam("recurrenceId", attendeeUpdateCondition.recurrenceId);
            requestBuilder.addParam("scope", "TAIL");
            // agentType is added even when it is null. principal is added only when it is
            // non-null.
            requestBuilder.addParam("agentType", attendeeUpdateCondition.agentType);
            if (attendeeUpdateCondition.principal != null) {
                requestBuilder.addParam("principal", JSON.toJSONString(attendeeUpdateCondition.principal));
            }
            if (ListUtils2.isNotEmpty(attendeeUpdateCondition.attendeesAdd)) {
                requestBuilder.addParam("attendeesAdd", JSONArray.parseArray(JSON.toJSONString(attendeeUpdateCondition.attendeesAdd)).toJSONString());
            }
            if (ListUtils2.isNotEmpty(attendeeUpdateCondition.attendeesDel)) {
                requestBuilder.addParam("attendeesDel", JSONArray.parseArray(JSON.toJSONString(attendeeUpdateCondition.attendeesDel)).toJSONString());
            }
        }
        // Hands back only the calendar id of the updated schedule
        SignCallback<Schedule> scheduleCallback = new SignCallback<Schedule>() {

            @Override
            public void onError(ApiError apiError) {
                if (signCallback != null) {
                    signCallback.onError(apiError);
                }
            }

            public void onSuccess(Schedule schedule) {
                if (signCallback != null) {
                    // Reads calendarId from the decoded schedule, so the response body must decode
                    // to a non-null Schedule here.
                    signCallback.onSuccess(schedule.calendarId);
                }
            }
        };
        return networkRequester.request(requestBuilder.build(), new CallbackAdapter(scheduleCallback));
    }

    @Override
    public Cancelable setScheduleAgent(String calendarId, String confirmStatus, String agentType, Principal principal, SignCallback<Boolean> signCallback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/calendarManagement/confirmConference");
        requestBuilder.addParam("calendarId", calendarId);
        requestBuilder.addParam("confirmStatus", confirmStatus);
        requestBuilder.addParam("eventType", "conference");
        if (!TextUtils.isEmpty(agentType)) {
            requestBuilder.addParam("agentType", agentType);
        }
        if (principal != null) {
            requestBuilder.addParam("principal", JSON.toJSONString(principal));
        }
        return networkRequester.request(requestBuilder.build(), new CallbackAdapter(signCallback));
    }

    /**
     * Maps one server attendee object onto an Attendee. The server's displayName becomes name, and
     * the other string fields keep the same key names. Keys that are missing give null strings.
     */
    private Attendee parseAttendee(JSONObject attendeeJson) {
        Attendee attendee = new Attendee();
        attendee.attendeeType = attendeeJson.getString("attendeeType");
        attendee.accountId = attendeeJson.getString("accountId");
        attendee.name = attendeeJson.getString("displayName");
        attendee.confirmStatus = attendeeJson.getString("confirmStatus");
        attendee.image = attendeeJson.getString("image");
        // getInteger returns null for a missing key, so the read and unread counts keep Attendee's
        // defaults unless the server sends them.
        Integer readNum = attendeeJson.getInteger("childMemberReadNum");
        if (readNum != null) {
            attendee.childMemberReadNum = readNum.intValue();
        }
        Integer unreadNum = attendeeJson.getInteger("childMemberUnReadNum");
        if (unreadNum != null) {
            attendee.childMemberUnReadNum = unreadNum.intValue();
        }
        String organizationId = attendeeJson.getString("organizationId");
        // organizationId and a child's accountId are overwritten only when present, so any default
        // in the model survives a missing key.
        if (organizationId != null) {
            attendee.organizationId = organizationId;
        }
        // A missing childMember array leaves attendee.childMember untouched. An empty array sets
        // it to an empty list.
        JSONArray childJsonArray = attendeeJson.getJSONArray("childMember");
        if (childJsonArray != null) {
            List<OrganizeMember> childMembers = new ArrayList<>();
            for (int i = 0; i < childJsonArray.size(); i++) {
                // Each child entry must be a JSON object. Its read status is copied as the string
                // readStatus.
                JSONObject childJson = childJsonArray.getJSONObject(i);
                OrganizeMember organizeMember = new OrganizeMember();
                String accountId = childJson.getString("accountId");
                if (accountId != null) {
                    organizeMember.accountId = accountId;
                }
                organizeMember.attendeeType = childJson.getString("attendeeType");
                organizeMember.confirmStatus = childJson.getString("confirmStatus");
                organizeMember.displayName = childJson.getString("displayName");
                organizeMember.image = childJson.getString("image");
                organizeMember.readStatus = childJson.getString("readStatus");
                childMembers.add(organizeMember);
            }
            attendee.childMember = childMembers;
        }
        return attendee;
    }

    @Override
    public Cancelable queryScheduleStatus(String windowId, String windowBizType) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService == null) {
            return null;
        }
        String baseUrl = configService.getEnvironment().getBaseUrl(2);
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        ArrayList windows = new ArrayList();
        // The window id and biz type are wrapped in a SystemModel so fastjson can serialize the
        // list into the windows parameter.
        SystemModel systemModel = new SystemModel();
        systemModel.setWindowId(windowId);
        systemModel.setWindowBizType(windowBizType);
        windows.add(systemModel);
        builder.setBaseUrl(baseUrl).setPath("/notification/batchWindowDismiss").addParam("windows", JSON.toJSONString(windows));
        NetworkRequest request = builder.build();
        // Failures are only logged
        SignCallback<Object> dismissCallback = new SignCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(ApiError apiError) {
                TaurusLogger.error("todo", "ScheduleServiceImpl", apiError.errorMsg);
            }
        };
        return networkRequester.request(request, dismissCallback);
    }

    @Override
    public void execute() {
    }

    /**
     * Sends the timestamp as a decimal string, so 1700000000000 becomes
     * {"timeStamp":"1700000000000"}. searchSchedules instead puts the getter's value into
     * timeStamp directly.
     */
    private void addStartTimeParam(long timestamp, NetworkRequest.Builder builder) {
        JSONObject timeJson = new JSONObject();
        timeJson.put("timeStamp", String.valueOf(timestamp));
        builder.addParam("start", timeJson.toJSONString());
    }

    private void addEndTimeParam(long timestamp, NetworkRequest.Builder builder) {
        JSONObject timeJson = new JSONObject();
        timeJson.put("timeStamp", String.valueOf(timestamp));
        builder.addParam("end", timeJson.toJSONString());
    }

    /**
     * Wraps a bare account id as the creator object, so account id "a1" gives {"accountId":"a1"}.
     */
    private void addCreatorParam(String accountId, NetworkRequest.Builder builder) {
        JSONObject creatorJson = new JSONObject();
        creatorJson.put("accountId", accountId);
        builder.addParam("creator", creatorJson.toJSONString());
    }

    @Override
    public Cancelable queryProgrammedSchedules(ScheduleProgrammeParam scheduleProgrammeParam, SignCallback<List<Schedule>> signCallback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/scheduleQuery/downloadSchedule").addParam("start", JSON.toJSONString(scheduleProgrammeParam.start)).addParam("end", JSON.toJSONString(scheduleProgrammeParam.end)).addParam("eventType", scheduleProgrammeParam.eventType).addParam("agentType", scheduleProgrammeParam.agentType).addParam("principal", JSON.toJSONString(scheduleProgrammeParam.principal));
        StringBuilder statusList = new StringBuilder();
        // Comma join as in the search methods. Statuses 3 and 4 give conferenceStatus "3,4".
        if (scheduleProgrammeParam.status != null && scheduleProgrammeParam.status.size() > 0) {
            int i = 0;
            while (i < scheduleProgrammeParam.status.size()) {
                statusList.append(scheduleProgrammeParam.status.get(i));
                if (i != scheduleProgrammeParam.status.size() - 1) {
                    statusList.append(",");
                }
                i++;
            }
            requestBuilder.addParam("conferenceStatus", statusList.toString());
        }
        StringBuilder confirmStatusList = new StringBuilder();
        if (scheduleProgrammeParam.confirmStatus != null && scheduleProgrammeParam.confirmStatus.size() > 0) {
            // Same join for confirmStatus, written with a for loop.
            for (int i = 0; i < scheduleProgrammeParam.confirmStatus.size(); i++) {
                confirmStatusList.append(scheduleProgrammeParam.confirmStatus.get(i));
                if (i != scheduleProgrammeParam.confirmStatus.size() - 1) {
                    confirmStatusList.append(",");
                }
            }
            requestBuilder.addParam("confirmStatus", confirmStatusList.toString());
        }
        return networkRequester.request(requestBuilder.build(), new CallbackAdapter(signCallback));
    }

    @Override
    public Cancelable removeScheduleFromCalendar(Schedule schedule, String cids, final SignCallback<Boolean> signCallback) {
        if (schedule == null) {
            return null;
        }
        // Sends through NetworkService rather than NetworkRequester. The response is decoded
        // directly as a Boolean.
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/calendarManagement/share");
        requestBuilder.addParam("calendarId", schedule.calendarId);
        requestBuilder.addParam("recurrenceId", schedule.recurrenceId);
        requestBuilder.addParam("cids", cids);
        requestBuilder.addParam("eventType", schedule.type);
        // agentType is added when agent info exists, and principal only when it is also non-null,
        // the same way deleteSchedule does it.
        if (schedule.agentInfo != null) {
            requestBuilder.addParam("agentType", schedule.agentInfo.agentType);
            if (schedule.agentInfo.principal != null) {
                requestBuilder.addParam("principal", JSON.toJSONString(schedule.agentInfo.principal));
            }
        }
        return networkService.executeAsyncWithCallback(requestBuilder.build(), Boolean.class, new SimpleNetworkCallback<Boolean>() {

            @Override
            public void onError(ApiError apiError) {
                // Unlike the other inner callbacks, this one does no null check, so signCallback
                // must be non-null for both the success and error paths.
                signCallback.onError(apiError);
            }

            public void onSuccess(Boolean bool) {
                signCallback.onSuccess(bool);
            }
        });
    }
}

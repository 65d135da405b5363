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
     * Resolved once, when the instance is built, so a later change of environment is not seen by
     * the methods that use this field; queryScheduleStatus reads the base URL again on each call.
     */
    private final String apiBaseUrl = TaurusSdk.getService(ConfigService.class).getEnvironment().getBaseUrl(2);

    @Override
    public Cancelable createScheduleForAgent(String calendarId, String recurrenceId, String eventType, String agentType, Principal principal, SignCallback<Schedule> signCallback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder path = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/calendarManagement/getWithoutAttendees");
        path.addParam("calendarId", calendarId);
        path.addParam("recurrenceId", recurrenceId);
        if (principal != null) {
            path.addParam("agentType", agentType);
            path.addParam("principal", JSON.toJSONString(principal));
        }
        return networkRequester.request(path.build(), new CallbackAdapter(signCallback));
    }

    @Override
    public Cancelable searchSchedules(ScheduleSearchCondition scheduleSearchCondition, SignCallback<List<Schedule>> signCallback) {
        int j = 0;
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder path = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/scheduleQuery/getSchedule");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("timeStamp", scheduleSearchCondition.getStartTimeStamp());
        path.addParam("start", jsonObject.toJSONString());
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("timeStamp", scheduleSearchCondition.getEndTimeStamp());
        path.addParam("end", jsonObject2.toJSONString());
        if (scheduleSearchCondition.getTypes() != null && !scheduleSearchCondition.getTypes().isEmpty()) {
            path.addParam("eventType", scheduleSearchCondition.getTypes().get(0));
        }
        // agentType is added whether or not a principal is present, unlike createScheduleForAgent.
        path.addParam("agentType", scheduleSearchCondition.getAgentType());
        if (scheduleSearchCondition.getPrincipal() != null) {
            path.addParam("principal", JSON.toJSONString(scheduleSearchCondition.getPrincipal()));
        }
        // A status list of ["a","b","c"] is sent as "a,b,c" with no trailing comma. A null or
        // empty list leaves the parameter out, so the server sees no filter rather than an empty
        // one.
        StringBuilder sb = new StringBuilder();
        if (scheduleSearchCondition.getStatus() != null && scheduleSearchCondition.getStatus().size() > 0) {
            int i = 0;
            while (i < scheduleSearchCondition.getStatus().size()) {
                sb.append(scheduleSearchCondition.getStatus().get(i));
                if (i != scheduleSearchCondition.getStatus().size() - 1) {
                    sb.append(",");
                }
                i++;
            }
            path.addParam("conferenceStatus", sb.toString());
        }
        StringBuilder sb2 = new StringBuilder();
        if (scheduleSearchCondition.getConfirmStatus() != null && scheduleSearchCondition.getConfirmStatus().size() > 0) {
            while (j < scheduleSearchCondition.getConfirmStatus().size()) {
                sb2.append(scheduleSearchCondition.getConfirmStatus().get(j));
                if (j != scheduleSearchCondition.getConfirmStatus().size() - 1) {
                    sb2.append(",");
                }
                j++;
            }
            path.addParam("confirmStatus", sb2.toString());
        }
        return networkRequester.request(path.build(), new CallbackAdapter(signCallback));
    }

    @Override
    public Cancelable queryAttendees(AttendeeQueryCondition attendeeQueryCondition, final SignCallback<PagedList<Attendee>> signCallback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder path = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/calendarManagement/getAttendeeByPage");
        if (attendeeQueryCondition != null) {
            path.addParam("confirmStatus", attendeeQueryCondition.confirmStatus);
            path.addParam("calendarId", String.valueOf(attendeeQueryCondition.calendarId));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startCursor", Long.valueOf(attendeeQueryCondition.startCursor));
            jsonObject.put("pageSize", Integer.valueOf(attendeeQueryCondition.pageSize));
            jsonObject.put("returnTotalSize", Boolean.valueOf(attendeeQueryCondition.returnTotalSize));
            path.addParam("pageQueryDto", jsonObject.toJSONString());
            if (!TextUtils.isEmpty(attendeeQueryCondition.agentType)) {
                path.addParam("agentType", attendeeQueryCondition.agentType);
            }
            // The principal is rebuilt from its account id alone, not serialized from a Principal
            // object as the other methods do.
            if (!TextUtils.isEmpty(attendeeQueryCondition.principalAccountId)) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("accountId", attendeeQueryCondition.principalAccountId);
                path.addParam("principal", jsonObject2.toJSONString());
            }
        }
        // Converts the raw cursor page into a paged list of attendees
        SignCallback<TodoCursorPageResult<JSONObject>> pageCallback = new SignCallback<TodoCursorPageResult<JSONObject>>() {

            @Override
            public void onError(ApiError apiError) {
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
                        ArrayList arrayList = new ArrayList();
                        for (int i = 0; i < todoCursorPageResult.getModelList().size(); i++) {
                            // Attendees keep the order the server returned.
                            arrayList.add(ScheduleServiceImpl.this.parseAttendee(todoCursorPageResult.getModelList().get(i)));
                        }
                        pagedList.setItems(arrayList);
                    }
                    pagedList.setHasMore(todoCursorPageResult.isHasMore());
                    // The response cursor becomes the page value that the caller passes back as
                    // the next startCursor.
                    pagedList.setPage(todoCursorPageResult.getCursor());
                    signCallback.onSuccess(pagedList);
                }
            }
        };
        return networkRequester.request(path.build(), new CallbackAdapter(pageCallback));
    }

    @Override
    public Cancelable searchScheduleTimes(ScheduleSearchCondition scheduleSearchCondition, SignCallback<List<ScheduleTime>> signCallback) {
        int j = 0;
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder path = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/scheduleQuery/hasCalendar");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("timeStamp", scheduleSearchCondition.getStartTimeStamp());
        path.addParam("start", jsonObject.toJSONString());
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("timeStamp", scheduleSearchCondition.getEndTimeStamp());
        path.addParam("end", jsonObject2.toJSONString());
        path.addParam("agentType", scheduleSearchCondition.getAgentType());
        if (scheduleSearchCondition.getPrincipal() != null) {
            path.addParam("principal", JSON.toJSONString(scheduleSearchCondition.getPrincipal()));
        }
        if (scheduleSearchCondition.getTypes() != null && !scheduleSearchCondition.getTypes().isEmpty()) {
            path.addParam("eventType", scheduleSearchCondition.getTypes().get(0));
        }
        StringBuilder sb = new StringBuilder();
        if (scheduleSearchCondition.getStatus() != null && scheduleSearchCondition.getStatus().size() > 0) {
            int i = 0;
            while (i < scheduleSearchCondition.getStatus().size()) {
                sb.append(scheduleSearchCondition.getStatus().get(i));
                if (i != scheduleSearchCondition.getStatus().size() - 1) {
                    sb.append(",");
                }
                i++;
            }
            path.addParam("conferenceStatus", sb.toString());
        }
        StringBuilder sb2 = new StringBuilder();
        if (scheduleSearchCondition.getConfirmStatus() != null && scheduleSearchCondition.getConfirmStatus().size() > 0) {
            while (j < scheduleSearchCondition.getConfirmStatus().size()) {
                sb2.append(scheduleSearchCondition.getConfirmStatus().get(j));
                if (j != scheduleSearchCondition.getConfirmStatus().size() - 1) {
                    sb2.append(",");
                }
                j++;
            }
            path.addParam("confirmStatus", sb2.toString());
        }
        return networkRequester.request(path.build(), new CallbackAdapter(signCallback));
    }

    @Override
    public Cancelable saveSchedule(TodoSchedule todoSchedule, SignCallback<Schedule> signCallback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        if (networkRequester == null) {
            return null;
        }
        NetworkRequest.Builder path = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/calendarManagement/create");
        if (todoSchedule != null) {
            if (todoSchedule.mCreator != null) {
                // The creator goes out as {"accountId":...} and only when a creator is set.
                addCreatorParam(todoSchedule.mCreator.accountId, path);
            }
            // These helpers send the timestamp as a string, for example
            // {"timeStamp":"1700000000000"}, unlike the raw number sent by searchSchedules.
            addStartTimeParam(todoSchedule.mStartTime, path);
            addEndTimeParam(todoSchedule.mEndTime, path);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("location", todoSchedule.mScheduleLocation);
            jsonObject.put("subject", todoSchedule.mScheduleTitle);
            jsonObject.put("description", todoSchedule.mScheduleDesc);
            path.addParam("event", jsonObject.toJSONString());
            // videoFlag is derived only from the event type being exactly "videoMeeting".
            // mScheduleEventType must be non-null here, or equals throws before the request is
            // built.
            path.addParam("videoFlag", todoSchedule.mScheduleEventType.equals("videoMeeting"));
            path.addParam("eventType", todoSchedule.mScheduleEventType);
            if (todoSchedule.mAttendUsers != null && todoSchedule.mAttendUsers.size() > 0) {
                ArrayList arrayList = new ArrayList();
                // On create each attendee carries only its account id. updateSchedule also sends
                // each attendee's position.
                for (TodoStaff todoStaff : todoSchedule.mAttendUsers) {
                    arrayList.add(new MeetingAttend(todoStaff.accountId));
                }
                path.addParam("attendees", JSONArray.parseArray(JSON.toJSONString(arrayList)).toJSONString());
                // singleNotifyFlag is sent only when there are attendees, as the string "true" or
                // "false".
                path.addParam("singleNotifyFlag", String.valueOf(todoSchedule.isSendNotify));
            }
            if (todoSchedule.mNotification != null) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("reminderRule", todoSchedule.mNotification.getRemindRule());
                jsonObject2.put("reminderType", todoSchedule.mNotification.way.key);
                JSONArray jsonArray = new JSONArray();
                for (TodoNotificationSelectedBean todoNotificationSelectedBean : todoSchedule.mNotification.notificationTypes) {
                    // NO_NOTIFICATION and unselected entries are skipped, so reminderList can go
                    // out as an empty array while reminderRule and reminderType are still sent.
                    if (todoNotificationSelectedBean.type != TodoNotificationType.NO_NOTIFICATION && todoNotificationSelectedBean.isSelected()) {
                        jsonArray.add(todoNotificationSelectedBean.type.key);
                    }
                }
                jsonObject2.put("reminderList", jsonArray);
                path.addParam("reminder", jsonObject2.toJSONString());
            }
            if (todoSchedule.mTodoAttachments != null && todoSchedule.mTodoAttachments.size() > 0) {
                JSONArray jsonArray2 = new JSONArray();
                for (TodoAttachment todoAttachment : todoSchedule.mTodoAttachments) {
                    // Attachments still uploading are left out. If every attachment is uploading,
                    // enclosures is sent as "[]".
                    if (!todoAttachment.isUploading) {
                        EnclosureFile enclosureFile = new EnclosureFile();
                        enclosureFile.fileId = todoAttachment.mediaId;
                        enclosureFile.fileName = todoAttachment.fileName;
                        enclosureFile.fileSize = String.valueOf(todoAttachment.fileSize);
                        enclosureFile.fileType = todoAttachment.fileType;
                        enclosureFile.dentryId = todoAttachment.dentryId;
                        enclosureFile.spaceId = todoAttachment.spaceId;
                        jsonArray2.add(enclosureFile);
                    }
                }
                path.addParam("enclosures", jsonArray2.toJSONString());
            }
            // sortedFlag is true only when the former attendee list has at least one entry.
            path.addParam("sortedFlag", todoSchedule.mFormerAttend.size() > 0);
        }
        if (!TextUtils.isEmpty(todoSchedule.mCid)) {
            path.addParam("groupCid", todoSchedule.mCid);
        }
        // A weekly rule adds daysOfWeek and absoluteMonthly adds dayOfMonth. Any other type sends
        // only type and interval. The result looks like
        // {"pattern":{"type":"weekly","interval":1,"daysOfWeek":...},"range":{"type":...}}.
        if (todoSchedule.repeatItem != null) {
            JSONObject jsonObject3 = new JSONObject();
            JSONObject jsonObject4 = new JSONObject();
            jsonObject4.put("type", todoSchedule.repeatItem.type);
            jsonObject4.put("interval", todoSchedule.repeatItem.interval);
            if (todoSchedule.repeatItem.type.equals("weekly")) {
                jsonObject4.put("daysOfWeek", todoSchedule.getWeekOfDay());
            } else if (todoSchedule.repeatItem.type.equals("absoluteMonthly")) {
                jsonObject4.put("dayOfMonth", Integer.valueOf(todoSchedule.getMonthOfDay()));
            }
            jsonObject3.put("pattern", jsonObject4);
            JSONObject jsonObject5 = new JSONObject();
            jsonObject5.put("type", todoSchedule.repeatItem.rangeType);
            jsonObject3.put("range", jsonObject5);
            path.addParam("recurrence", jsonObject3.toJSONString());
        }
        return networkRequester.request(path.build(), new CallbackAdapter(signCallback));
    }

    @Override
    public Cancelable updateSchedule(TodoSchedule todoSchedule, SignCallback<Schedule> signCallback) {
        List<Attendee> list;
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        if (networkRequester == null) {
            return null;
        }
        NetworkRequest.Builder path = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/calendarManagement/update");
        if (todoSchedule != null) {
            if (todoSchedule.mCreator != null) {
                addCreatorParam(todoSchedule.mCreator.accountId, path);
            }
            addStartTimeParam(todoSchedule.mStartTime, path);
            addEndTimeParam(todoSchedule.mEndTime, path);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("location", todoSchedule.mScheduleLocation);
            jsonObject.put("subject", todoSchedule.mScheduleTitle);
            jsonObject.put("description", todoSchedule.mScheduleDesc);
            path.addParam("event", jsonObject.toJSONString());
            path.addParam("eventType", todoSchedule.mScheduleEventType);
            // needReminder goes out as the string "true" or "false".
            path.addParam("needReminder", String.valueOf(todoSchedule.needNotify));
            path.addParam("calendarId", todoSchedule.mCalendarId);
            path.addParam("videoFlag", todoSchedule.mVideoFlag);
            if (!(todoSchedule.mAttendUsers == null || todoSchedule.mAttendUsers.size() <= 0)) {
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < todoSchedule.mAttendUsers.size(); i++) {
                    // The second argument is the attendee's index as a string ("0", "1", ...), so
                    // the server receives the order of mAttendUsers.
                    arrayList.add(new MeetingAttend(todoSchedule.mAttendUsers.get(i).accountId, String.valueOf(i)));
                }
                path.addParam("attendees", JSONArray.parseArray(JSON.toJSONString(arrayList)).toJSONString());
            }
            path.addParam("sortedFlag", todoSchedule.mFormerAttend.size() > 0);
            if (todoSchedule.mTodoAgentInfo != null) {
                path.addParam("agentType", todoSchedule.mTodoAgentInfo.agentType);
                if (todoSchedule.mTodoAgentInfo.todoUser != null) {
                    TodoStaff todoStaff = todoSchedule.mTodoAgentInfo.todoUser;
                    path.addParam("principal", JSON.toJSONString(new Principal(todoStaff.getAccountId(), todoStaff.getName(), todoStaff.getAvatar(), todoStaff.authorityType)));
                }
            }
            // A null add or remove list stays null, and isNotEmpty then keeps the parameter out of
            // the request.
            List<Attendee> attendees = todoSchedule.attendeesAdd != null ? ListUtils2.toAttendees(todoSchedule.attendeesAdd) : null;
            if (todoSchedule.attendeesDel != null) {
                list = ListUtils2.toAttendees(todoSchedule.attendeesDel);
            } else {
                list = null;
            }
            if (ListUtils2.isNotEmpty(attendees)) {
                path.addParam("attendeesAdd", JSONArray.parseArray(JSON.toJSONString(attendees)).toJSONString());
            }
            if (ListUtils2.isNotEmpty(list)) {
                path.addParam("attendeesDel", JSONArray.parseArray(JSON.toJSONString(list)).toJSONString());
            }
            if (todoSchedule.mNotification != null) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("reminderRule", todoSchedule.mNotification.getRemindRule());
                jsonObject2.put("reminderType", todoSchedule.mNotification.way.key);
                JSONArray jsonArray = new JSONArray();
                for (TodoNotificationSelectedBean todoNotificationSelectedBean : todoSchedule.mNotification.notificationTypes) {
                    if (todoNotificationSelectedBean.type != TodoNotificationType.NO_NOTIFICATION && todoNotificationSelectedBean.isSelected()) {
                        jsonArray.add(todoNotificationSelectedBean.type.key);
                    }
                }
                jsonObject2.put("reminderList", jsonArray);
                path.addParam("reminder", jsonObject2.toJSONString());
            }
            if (todoSchedule.mTodoAttachments != null && todoSchedule.mTodoAttachments.size() > 0) {
                JSONArray jsonArray2 = new JSONArray();
                for (TodoAttachment todoAttachment : todoSchedule.mTodoAttachments) {
                    if (!todoAttachment.isUploading) {
                        EnclosureFile enclosureFile = new EnclosureFile();
                        enclosureFile.fileId = todoAttachment.mediaId;
                        enclosureFile.fileName = todoAttachment.fileName;
                        enclosureFile.fileSize = todoAttachment.fileSize;
                        enclosureFile.fileType = todoAttachment.fileType;
                        enclosureFile.spaceId = todoAttachment.spaceId;
                        enclosureFile.dentryId = todoAttachment.dentryId;
                        jsonArray2.add(enclosureFile);
                    }
                }
                path.addParam("enclosures", jsonArray2.toJSONString());
            }
            // Scope TAIL, recurrenceId and recurrence are sent only when both a recurrence id and
            // a repeat item exist. Otherwise none of the three is sent.
            if (!TextUtils.isEmpty(todoSchedule.recurrenceId) && todoSchedule.repeatItem != null) {
                path.addParam("scope", "TAIL");
                path.addParam("recurrenceId", todoSchedule.recurrenceId);
                JSONObject jsonObject3 = new JSONObject();
                JSONObject jsonObject4 = new JSONObject();
                jsonObject4.put("type", todoSchedule.repeatItem.type);
                jsonObject4.put("interval", todoSchedule.repeatItem.interval);
                if (todoSchedule.repeatItem.type.equals("weekly")) {
                    jsonObject4.put("daysOfWeek", todoSchedule.getWeekOfDay());
                } else if (todoSchedule.repeatItem.type.equals("absoluteMonthly")) {
                    jsonObject4.put("dayOfMonth", Integer.valueOf(todoSchedule.getMonthOfDay()));
                }
                jsonObject3.put("pattern", jsonObject4);
                JSONObject jsonObject5 = new JSONObject();
                jsonObject5.put("type", todoSchedule.repeatItem.rangeType);
                jsonObject3.put("range", jsonObject5);
                path.addParam("recurrence", jsonObject3.toJSONString());
            }
        }
        return networkRequester.request(path.build(), new CallbackAdapter(signCallback));
    }

    @Override
    public Cancelable deleteSchedule(Schedule schedule, SignCallback<Boolean> signCallback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder path = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/calendarManagement/cancel");
        if (schedule != null) {
            path.addParam("needReminder", String.valueOf(schedule.needNotify));
            path.addParam("calendarId", String.valueOf(schedule.calendarId));
            path.addParam("eventType", schedule.type);
            if (schedule.agentInfo != null) {
                path.addParam("agentType", schedule.agentInfo.agentType);
                if (schedule.agentInfo.principal != null) {
                    path.addParam("principal", JSON.toJSONString(schedule.agentInfo.principal));
                }
            }
            path.addParam("scope", "TAIL");
            path.addParam("recurrenceId", schedule.recurrenceId);
        }
        return networkRequester.request(path.build(), new CallbackAdapter(signCallback));
    }

    @Override
    public Cancelable updateAttendee(AttendeeUpdateCondition attendeeUpdateCondition, final SignCallback<String> signCallback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder path = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/calendarManagement/updateAttendee");
        if (attendeeUpdateCondition != null) {
            path.addParam("calendarId", attendeeUpdateCondition.calendarId);
            path.addParam("recurrenceId", attendeeUpdateCondition.recurrenceId);
            path.addParam("scope", "TAIL");
            path.addParam("agentType", attendeeUpdateCondition.agentType);
            if (attendeeUpdateCondition.principal != null) {
                path.addParam("principal", JSON.toJSONString(attendeeUpdateCondition.principal));
            }
            if (ListUtils2.isNotEmpty(attendeeUpdateCondition.attendeesAdd)) {
                path.addParam("attendeesAdd", JSONArray.parseArray(JSON.toJSONString(attendeeUpdateCondition.attendeesAdd)).toJSONString());
            }
            if (ListUtils2.isNotEmpty(attendeeUpdateCondition.attendeesDel)) {
                path.addParam("attendeesDel", JSONArray.parseArray(JSON.toJSONString(attendeeUpdateCondition.attendeesDel)).toJSONString());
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
                    signCallback.onSuccess(schedule.calendarId);
                }
            }
        };
        return networkRequester.request(path.build(), new CallbackAdapter(scheduleCallback));
    }

    @Override
    public Cancelable setScheduleAgent(String calendarId, String confirmStatus, String agentType, Principal principal, SignCallback<Boolean> signCallback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder path = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/calendarManagement/confirmConference");
        path.addParam("calendarId", calendarId);
        path.addParam("confirmStatus", confirmStatus);
        path.addParam("eventType", "conference");
        if (!TextUtils.isEmpty(agentType)) {
            path.addParam("agentType", agentType);
        }
        if (principal != null) {
            path.addParam("principal", JSON.toJSONString(principal));
        }
        return networkRequester.request(path.build(), new CallbackAdapter(signCallback));
    }

    /**
     * Fields missing from the JSON keep the defaults of Attendee. The read and unread counts are
     * copied only when present, and childMember is set only when the array exists, so it is not
     * replaced by an empty list.
     */
    private Attendee parseAttendee(JSONObject jsonObject) {
        Attendee attendee = new Attendee();
        attendee.attendeeType = jsonObject.getString("attendeeType");
        attendee.accountId = jsonObject.getString("accountId");
        attendee.name = jsonObject.getString("displayName");
        attendee.confirmStatus = jsonObject.getString("confirmStatus");
        attendee.image = jsonObject.getString("image");
        // getInteger returns null for a missing key; the check keeps the int field from being
        // unboxed from null.
        Integer integer = jsonObject.getInteger("childMemberReadNum");
        if (integer != null) {
            attendee.childMemberReadNum = integer.intValue();
        }
        Integer integer2 = jsonObject.getInteger("childMemberUnReadNum");
        if (integer2 != null) {
            attendee.childMemberUnReadNum = integer2.intValue();
        }
        String string = jsonObject.getString("organizationId");
        if (string != null) {
            attendee.organizationId = string;
        }
        JSONArray jsonArray = jsonObject.getJSONArray("childMember");
        if (jsonArray != null) {
            List<OrganizeMember> arrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                // A child without an accountId keeps the default of OrganizeMember.
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                OrganizeMember organizeMember = new OrganizeMember();
                String string2 = jsonObject2.getString("accountId");
                if (string2 != null) {
                    organizeMember.accountId = string2;
                }
                organizeMember.attendeeType = jsonObject2.getString("attendeeType");
                organizeMember.confirmStatus = jsonObject2.getString("confirmStatus");
                organizeMember.displayName = jsonObject2.getString("displayName");
                organizeMember.image = jsonObject2.getString("image");
                organizeMember.readStatus = jsonObject2.getString("readStatus");
                arrayList.add(organizeMember);
            }
            attendee.childMember = arrayList;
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
        ArrayList arrayList = new ArrayList();
        SystemModel systemModel = new SystemModel();
        systemModel.setWindowId(windowId);
        systemModel.setWindowBizType(windowBizType);
        // The endpoint takes a batch, and this call always sends a list of exactly one window.
        arrayList.add(systemModel);
        builder.setBaseUrl(baseUrl).setPath("/notification/batchWindowDismiss").addParam("windows", JSON.toJSONString(arrayList));
        NetworkRequest build = builder.build();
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
        // The callback goes straight to the requester, without CallbackAdapter, and nothing is
        // reported back to the caller.
        return networkRequester.request(build, dismissCallback);
    }

    @Override
    public void execute() {
    }

    /**
     * A start of 1700000000000 becomes {"timeStamp":"1700000000000"} under the parameter "start".
     */
    private void addStartTimeParam(long j, NetworkRequest.Builder builder) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("timeStamp", String.valueOf(j));
        builder.addParam("start", jsonObject.toJSONString());
    }

    private void addEndTimeParam(long j, NetworkRequest.Builder builder) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("timeStamp", String.valueOf(j));
        builder.addParam("end", jsonObject.toJSONString());
    }

    private void addCreatorParam(String accountId, NetworkRequest.Builder builder) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accountId", accountId);
        builder.addParam("creator", jsonObject.toJSONString());
    }

    @Override
    public Cancelable queryProgrammedSchedules(ScheduleProgrammeParam scheduleProgrammeParam, SignCallback<List<Schedule>> signCallback) {
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder addParam = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/scheduleQuery/downloadSchedule").addParam("start", JSON.toJSONString(scheduleProgrammeParam.start)).addParam("end", JSON.toJSONString(scheduleProgrammeParam.end)).addParam("eventType", scheduleProgrammeParam.eventType).addParam("agentType", scheduleProgrammeParam.agentType).addParam("principal", JSON.toJSONString(scheduleProgrammeParam.principal));
        StringBuilder sb = new StringBuilder();
        // The status lists are joined by commas, as in searchSchedules, and left out when null or
        // empty.
        if (scheduleProgrammeParam.status != null && scheduleProgrammeParam.status.size() > 0) {
            int i = 0;
            while (i < scheduleProgrammeParam.status.size()) {
                sb.append(scheduleProgrammeParam.status.get(i));
                if (i != scheduleProgrammeParam.status.size() - 1) {
                    sb.append(",");
                }
                i++;
            }
            addParam.addParam("conferenceStatus", sb.toString());
        }
        StringBuilder sb2 = new StringBuilder();
        if (scheduleProgrammeParam.confirmStatus != null && scheduleProgrammeParam.confirmStatus.size() > 0) {
            for (int i2 = 0; i2 < scheduleProgrammeParam.confirmStatus.size(); i2++) {
                sb2.append(scheduleProgrammeParam.confirmStatus.get(i2));
                if (i2 != scheduleProgrammeParam.confirmStatus.size() - 1) {
                    sb2.append(",");
                }
            }
            addParam.addParam("confirmStatus", sb2.toString());
        }
        return networkRequester.request(addParam.build(), new CallbackAdapter(signCallback));
    }

    @Override
    public Cancelable removeScheduleFromCalendar(Schedule schedule, String cids, final SignCallback<Boolean> signCallback) {
        if (schedule == null) {
            return null;
        }
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder path = new NetworkRequest.Builder().setBaseUrl(this.apiBaseUrl).setPath("/calendar/calendarManagement/share");
        path.addParam("calendarId", schedule.calendarId);
        path.addParam("recurrenceId", schedule.recurrenceId);
        path.addParam("cids", cids);
        path.addParam("eventType", schedule.type);
        if (schedule.agentInfo != null) {
            path.addParam("agentType", schedule.agentInfo.agentType);
            if (schedule.agentInfo.principal != null) {
                path.addParam("principal", JSON.toJSONString(schedule.agentInfo.principal));
            }
        }
        return networkService.executeAsyncWithCallback(path.build(), Boolean.class, new SimpleNetworkCallback<Boolean>() {

            @Override
            public void onError(ApiError apiError) {
                // signCallback is called without a null check, so callers must pass a non-null
                // callback.
                signCallback.onError(apiError);
            }

            public void onSuccess(Boolean bool) {
                signCallback.onSuccess(bool);
            }
        });
    }
}

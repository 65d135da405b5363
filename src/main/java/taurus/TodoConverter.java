package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.todo.bean.todo.RecurrenceRule;
import com.alibaba.taurus.todo.bean.todo.TodoAgentInfo;
import com.alibaba.taurus.todo.bean.todo.TodoAgentType;
import com.alibaba.taurus.todo.bean.todo.TodoAttachment;
import com.alibaba.taurus.todo.bean.todo.TodoNotificationSelectedBean;
import com.alibaba.taurus.todo.bean.todo.TodoNotificationType;
import com.alibaba.taurus.todo.bean.todo.TodoNotificationWay;
import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.todo.model.Enclosures;
import com.alibaba.taurus.todo.model.Reminder;
import com.alibaba.taurus.todo.model.ReminderRule;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.agency.Agent;
import com.alibaba.taurus.todo.model.agency.AgentInfo;
import com.alibaba.taurus.todo.model.agency.AgentType;
import com.alibaba.taurus.todo.model.agency.Principal;

import java.util.ArrayList;
import java.util.List;

public class TodoConverter {

    /**
     * `principal` must be non-null. Unlike `toStaffFromAgent`, this method has no null guard.
     */
    public static TodoStaff toStaffFromPrincipal(Principal principal) {
        TodoStaff todoStaff = new TodoStaff();
        todoStaff.setAccountId(principal.accountId);
        todoStaff.setName(principal.displayName);
        todoStaff.authorityType = principal.authorityType;
        todoStaff.setAvatar(principal.image);
        return todoStaff;
    }

    public static TodoStaff toStaffFromAgent(Agent agent) {
        TodoStaff todoStaff = new TodoStaff();
        if (agent != null) {
            todoStaff.setAccountId(agent.accountId);
            todoStaff.setName(agent.displayName);
            todoStaff.authorityType = agent.authorityType;
            todoStaff.setAvatar(agent.image);
        }
        return todoStaff;
    }

    //creator 和 Attendee 转成 TodoStaff
    public static TodoStaff toStaffFromAttendee(Attendee attendee) {
        TodoStaff todoStaff = new TodoStaff();
        todoStaff.setAccountId(attendee.accountId);
        todoStaff.setName(attendee.name);
        todoStaff.setAvatar(attendee.image);
        return todoStaff;
    }

    //获取点名List
    public static List<TodoStaff> toStaffList(List<Attendee> attendees) {
        List<TodoStaff> staffList = new ArrayList<>();
        for (Attendee attendee : attendees) {
            TodoStaff todoStaff = new TodoStaff();
            todoStaff.setAccountId(attendee.accountId);
            todoStaff.setAvatar(attendee.image);
            todoStaff.setName(attendee.name);
            todoStaff.setSelected(true);
            staffList.add(todoStaff);
        }
        return staffList;
    }

    /**
     * This is the inverse of `toStaffFromPrincipal`: the same four fields are copied back.
     */
    public static Principal toPrincipal(TodoStaff todoStaff) {
        Principal principal = new Principal();
        principal.displayName = todoStaff.getName();
        principal.accountId = todoStaff.getAccountId();
        principal.authorityType = todoStaff.authorityType;
        principal.image = todoStaff.getAvatar();
        return principal;
    }

    public static Agent toAgent(TodoStaff todoStaff) {
        Agent agent = new Agent();
        agent.displayName = todoStaff.getName();
        agent.accountId = todoStaff.getAccountId();
        agent.authorityType = todoStaff.authorityType;
        agent.image = todoStaff.getAvatar();
        return agent;
    }

    /**
     * Only calendar id, recurrence id, event type, notify flag and agent info are set; every other
     * `Schedule` field keeps its default.
     */
    public static Schedule toSchedule(TodoSchedule todoSchedule) {
        Schedule schedule = new Schedule();
        schedule.calendarId = todoSchedule.mCalendarId;
        schedule.recurrenceId = todoSchedule.recurrenceId;
        schedule.type = todoSchedule.mScheduleEventType;
        schedule.needNotify = todoSchedule.needNotify;
        if ( todoSchedule.mTodoAgentInfo != null ){
            AgentInfo agentInfo = new AgentInfo();
            agentInfo.agentType = todoSchedule.mTodoAgentInfo.agentType;
            if(TextUtils.equals(agentInfo.agentType, TodoAgentType.MINE.key)) {
                agentInfo.agent = toAgent(todoSchedule.mTodoAgentInfo.todoUser);
            } else if (TextUtils.equals(agentInfo.agentType, TodoAgentType.AGENT.key)) {
                agentInfo.principal = toPrincipal(todoSchedule.mTodoAgentInfo.todoUser);
            }
            schedule.agentInfo = agentInfo;
        }
        return schedule;
    }

    /**
     * `start`, `end` and `confirmStatus` are dereferenced below, so they must be non-null. When
     * `recurrence` has a `pattern`, its `type` must also be non-null because it is switched on.
     */
    public static TodoSchedule toTodoSchedule(Schedule schedule) {
        TodoSchedule todoSchedule = new TodoSchedule();
        todoSchedule.mCalendarId = schedule.calendarId;
        //附件 List
        List<TodoAttachment> todoAttachments = new ArrayList<>();
        if (schedule.enclosures != null && schedule.enclosures.size() > 0) {
            for (Enclosures enclosures : schedule.enclosures) {
                TodoAttachment todoAttachment = new TodoAttachment();

                // `fileId` becomes `mediaId`, and each attachment is stamped with the schedule's
                // calendar id.
                todoAttachment.mediaId = enclosures.fileId;
                todoAttachment.fileName = enclosures.fileName;
                todoAttachment.fileType = enclosures.fileType;
                todoAttachment.fileSize = enclosures.fileSize;
                todoAttachment.dentryId = enclosures.dentryId;
                todoAttachment.spaceId = enclosures.spaceId;
                todoAttachment.calendarId = schedule.calendarId;

                todoAttachments.add(todoAttachment);
            }
        }
        todoSchedule.mTodoAttachments = todoAttachments;

        //闹钟提醒设置
        Reminder reminderInfo = schedule.reminder;
        if (reminderInfo != null) {
            String reminderType = schedule.reminder.reminderType;
            // The notification way whose key equals `reminderType` is chosen; if none matches, the
            // bean's default way stays.
            for (TodoNotificationWay notificationWay : TodoNotificationWay.values()) {
                if (TextUtils.equals(notificationWay.key, reminderType)) {
                    todoSchedule.mNotification.way = notificationWay;
                }
            }

            // With no reminder, only the `NO_NOTIFICATION` option ends up selected and all others
            // are cleared.
            if (TextUtils.equals(reminderInfo.reminderRule, ReminderRule.NO_REMINDER.key)) {
                if (todoSchedule.mNotification != null && todoSchedule.mNotification.notificationTypes != null && todoSchedule.mNotification.notificationTypes.size() > 0) {
                    for (TodoNotificationSelectedBean selectedBean : todoSchedule.mNotification.notificationTypes) {
                        selectedBean.setSelected(selectedBean.type == TodoNotificationType.NO_NOTIFICATION);
                    }
                }

            } else {
                // Otherwise every option is cleared first, then each option whose type key appears
                // in `reminderList` is selected. For example, two matching keys select exactly
                // those two options; unmatched keys are ignored, and an empty list leaves nothing
                // selected.
                if (todoSchedule.mNotification != null && todoSchedule.mNotification.notificationTypes != null && todoSchedule.mNotification.notificationTypes.size() > 0) {
                    for (TodoNotificationSelectedBean selectedBean : todoSchedule.mNotification.notificationTypes) {
                        selectedBean.setSelected(false);
                    }
                }

                if (reminderInfo != null && reminderInfo.reminderList != null && reminderInfo.reminderList.size() > 0) {
                    for (String reminder : reminderInfo.reminderList) {
                        if (todoSchedule.mNotification != null && todoSchedule.mNotification.notificationTypes != null && todoSchedule.mNotification.notificationTypes.size() > 0) {
                            for (TodoNotificationSelectedBean selectedBean : todoSchedule.mNotification.notificationTypes) {
                                if(TextUtils.equals(selectedBean.type.key, reminder)) {
                                    selectedBean.setSelected(true);
                                }
                            }
                        }
                    }
                }
            }
        }

        //参与者人数
        todoSchedule.mDetailAttendNum = schedule.attendeeNum;
        // The attendee counts are copied as they are, with no check that they add up.
        todoSchedule.mDetailAcceptNum = schedule.acceptedNum;
        todoSchedule.mDetailUnConfirmNum = schedule.unconfirmedNum;
        todoSchedule.mDetailRejectNum = schedule.rejectedNum;

        //日程开始结束时间
        todoSchedule.mStartTime = schedule.start.timeStamp;
        todoSchedule.mEndTime = schedule.end.timeStamp;

        //日程来源
        todoSchedule.mSourceName = schedule.sourceName;
        todoSchedule.mSourceType = schedule.sourceType;

        //日程类型
        todoSchedule.mScheduleEventType = schedule.eventType;

        // 发起者相关信息
        if(schedule.creator != null) {
            todoSchedule.mCreator = toStaffFromAttendee(schedule.creator);
        }

        if (schedule.event != null) {
            //日程内容 标题 地址 描述
            todoSchedule.mScheduleTitle = schedule.event.subject;
            todoSchedule.mScheduleLocation = schedule.event.location;
            //日程类型
            todoSchedule.mScheduleType = schedule.event.meetingStatus;
            //日程描述
            todoSchedule.mScheduleDesc = schedule.event.description;
        }

        //参与者确认状态
        todoSchedule.mConfirmStatus = schedule.confirmStatus;

        //代办信息
        TodoAgentInfo todoAgentInfo = new TodoAgentInfo();
        if(schedule.agentInfo != null) {
            if (TextUtils.equals(schedule.agentInfo.agentType, AgentType.MINE.value)) {
                // 不是代办
                todoAgentInfo.isAgent = false;
                todoAgentInfo.agentType = schedule.agentInfo.agentType;
                todoAgentInfo.todoUser = toStaffFromAgent(schedule.agentInfo.agent);

            } else {
                todoAgentInfo.isAgent = true;
                if (schedule.agentInfo.principal != null) {
                    todoAgentInfo.agentType = schedule.agentInfo.agentType;
                    todoAgentInfo.todoUser = toStaffFromPrincipal(schedule.agentInfo.principal);
                }

            }
        }
        todoSchedule.mTodoAgentInfo = todoAgentInfo;

        //用户状态
        if(schedule.confirmStatus.equals("joined")){
            todoSchedule.mUserState = "meeting_normal_checker";
        } else {
            todoSchedule.mUserState = ScheduleStaffUtils.getMeetingRole(schedule);
        }

        todoSchedule.mVideoFlag = schedule.videoFlag;
        todoSchedule.mSortedFlag = schedule.sortedFlag;
        if (schedule.event != null) {
            todoSchedule.mJoinPassword = schedule.event.joinPassword;
        }

        todoSchedule.recurrenceId = schedule.recurrenceId;
        //重复 repeat recurrence
        if (schedule.recurrence != null && schedule.recurrence.pattern != null) {
            String repeatType = schedule.recurrence.pattern.type;
            String repeatName;
            // The interval is compared as a string, so only exactly "1" or "2" (and "1" for
            // monthly) get a label. Any other interval gives an empty label, and an unknown type
            // gives the no-repeat label.
            switch (repeatType) {
                case "daily":
                    if ("1".equals(schedule.recurrence.pattern.interval)) {
                        repeatName = TaurusManager.getApplication().getString(AppResources11.StringRes.schedule_repeat_daily);
                    } else if ("2".equals(schedule.recurrence.pattern.interval)) {
                        repeatName = TaurusManager.getApplication().getString(AppResources11.StringRes.schedule_repeat_daily_twice);
                    } else {
                        repeatName = "";
                    }
                    break;
                case "weekly":
                    if ("1".equals(schedule.recurrence.pattern.interval)) {
                        repeatName = TaurusManager.getApplication().getString(AppResources11.StringRes.schedule_repeat_weekly);
                    } else if ("2".equals(schedule.recurrence.pattern.interval)) {
                        repeatName = TaurusManager.getApplication().getString(AppResources11.StringRes.schedule_repeat_weekly_twice);
                    } else {
                        repeatName = "";
                    }
                    break;
                case "absoluteMonthly":
                    if ("1".equals(schedule.recurrence.pattern.interval)) {
                        repeatName = TaurusManager.getApplication().getString(AppResources11.StringRes.schedule_repeat_monthly);
                    } else {
                        repeatName = "";
                    }
                    break;
                default:
                    repeatName = TaurusManager.getApplication().getString(AppResources11.StringRes.schedule_un_repeat);
                    break;
            }

            // The rule keeps the raw type and interval alongside the display label.
            todoSchedule.repeatItem = new RecurrenceRule(repeatName, schedule.recurrence.pattern.type, schedule.recurrence.pattern.interval);

            // The range is optional; without it, `rangeType` and `rangeEndDate` stay at their
            // defaults.
            if(schedule.recurrence.range != null) {
                todoSchedule.repeatItem.rangeType = schedule.recurrence.range.type;
                todoSchedule.repeatItem.rangeEndDate = schedule.recurrence.range.endDate;
            }
        }

        return todoSchedule;
    }

    /**
     * Fills each missing or empty `fileType` from the extension that `FileCacheUtils` derives from
     * `fileName`, and leaves non-empty types untouched. The list must be non-null.
     */
    public static void fillAttachmentFileTypes(List<TodoAttachment> todoAttachments) {
        for (TodoAttachment attachment : todoAttachments) {
            if (TextUtils.isEmpty(attachment.fileType)) {
                attachment.fileType = FileCacheUtils.getFileExtension(attachment.fileName);
            }
        }
    }
}

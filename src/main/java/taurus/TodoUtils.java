package taurus;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet;
import com.alibaba.dinggov.ui.actionsheet.item.DisableActionItem;
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem;
import com.alibaba.dinggov.ui.adapter.BaseQuickAdapter;
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView;
import com.alibaba.dinggov.ui.widget.header.dynamicitem.DynamicViewVO;
import com.alibaba.taurus.android.database.schedule.model.CalendarEntity;
import com.alibaba.taurus.android.database.schedule.model.ScheduleEntity;
import com.alibaba.taurus.cdocuments.api.model.PreviewModel;
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.todo.bean.todo.TodoAttachment;
import com.alibaba.taurus.todo.bean.todo.TodoNotificationWay;
import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.kit.widget.Calendar;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.todo.model.CalendarType;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.ScheduleEvent;
import com.alibaba.taurus.todo.model.ScheduleTime;
import com.alibaba.taurus.todo.model.agency.Agent;
import com.alibaba.taurus.todo.model.agency.AgentInfo;
import com.alibaba.taurus.todo.model.agency.AuthorityType;
import com.alibaba.taurus.todo.model.agency.Principal;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Every member is static; several staff-list helpers change the passed list in place and return
 * that same list.
 */
public class TodoUtils {

    /**
     * hide keyboard
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            // "input_method" is the system service name for InputMethodManager. With no focused
            // view the keyboard is left alone.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
            // HIDE_NOT_ALWAYS asks the keyboard to hide unless it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * hide header right item
     */
    public static void hideHeaderRightItem(BaseActionBarActivity activity) {
        // Each call re-reads the header action bar. When attr is null the VO is still passed back
        // through setRightItem, so the item is re-applied unchanged.
        if (activity.getHeaderActionBar() != null) {
            DynamicViewVO rightVO = activity.getHeaderActionBar().getRightVO();
            if (rightVO != null) {
                if (rightVO.attr != null) {
                    rightVO.attr.show = false;
                }
                activity.getHeaderActionBar().setRightItem(rightVO);
            }
        }
    }

    /**
     * Sets the avatar only when it is a media ID; otherwise passes no avatar.
     *
     * @param avatarView
     *            the avatar ImageView to set
     * @param name
     *            the name to show
     * @param avatar
     *            the avatar URL or media ID
     */
    public static void setAvatarWithFallback(TaurusAvatarImageView avatarView, String name, String avatar) {
        // Any value that MediaIdUtils2 does not accept, URLs included, is dropped, so the view
        // gets only the name in that case.
        if (MediaIdUtils2.isMediaId(avatar)) {
            avatarView.setAvatar(name, avatar);
        } else {
            avatarView.setAvatar(name, null);
        }
    }

    public static boolean isListEmpty(List list) {
        // Null and size zero both count as empty.
        return list == null || list.size() <= 0;
    }

    /**
     * Inflates the error layout with no parent and puts errorText on its text view. A click on the
     * ll_error_view container runs retryAction, so retryAction must not be null. The view becomes
     * the adapter's empty view, and notifyDataSetChanged is called so it can appear when the
     * adapter has no items.
     */
    public static void addErrorView(Context context, BaseQuickAdapter adapter, String errorText, Runnable retryAction) {
        View errorView = LayoutInflater.from(context).inflate(AppResources11.LayoutRes.todo_agent_common_error_view, null);
        TextView errorTextView = (TextView) errorView.findViewById(AppResources11.IdRes.tv_error_retry);
        errorTextView.setText(errorText);
        View.OnClickListener clickListener = v -> invokeRunnable(retryAction, v);
        errorView.findViewById(AppResources11.IdRes.ll_error_view).setOnClickListener(clickListener);
        adapter.setEmptyView(errorView);
        adapter.notifyDataSetChanged();
    }

    /**
     * The clicked view is ignored; only the runnable is run.
     */
    private static void invokeRunnable(Runnable runnable, View view) {
        runnable.run();
    }

    /**
     * parse authority types
     */
    public static List<AuthorityType> parseAuthorityTypes(String[] authorityTypeStrings) {
        // Each string is matched against the type code of the four known AuthorityType values.
        // Strings that match none are skipped, duplicates are kept, and input order is kept. For
        // example, an array holding an unknown string and then READ_ONLY.type gives a one-item
        // list with READ_ONLY.
        List<AuthorityType> authorityTypes = new ArrayList<>();
        for (int i = 0; i < authorityTypeStrings.length; i++) {
            if (TextUtils.equals(authorityTypeStrings[i], AuthorityType.READ_ONLY.type)) {
                authorityTypes.add(AuthorityType.READ_ONLY);
            } else if (TextUtils.equals(authorityTypeStrings[i], AuthorityType.READ_CRETE.type)) {
                authorityTypes.add(AuthorityType.READ_CRETE);
            } else if (TextUtils.equals(authorityTypeStrings[i], AuthorityType.CREATE_OPERATE.type)) {
                authorityTypes.add(AuthorityType.CREATE_OPERATE);
            } else if (TextUtils.equals(authorityTypeStrings[i], AuthorityType.ALL.type)) {
                authorityTypes.add(AuthorityType.ALL);
            }
        }
        return authorityTypes;
    }

    /**
     * READ_ONLY and READ_CRETE share the checker key, CREATE_OPERATE and ALL share the operator
     * key, and null or any other value falls back to the attendance key.
     */
    public static String getAgentRoleKey(AuthorityType authorityType) {
        if (authorityType == AuthorityType.READ_ONLY) {
            return "meeting_agent_checker";
        } else if (authorityType == AuthorityType.CREATE_OPERATE) {
            return "meeting_agent_operator";
        } else if (authorityType == AuthorityType.READ_CRETE) {
            return "meeting_agent_checker";
        } else if (authorityType == AuthorityType.ALL) {
            return "meeting_agent_operator";
        } else {
            return "meeting_attendence";
        }
    }

    /**
     * A lower priority number wins. Ties keep the earlier item, and an empty list gives null. For
     * example, priorities 3, 1, 1 pick the item at index 1. The size-1 branch returns the same
     * item the loop would.
     */
    public static AuthorityType getHighestPriorityAuthority(List<AuthorityType> authorityTypes) {
        AuthorityType highestPriorityAuthority = null;
        if (authorityTypes.size() == 1) {
            highestPriorityAuthority = authorityTypes.get(0);
        } else if (authorityTypes.size() > 1) {
            highestPriorityAuthority = authorityTypes.get(0);
            for (int i = 1; i < authorityTypes.size(); i++) {
                if (authorityTypes.get(i).priority < highestPriorityAuthority.priority) {
                    highestPriorityAuthority = authorityTypes.get(i);
                }
            }
        }
        return highestPriorityAuthority;
    }

    /**
     * Each agent becomes a staff row marked selected, with both name and displayName taken from
     * the agent's displayName. Elements must not be null.
     */
    public static List<TodoStaff> agentsToStaffs(List<Agent> agents) {
        List<TodoStaff> staffs = new ArrayList<>();
        for (int i = 0; i < agents.size(); i++) {
            TodoStaff staff = new TodoStaff();
            Agent agent = agents.get(i);
            staff.setAccountId(agent.accountId);
            staff.setName(agent.displayName);
            staff.displayName = agent.displayName;
            staff.setAvatar(agent.image);
            staff.setSelected(true);
            staffs.add(staff);
        }
        return staffs;
    }

    public static List<TodoStaff> principalsToStaffs(List<Principal> principals) {
        List<TodoStaff> staffs = new ArrayList<>();
        for (int i = 0; i < principals.size(); i++) {
            TodoStaff staff = new TodoStaff();
            Principal principal = principals.get(i);
            if (principal != null) {
                staff.setAccountId(principal.accountId);
                staff.displayName = principal.displayName;
                staff.setName(principal.displayName);
                staff.setAvatar(principal.image);
                staffs.add(staff);
            }
        }
        return staffs;
    }

    /**
     * Reverses agentsToStaffs for accountId, name and avatar; the agent's displayName comes from
     * getName(), not from the staff's displayName field.
     */
    public static List<Agent> staffsToAgents(List<TodoStaff> staffs) {
        List<Agent> agents = new ArrayList<>();
        for (int i = 0; i < staffs.size(); i++) {
            TodoStaff staff = staffs.get(i);
            Agent agent = new Agent();
            agent.accountId = staff.accountId;
            agent.displayName = staff.getName();
            agent.image = staff.getAvatar();
            agents.add(agent);
        }
        return agents;
    }

    /**
     * entities <--> model
     */
    public static List<ScheduleEntity> schedulesToEntities(List<Schedule> schedules) {
        // Null or empty input gives an empty list. Each nested part (event, calendarType,
        // agentInfo, creator, start, end) is null-checked on its own, so a missing part leaves
        // those entity fields unset.
        List<ScheduleEntity> entities = new ArrayList<>();
        if (schedules != null && schedules.size() > 0) {
            for (Schedule schedule : schedules) {
                ScheduleEntity entity = new ScheduleEntity();
                entity.setConfirmStatus(schedule.confirmStatus);
                entity.setAcceptedNum(schedule.acceptedNum);
                entity.setAttendNum(schedule.attendeeNum);
                entity.setRemoveFlag(schedule.removeFlag);
                entity.setCalendarId(schedule.calendarId);
                entity.setRecurrenceId(schedule.recurrenceId);
                entity.setSourceName(schedule.sourceName);
                entity.setSourceType(schedule.sourceType);
                entity.setEventType(schedule.eventType);
                if (schedule.event != null) {
                    entity.setJoinPassword(schedule.event.joinPassword);
                }
                entity.setConflictFlag(schedule.conflictFlag);
                if (schedule.calendarType != null) {
                    entity.setCalendarTypeName(schedule.calendarType.calendarTypeName);
                }
                if (schedule.agentInfo != null) {
                    entity.setAgentType(schedule.agentInfo.agentType);
                }
                if (schedule.creator != null) {
                    entity.setCreatorUserId(schedule.creator.accountId);
                    entity.setCreatorUserAvatar(schedule.creator.image);
                    entity.setCreatorUserName(schedule.creator.name);
                    entity.setCreatorUserPhone(schedule.creator.phone);
                }
                if (schedule.start != null) {
                    // The date text comes from the start timestamp in DateFormats.dateFormat().
                    // Both timestamps are stored as decimal strings, which entitiesToSchedules
                    // reads back with Long.valueOf.
                    entity.setDateDesc(DateFormats.dateFormat().format(new Date(schedule.start.timeStamp)));
                    entity.setStartDateTimeStamp(String.valueOf(schedule.start.timeStamp));
                }
                if (schedule.end != null) {
                    entity.setEndDateTimeStamp(String.valueOf(schedule.end.timeStamp));
                }
                if (schedule.event != null) {
                    entity.setOrganizer(schedule.event.sponsoringDepartment);
                    entity.setSubject(schedule.event.subject);
                    entity.setMeetingStatus(schedule.event.meetingStatus);
                    entity.setMeetingTypeName(schedule.event.meetingTypeName);
                    entity.setDescription(schedule.event.description);
                    entity.setLocation(schedule.event.location);
                }
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Each day becomes one entity tagged with the user and the sTime/eTime range strings as given.
     */
    public static List<CalendarEntity> calendarsToEntities(List<Calendar> calendars, String userId,
        String sTime, String eTime) {
        List<CalendarEntity> entities = new ArrayList<>();
        if (calendars != null && calendars.size() > 0) {
            for (Calendar calendar : calendars) {
                CalendarEntity entity = new CalendarEntity();
                entity.setUserId(userId);
                entity.setStartTimeStamp(sTime);
                entity.setEndTimeStamp(eTime);
                int year = calendar.year;
                int month = calendar.month;
                int day = calendar.day;
                // The Date constructor counts years from 1900 and months from 0, so Calendar.month
                // is treated as 1-based. For example, month 1 becomes Date month 0. The time is
                // local midnight.
                Date formatter = new Date(year - 1900, month - 1, day, 0, 0, 0);
                entity.setDateTime(DateFormats.dateFormat().format(formatter));
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Precondition: every ScheduleTime has a non-null dateTime, because Calendar.setTime would
     * fail on null.
     */
    public static List<CalendarEntity> scheduleTimesToEntities(List<ScheduleTime> times, String userId,
        String sTime, String eTime) {
        List<CalendarEntity> entities = new ArrayList<>();
        if (times != null && times.size() > 0) {
            for (ScheduleTime scheduleTime : times) {
                CalendarEntity entity = new CalendarEntity();
                entity.setUserId(userId);
                entity.setStartTimeStamp(sTime);
                entity.setEndTimeStamp(eTime);

                java.util.Calendar calendar = java.util.Calendar.getInstance();
                calendar.setTime(scheduleTime.dateTime);
                // Clearing hour, minute, second and millisecond moves the value to local midnight
                // of that day. The formatted text then matches what calendarsToEntities builds for
                // the same day.
                calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
                calendar.set(java.util.Calendar.MINUTE, 0);
                calendar.set(java.util.Calendar.SECOND, 0);
                calendar.set(java.util.Calendar.MILLISECOND, 0);
                entity.setDateTime(DateFormats.dateFormat().format(calendar.getTime()));
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * An entity with empty dateTime text gives no Calendar. Unparsable text is logged and skipped,
     * so the output can be shorter than the input.
     */
    public static List<Calendar> entitiesToCalendars(List<CalendarEntity> entities) {
        List<Calendar> calendars = new ArrayList<>();
        if (entities != null && entities.size() > 0) {
            for (CalendarEntity entity : entities) {
                Calendar calendar = new Calendar();
                try {
                    // The stored text is parsed with the same DateFormats.dateFormat() pattern
                    // that the *ToEntities methods wrote it with.
                    Date date =
                        !TextUtils.isEmpty(entity.getDateTime()) ? DateFormats.dateFormat().parse(
                            entity.getDateTime()) : null;
                    if (date != null) {
                        calendar.setYear(DateUtils2.getYear(date));
                        calendar.setMonth(DateUtils2.getMonthNumber(date));
                        calendar.setDay(DateUtils2.getDayOfMonth(date));
                        calendars.add(calendar);
                    }
                } catch (ParseException e) {
                    TaurusLogger.errorWithThrowable("Todo", "TodoUtils", "convertCalendars", e);
                }
            }
        }
        return calendars;
    }

    /**
     * Same parsing and skip rules as entitiesToCalendars. dateTime and timeStamp both come from
     * the one parsed Date, so they always agree.
     */
    public static List<ScheduleTime> entitiesToScheduleTimes(List<CalendarEntity> entities) {
        List<ScheduleTime> scheduleTimes = new ArrayList<>();
        if (entities != null && entities.size() > 0) {
            for (CalendarEntity entity : entities) {
                ScheduleTime scheduleTime = new ScheduleTime();
                try {
                    Date date =
                        !TextUtils.isEmpty(entity.getDateTime()) ? DateFormats.dateFormat().parse(
                            entity.getDateTime()) : null;
                    if (date != null) {
                        scheduleTime.dateTime = date;
                        scheduleTime.timeStamp = date.getTime();
                        scheduleTimes.add(scheduleTime);
                    }
                } catch (ParseException e) {
                    TaurusLogger.errorWithThrowable("Todo", "TodoUtils", "convertCalendars", e);
                }
            }
        }
        return scheduleTimes;
    }

    /**
     * Rebuilds only some fields. acceptedNum, attendNum, conflictFlag, dateDesc, organizer,
     * meetingTypeName, description and the creator's name, avatar and phone are written by
     * schedulesToEntities but never read back. agentInfo, event, creator, start and end are always
     * created here, never null, while calendarType stays null when its name is empty.
     */
    public static List<Schedule> entitiesToSchedules(List<ScheduleEntity> entities) {
        List<Schedule> schedules = new ArrayList<>();
        if (entities != null && entities.size() > 0) {
            for (ScheduleEntity entity : entities) {
                Schedule schedule = new Schedule();
                schedule.calendarId = entity.getCalendarId();
                schedule.recurrenceId = entity.getRecurrenceId();
                schedule.sourceName = entity.getSourceName();
                schedule.sourceType = entity.getSourceType();
                schedule.confirmStatus = entity.getConfirmStatus();
                if (!TextUtils.isEmpty(entity.getCalendarTypeName())) {
                    CalendarType calendarType = new CalendarType();
                    calendarType.calendarTypeName = entity.getCalendarTypeName();
                    schedule.calendarType = calendarType;
                }
                // A null stored flag leaves Schedule's own default removeFlag in place.
                if (entity.getRemoveFlag() != null) {
                    schedule.removeFlag = entity.getRemoveFlag();
                }
                AgentInfo agentInfo = new AgentInfo();
                agentInfo.agentType = entity.getAgentType();
                schedule.agentInfo = agentInfo;
                ScheduleEvent event = new ScheduleEvent();
                event.location = entity.getLocation();
                event.subject = entity.getSubject();
                event.meetingStatus = entity.getMeetingStatus();
                event.joinPassword = entity.getJoinPassword();
                schedule.event = event;
                Attendee attendee = new Attendee();
                attendee.accountId = entity.getCreatorUserId();
                schedule.creator = attendee;
                ScheduleTime scheduleStartTime = new ScheduleTime();
                // An empty stored value leaves the default timeStamp in place. Long.valueOf throws
                // NumberFormatException on a non-numeric stored value, and nothing in this loop
                // catches it.
                if (!TextUtils.isEmpty(entity.getStartDateTimeStamp())) {
                    scheduleStartTime.timeStamp = Long.valueOf(entity.getStartDateTimeStamp());
                }
                schedule.start = scheduleStartTime;
                ScheduleTime scheduleEndTime = new ScheduleTime();
                if (!TextUtils.isEmpty(entity.getEndDateTimeStamp())) {
                    scheduleEndTime.timeStamp = Long.valueOf(entity.getEndDateTimeStamp());
                }
                schedule.end = scheduleEndTime;
                schedule.eventType = entity.getEventType();
                schedules.add(schedule);
            }
        }
        return schedules;
    }

    /**
     * Keeps the first schedule for each calendarId and drops later ones, preserving order; for
     * example, ids A, B, A give A, B. TextUtils.equals treats two null ids as equal, so only the
     * first null-id schedule is kept. The cost is quadratic in list size.
     */
    public static List<Schedule> distinctSchedulesByCalendarId(List<Schedule> schedules) {
        List<Schedule> distinctSchedules = new ArrayList<>();
        for (Schedule aSchedule : schedules) {
            boolean isExist = false;
            for (int i = 0; i < distinctSchedules.size(); i++) {
                if (TextUtils.equals(distinctSchedules.get(i).calendarId, aSchedule.calendarId)) {
                    isExist = true;
                }
            }
            if (!isExist) {
                distinctSchedules.add(aSchedule);
            }
        }
        return distinctSchedules;
    }

    /**
     * Same as createMineStaffWithFlag(true).
     */
    public static TodoStaff createMineStaff() {
        return createMineStaffWithFlag(true);
    }

    public static TodoStaff createMineStaffWithFlag(boolean selected) {
        TodoStaff currentUserStaff =
            new TodoStaff(ScheduleStaffUtils.getStaffName(), TaurusManager.getApplication().getString(
                AppResources11.StringRes.todo_mine), selected);
        currentUserStaff.setAccountId(SessionManager.getInstance().getUserId());
        currentUserStaff.setAvatar(ScheduleStaffUtils.getStaffAvatar());
        return currentUserStaff;
    }

    /**
     * Unlike createMineStaffWithFlag, this row also carries displayName and org and is marked
     * forced. mergeSelectedStaffs keeps forced rows selected, and getNonForcedStaffs leaves out
     * forced rows that are selected.
     */
    public static TodoStaff createForcedMineStaff() {
        TodoStaff currentUserStaff =
            new TodoStaff();
        currentUserStaff.setSelected(true);
        currentUserStaff.setName(ScheduleStaffUtils.getStaffName());
        currentUserStaff.setAccountId(SessionManager.getInstance().getUserId());
        currentUserStaff.setAvatar(ScheduleStaffUtils.getStaffAvatar());
        currentUserStaff.displayName = ScheduleStaffUtils.getStaffName();
        currentUserStaff.org = ScheduleStaffUtils.getOrganizationName();
        currentUserStaff.setForce(true);
        return currentUserStaff;
    }


    /**
     * Removes staff whose accountId repeats an earlier one, in place, keeping the first. j runs
     * from the end down to i+1, so removing index j never shifts an index still to be checked.
     * Example: ids a, b, a, a. With i=0, j=3 and j=2 are removed and j=1 is kept, giving a, b.
     */
    public static List removeDuplicateStaffs(List<TodoStaff> todoStaffs) {
        for (int i = 0; i < todoStaffs.size() - 1; i++) {
            for (int j = todoStaffs.size() - 1; j > i; j--) {
                if (TextUtils.equals(todoStaffs.get(j).accountId, todoStaffs.get(i).accountId)) {
                    todoStaffs.remove(j);
                }
            }
        }
        return todoStaffs;
    }

    public static List mergeSelectedStaffs(List<TodoStaff> orgStaffs, List<TodoStaff> selectedStaffs) {
        // clear select state
        for (int i = 1; i < orgStaffs.size(); i++) {
            TodoStaff model = orgStaffs.get(i);
            model.setSelected(model.isForce());
        }

        // select organization staff, remove staff from select members
        Iterator<TodoStaff> iterator = selectedStaffs.iterator();
        while (iterator.hasNext()) {
            TodoStaff todoStaff = iterator.next();
            int index = orgStaffs.indexOf(todoStaff);
            if (index >= 0) {
                orgStaffs.get(index).setSelected(true);
                iterator.remove();
            }

        }

        // add select staffs into organizations
        orgStaffs.addAll(selectedStaffs);
        return orgStaffs;
    }

    /**
     * Gives the same result as collectSelectedStaffs: a new list of the selected rows, in order.
     */
    public static List<TodoStaff> getSelectedStaffs(List<TodoStaff> data) {
        List<TodoStaff> list = new ArrayList<>();
        for (TodoStaff staffModel : data) {
            if (staffModel.isSelected()) {
                list.add(staffModel);
            }
        }
        return list;
    }

    /**
     * Copies the staff's name field, not displayName.
     */
    public static Attendee staffToAttendee(TodoStaff staff) {
        Attendee attendee = new Attendee();
        attendee.accountId = staff.accountId;
        attendee.name = staff.name;
        attendee.image = staff.image;
        return attendee;
    }

    /**
     * Null staff gives false; otherwise the accountId is compared with the session user id.
     */
    public static boolean isCurrentUser(TodoStaff staff) {
        if (staff != null) {
            return TextUtils.equals(staff.accountId, SessionManager.getInstance().getUserId());
        }
        return false;
    }

    public static void updateConfirmButtonText(BaseActionBarActivity activity, List<TodoStaff> mStaffs) {
        int i = 0;
        for (int j = 0; j < mStaffs.size(); j++) {
            if (mStaffs.get(j).isSelected()) {
                i++;
            }
        }

        if (i == 0) {
            activity.setRightText(activity.getString(AppResources11.StringRes.todo_sure));
        } else if (i > 0) {
            activity.setRightText(String.format(activity.getString(AppResources11.StringRes.todo_sure_num), i));
        }
    }

    /**
     * Same result as getSelectedStaffs.
     */
    public static List<TodoStaff> collectSelectedStaffs(List<TodoStaff> staffs) {
        List<TodoStaff> selectedList = new ArrayList<>();
        for (TodoStaff staff : staffs) {
            if (staff.isSelected()) {
                selectedList.add(staff);
            }
        }
        return selectedList;
    }

    /**
     * An empty list gives true, since no row fails the check.
     */
    public static boolean areAllStaffsSelected(List<TodoStaff> staffs) {
        List<TodoStaff> selectedList = new ArrayList<>();
        boolean allSelectedFlag = true;
        for (TodoStaff staff : staffs) {
            if (!staff.isSelected()) {
                allSelectedFlag = false;
            }
        }
        return allSelectedFlag;
    }

    /**
     * Sets authorityOpenFlag to match the selection on every row, including unselected ones, then
     * returns only the selected rows.
     */
    public static List<TodoStaff> syncAuthorityFlagsAndGetSelected(List<TodoStaff> staffList) {
        List<TodoStaff> todoStaffs = new ArrayList<>();
        for (TodoStaff todoStaffModel : staffList) {
            todoStaffModel.authorityOpenFlag = todoStaffModel.isSelected();
            if (todoStaffModel.isSelected()) {
                todoStaffs.add(todoStaffModel);
            }
        }
        return todoStaffs;
    }

    /**
     * Rebuilds the whole day-end id list on each call, so calling it for every item costs
     * quadratic time.
     */
    public static boolean isLastOfDay(List<Schedule> dateSchedules, Schedule targetSchedule) {
        List<String> lastEventIds = getDayEndCalendarIds(dateSchedules);
        return lastEventIds.contains(targetSchedule.calendarId);
    }

    /**
     * Same approach as isLastOfDay, using the day-start ids.
     */
    public static boolean isFirstOfDay(List<Schedule> dateSchedules, Schedule targetSchedule) {
        List<String> lastEventIds = getDayStartCalendarIds(dateSchedules);
        return lastEventIds.contains(targetSchedule.calendarId);
    }

    /**
     * Precondition: schedules with the same start day are next to each other and every start is
     * non-null. When items i-1 and i fall on different days, i-1 is the last of its day, and the
     * final item is always added. Example: ids a, b on one day and c on the next. At i=1 the days
     * match; at i=2 they differ, so b is added, and c is added as the last item, giving [b, c].
     */
    public static List<String> getDayEndCalendarIds(List<Schedule> data) {
        List<String> lastEventIds = new ArrayList<>();
        // check at least 1 event
        if (data.size() <= 0) return lastEventIds;

        Schedule schedule = data.get(0);
        Date pastDate = new Date(schedule.start.timeStamp);
        // only 1 event
        if (data.size() <= 1) {
            lastEventIds.add(data.get(0).calendarId);
            return lastEventIds;
        }
        for (int i = 1; i < data.size(); i++) {
            Date currentDate = new Date(data.get(i).start.timeStamp);
            Schedule disSchedule = data.get(i - 1);
            Date disDate = new Date(disSchedule.start.timeStamp);
            // different day, so add last event
            if (!DateUtils2.isSameDay(disDate, currentDate)) {
                lastEventIds.add(data.get(i - 1).calendarId);
            }
            // last event
            if (i == data.size() - 1) {
                lastEventIds.add(data.get(data.size() - 1).calendarId);
            }
        }
        return lastEventIds;
    }

    /**
     * pastDate holds the start of the first schedule in the current day group. Each day change
     * adds the new group's first id and moves pastDate forward. The list's first id is added only
     * at the end, so it comes last. Example: ids a, b on one day and c on the next give [c, a].
     * Callers only use contains, so order does not matter. A single-item list is handled before
     * the loop.
     */
    public static List<String> getDayStartCalendarIds(List<Schedule> data) {
        List<String> firstEventIds = new ArrayList<>();
        // check at least 1 event
        if (data.size() <= 0) return firstEventIds;
        Schedule schedule = data.get(0);
        Date pastDate = new Date(schedule.start.timeStamp);
        // only 1 event
        if (data.size() <= 1) {
            firstEventIds.add(data.get(0).calendarId);
            return firstEventIds;
        }
        for (int i = 1; i < data.size(); i++) {
            Date currentDate = new Date(data.get(i).start.timeStamp);
            // different day, so add first event
            if (!DateUtils2.isSameDay(pastDate, currentDate)) {
                firstEventIds.add(data.get(i).calendarId);
                pastDate = new Date(data.get(i).start.timeStamp);
            }
            // reach end, still add the first
            if (i == data.size() - 1) {
                firstEventIds.add(data.get(0).calendarId);
            }
        }
        return firstEventIds;
    }

    /**
     * The activity and view are checked when posting. The posted showPopup runs later on the
     * view's message queue and checks only that the bridge service exists.
     */
    public static void postShowPopup(Activity activity, View attachView, String popString) {
        if (activity != null && !activity.isFinishing() && attachView != null) {
            attachView.post(() -> showPopup(activity, attachView, popString));
        }
    }

    /**
     * Nothing is shown when no DingguardSdkBridge service is registered.
     */
    private static void showPopup(Activity activity, View attachView, String popString) {
        DingguardSdkBridge dingguardSdkBridge = TaurusSdk.getService(DingguardSdkBridge.class);
        if (dingguardSdkBridge != null) {
            dingguardSdkBridge.attachOverlay(activity, attachView, popString);
        }
    }

    /**
     * Same checks as postShowPopup, but the overlay is attached at once instead of being posted.
     */
    public static void showPopupNow(Activity activity, View attachView, String popString) {
        if (activity != null && !activity.isFinishing() && attachView != null) {
            DingguardSdkBridge dingguardSdkBridge = TaurusSdk.getService(DingguardSdkBridge.class);
            if (dingguardSdkBridge != null) {
                dingguardSdkBridge.attachOverlay(activity, attachView, popString);
            }
        }
    }

    /**
     * Inflating with a null parent drops the root's layout_* attributes. The toast uses the
     * inflated view in place of the default text toast.
     */
    public static void showCenterToast(Context context, int layoutId) {
        View v = LayoutInflater.from(context).inflate(layoutId, null);
        // create a Toast
        Toast toast = new Toast(context);
        // set Toast show location, gravity for the center
        toast.setGravity(Gravity.CENTER, 0, 0);
        // set show time
        toast.setDuration(Toast.LENGTH_SHORT);
        // set show view
        toast.setView(v);
        // show
        toast.show();
    }

    /**
     * Returns an empty string when the fragment is not added. Otherwise the string comes from the
     * application's resources, not from the fragment's context.
     */
    public static String getStringIfAdded(Fragment fragment, int resId) {
        if (fragment.isAdded()) {
            return (TaurusManager.getApplication().getResources()).getString(resId);
        }
        return "";
    }

    /**
     * Always reads from the application's resources, so it does not depend on any screen state.
     */
    public static String getStringRes(int resId) {
        return TaurusManager.getApplication().getResources().getString(resId);
    }

    /**
     * Returns 0 when the fragment is not added. Otherwise the color comes through the application
     * context.
     */
    public static int getColorIfAdded(Fragment fragment, int resId) {
        if (fragment.isAdded()) {
            return ContextCompat.getColor(TaurusManager.getApplication(), resId);
        }
        return 0;
    }

    /**
     * java.util.Calendar months start at 0. The Chinese format shows month + 1, and the English
     * format uses the raw value as the index into month_case_string_array. For example, index 0
     * prints 1 in the Chinese form and array item 0 in the English one. Both forms end with the
     * time from DateFormats.timeFormat(), and each view is skipped when null.
     */
    public static void bindDateTexts(Date date, TextView todayDateView, TextView dayOfWeekView) {

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(java.util.Calendar.MONTH);
        int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
        // language types 0 and 1 are Chinese
        boolean isChineseLanguage =
            LanguageManager.instance.getCurrentLanguageModel().getLanguageType() == 0
                || LanguageManager.instance.getCurrentLanguageModel().getLanguageType() == 1;
        if (todayDateView != null) {
            if (isChineseLanguage) { // Chinese
                TaurusLogger.debug("TODO", "TodoCalendarFragment", "now is Chinese");
                todayDateView.setText(
                    String.format(LocaleUtils.getAppLocale(), TaurusManager.getApplication().getString(
                        AppResources11.StringRes.todo_mouth_day),
                        month + 1, day, DateFormats.timeFormat().format(date)));
            } else {
                // English
                TaurusLogger.debug("TODO", "TodoCalendarFragment", "now is English");
                todayDateView.setText(
                    String.format(LocaleUtils.getAppLocale(), TaurusManager.getApplication().getString(
                        AppResources11.StringRes.todo_mouth_english_day),
                        day, TaurusManager.getApplication().getResources().getStringArray(AppResources11.ArrayRes.month_case_string_array)[month],
                        DateFormats.timeFormat().format(date)));
            }
        }
        if (dayOfWeekView != null) {
            dayOfWeekView.setText(DateUtils2.getShortWeekday(date));
        }
    }

    /**
     * Matches by accountId only and scans the whole list. A target with a null accountId matches
     * any staff whose accountId is also null.
     */
    public static boolean containsStaffAccount(List<TodoStaff> staffs, TodoStaff targetStaff) {
        boolean isStaffSelected = false;
        for (TodoStaff staff : staffs) {
            if(TextUtils.equals(staff.accountId, targetStaff.accountId)) {
                isStaffSelected = true;
            }
        }
        return isStaffSelected;
    }

    /**
     * Leaves out only staff that are both selected and forced. A forced row that is not selected
     * is kept.
     */
    public static List<TodoStaff> getNonForcedStaffs(List<TodoStaff> staffs) {
        List<TodoStaff> nonForcedStaffs = new ArrayList<>();
        for (TodoStaff staff : staffs) {
            boolean isForcedStaff = staff.isSelected() && staff.isForce();
            if (!isForcedStaff) {
                nonForcedStaffs.add(staff);
            }
        }
        return nonForcedStaffs;
    }

    /**
     * Same in-place, backward-removal pattern as removeDuplicateStaffs, keyed on the file's
     * absolute path. Attachments with no file are never removed.
     */
    public static List<TodoAttachment> removeDuplicateAttachments(List<TodoAttachment> staffs) {
        for (int i = 0; i < staffs.size() - 1; i++) {
            for (int j = staffs.size() - 1; j > i; j--) {
                TodoAttachment leftStaff = staffs.get(j);
                TodoAttachment rightStaff = staffs.get(i);
                if(leftStaff.file != null && rightStaff.file != null &&
                    leftStaff.file.getAbsolutePath().equals(rightStaff.file.getAbsolutePath())) {
                    staffs.remove(j);
                }
            }
        }
        return staffs;
    }

    public static void setEditTextEditable(EditText editText, boolean isEditable) {
        // A null view is ignored. Disabling clears focusable before focusableInTouchMode; enabling
        // sets them in the reverse order.
        if (editText != null) {
            if (isEditable) {
                editText.setFocusableInTouchMode(true);
                editText.setFocusable(true);
            } else {
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
            }
        }
    }

    public static boolean hasUploadingAttachment(List<TodoAttachment> attachments) {
        // Null gives false. Otherwise it returns true at the first attachment still uploading.
        if (attachments == null) {
            return false;
        }
        for (TodoAttachment attachment : attachments) {
            if (attachment.isUploading) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates an action sheet builder for todo operations
     */
    public static TaurusActionSheet.TaurusActionSheetBuilder createActionSheet(boolean isCreator, 
                                                                              boolean canCancel, 
                                                                              boolean isOrganizer, 
                                                                              boolean isInfoFilled) {
        // Item order is: a disabled title, creator or organizer items, share, cancel, the
        // operation record, and a final cancel entry. Creators always get edit-attendees and edit;
        // the organizer invite item appears only for non-creators and only when
        // schedule_invite_attends_open is true, which it is by default. Share needs isInfoFilled,
        // schedule_share_open and isBridgeSupported() all true. Each item passes the same
        // localized string for its first two arguments.
        String tag = "TodoUtils";
        TaurusActionSheet.TaurusActionSheetBuilder builder = new TaurusActionSheet.TaurusActionSheetBuilder(tag);
        builder.addItem(DisableActionItem.create(getStringRes(AppResources11.StringRes.schedule_select_action), 
                       getStringRes(AppResources11.StringRes.schedule_select_action)));
        
        if (isCreator) {
            builder.addItem(NormalActionItem.create(getStringRes(AppResources11.StringRes.todo_edit_attendences), 
                          getStringRes(AppResources11.StringRes.todo_edit_attendences),
                          getStringRes(AppResources11.StringRes.taurus_v2_icon_useradd_line)));
            builder.addItem(NormalActionItem.create(getStringRes(AppResources11.StringRes.todo_calendar_edit), 
                          getStringRes(AppResources11.StringRes.todo_calendar_edit),
                          getStringRes(AppResources11.StringRes.taurus_v2_icon_edit_line)));
        } else if (isOrganizer && getConfigBoolean("schedule_invite_attends_open", true)) {
            builder.addItem(NormalActionItem.create(getStringRes(AppResources11.StringRes.todo_invite_attends_user), 
                          getStringRes(AppResources11.StringRes.todo_invite_attends_user),
                          getStringRes(AppResources11.StringRes.taurus_v2_icon_useradd_line)));
        }

        if (isInfoFilled && getConfigBoolean("schedule_share_open", true) && isBridgeSupported()) {
            builder.addItem(NormalActionItem.create(getStringRes(AppResources11.StringRes.schedule_share), 
                          getStringRes(AppResources11.StringRes.schedule_share),
                          getStringRes(AppResources11.StringRes.taurus_v2_icon_forward_line)));
        }

        if (canCancel) {
            builder.addItem(NormalActionItem.create(getStringRes(AppResources11.StringRes.todo_cancel_conversation),
                          getStringRes(AppResources11.StringRes.todo_cancel_conversation),
                          getStringRes(AppResources11.StringRes.taurus_icon_close_circle_line)));
        }

        builder.addItem(NormalActionItem.create(getStringRes(AppResources11.StringRes.todo_operate_record), 
                       getStringRes(AppResources11.StringRes.todo_operate_record),
                       getStringRes(AppResources11.StringRes.taurus_v2_icon_note_line)));
        builder.addItem(NormalActionItem.create(getStringRes(AppResources11.StringRes.taurus_cancel), 
                       getStringRes(AppResources11.StringRes.taurus_cancel)));
        
        return builder;
    }
    
    /**
     * Checks if schedule has been changed from default
     */
    public static boolean isScheduleChanged(long defaultStartTime, TodoSchedule todoSchedule) {
        TodoSchedule defaultSchedule = TodoScheduleUtils.createDefaultSchedule(defaultStartTime);
        return !defaultSchedule.equals(todoSchedule);
    }
    
    /**
     * Checks if two todo schedules are different
     */
    public static boolean isScheduleDifferent(TodoSchedule scheduleA, TodoSchedule scheduleB) {
        return !scheduleA.equals(scheduleB);
    }
    
    /**
     * Creates default notification ways for todo notifications
     */
    public static List<TodoNotificationWay> createDefaultNotificationWays() {
        // Returns a new mutable list, NOTIFICATION then APP, each call, so callers may change it.
        List<TodoNotificationWay> ways = new ArrayList<>();
        ways.add(TodoNotificationWay.NOTIFICATION);
        ways.add(TodoNotificationWay.APP);
        return ways;
    }
    
    /**
     * Converts notification ways to description strings
     */
    public static List<String> getNotificationWayDescs(List<TodoNotificationWay> ways) {
        // Keeps input order; a null way turns into an empty string.
        List<String> descs = new ArrayList<>();
        for (TodoNotificationWay way : ways) {
            descs.add(getNotificationWayDesc(way));
        }
        return descs;
    }
    
    /**
     * Gets the description for a single notification way
     */
    public static String getNotificationWayDesc(TodoNotificationWay way) {
        if (way == null) {
            return "";
        }
        String desc = way.desc;
        desc = desc.replace(ResourceUtils3.getString4(AppResources11.StringRes.todo_notification_desc), "");
        return desc;
    }
    
    /**
     * Converts string names to TodoNotificationWay enums
     */
    public static List<TodoNotificationWay> namesToNotificationWays(List<String> notificationWays) {
        // Maps the wire names app, sms, vms and notification to enum values; vms means PHONE.
        // Unknown names are skipped, and null or empty input gives an empty list.
        List<TodoNotificationWay> ways = new ArrayList<>();
        if (notificationWays != null && notificationWays.size() > 0) {
            for (String notification : notificationWays) {
                if (TextUtils.equals(notification, "app")) {
                    ways.add(TodoNotificationWay.APP);
                } else if (TextUtils.equals(notification, "sms")) {
                    ways.add(TodoNotificationWay.SMS);
                } else if (TextUtils.equals(notification, "vms")) {
                    ways.add(TodoNotificationWay.PHONE);
                } else if (TextUtils.equals(notification, "notification")) {
                    ways.add(TodoNotificationWay.NOTIFICATION);
                }
            }
        }
        return ways;
    }
    
    /**
     * Converts TodoNotificationWay enums to string names
     */
    public static List<String> notificationWaysToNames(List<TodoNotificationWay> ways) {
        // Reverses namesToNotificationWays, so the four known names survive a round trip. Null or
        // other values add nothing.
        List<String> names = new ArrayList<>();
        for (TodoNotificationWay way : ways) {
            if (way == TodoNotificationWay.PHONE) {
                names.add("vms");
            } else if (way == TodoNotificationWay.SMS) {
                names.add("sms");
            } else if (way == TodoNotificationWay.APP) {
                names.add("app");
            } else if (way == TodoNotificationWay.NOTIFICATION) {
                names.add("notification");
            }
        }
        return names;
    }
    
    /**
     * Filters schedules based on confirmation and status flags
     */
    public static List<Schedule> filterSchedules(List<Schedule> schedules, boolean showRejected, boolean showCancelled) {
        // Each flag works on its own: a schedule is dropped when it is rejected and showRejected
        // is false, or when its status is cancelled and showCancelled is false. For example, with
        // both flags false, a schedule whose confirmStatus is "rejected" is dropped. Null or empty
        // input gives an empty list.
        List<Schedule> filteredSchedules = new ArrayList<>();
        if (schedules != null && !schedules.isEmpty()) {
            for (Schedule schedule : schedules) {
                boolean shouldRemove = false;
                if (!showRejected && TextUtils.equals(schedule.confirmStatus, "rejected")) {
                    shouldRemove = true;
                }
                if (!showCancelled && TextUtils.equals(schedule.status, "cancelled")) {
                    shouldRemove = true;
                }
                if (!shouldRemove) {
                    filteredSchedules.add(schedule);
                }
            }
        }
        return filteredSchedules;
    }
    
    /**
     * Gets the "one-calendar" value for the current realm, or an empty string
     */
    public static String getOneCalendarId() {
        // Asks DiskService2 for the one-calendar value for the session's realm. Returns an empty
        // string when the service is missing or the response is not a success.
        DiskService2 diskService = TaurusSdk.getService(DiskService2.class);
        if (diskService == null) {
            return "";
        }
        SignResponse<String> response = diskService.getDownloadUrl(SessionManager.getInstance().getRealmId(), "one-calendar");
        if (response.isSuccess()) {
            return response.getData();
        }
        return "";
    }
    
    /**
     * Gets a configuration boolean value from app config
     */
    public static boolean getConfigBoolean(String key, boolean defaultValue) {
        // The default is passed in string form so the same value can come back through
        // Boolean.parseBoolean. Any value other than "true" (any case) parses to false. Any
        // exception is logged and the default returned.
        try {
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            if (configService != null) {
                return Boolean.parseBoolean(configService.getString("app_config", key, defaultValue ? "true" : "false"));
            }
        } catch (Exception e) {
            TodoLogger.logError("TodoUtils:" + key, "配置失败：" + e.getMessage());
        }
        return defaultValue;
    }
    
    /**
     * Checks if bridge support is enabled in tenant config
     */
    public static boolean isBridgeSupported() {
        // isSupported is assigned only after getString returns, so a missing service or any
        // exception gives false.
        boolean isSupported = false;
        try {
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            if (configService != null) {
                isSupported = Boolean.parseBoolean(configService.getString("tenant_config", "bridge_support", "false"));
            }
            return isSupported;
        } catch (Exception e) {
            TodoLogger.logError("TodoUtils:bridge_support", "配置失败：" + e.getMessage());
            return isSupported;
        }
    }
    
    /**
     * Opens file preview using cloud documents interface
     */
    public static void openFilePreview(String dentryId, String spaceId, String fileName, long fileSize) {
        // The size is sent as a decimal string. The preview is opened through
        // CDocumentsInterfaceManager with the fixed "preview" and "preview_file" values.
        SpaceFileDo spaceFile = new SpaceFileDo();
        spaceFile.dentryId = dentryId;
        spaceFile.spaceId = spaceId;
        spaceFile.fileName = fileName;
        spaceFile.fileSize = "" + fileSize;
        CDocumentsInterfaceManager.openPreview(PreviewModel.create(
                spaceFile, "preview", "preview_file"));
    }
    
    /**
     * Checks if upload attachments are disabled (from settings util and app config)
     */
    public static boolean isUploadAttachmentsDisabled() {
        // The local setting is read first and used as the default for the app_config lookup, so
        // the remote value wins when present. Without the config service, the local setting
        // decides.
        boolean isDisabled = SettingUtil.getBoolean(AppResources11.StringRes.disable_upload_attachments, false);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            isDisabled = configService.getBoolean("app_config", "disable_upload_attachments", isDisabled);
        }
        return isDisabled;
    }
}

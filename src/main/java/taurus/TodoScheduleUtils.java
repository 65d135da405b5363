package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.todo.bean.todo.TodoAgentInfo;
import com.alibaba.taurus.todo.bean.todo.TodoAgentType;
import com.alibaba.taurus.todo.bean.todo.TodoNotification;
import com.alibaba.taurus.todo.bean.todo.TodoNotificationType;
import com.alibaba.taurus.todo.bean.todo.TodoNotificationWay;
import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TodoScheduleUtils {

    public static TodoSchedule createDefaultSchedule(long time) {
        TodoSchedule todoSchedule = new TodoSchedule();
        todoSchedule.mScheduleStatus = 4;
        Date date = new Date(time);
        int hour = DateUtils2.getHourOfDay(date);
        // The deprecated Date constructor normalizes out-of-range fields, so at 14:37 the start is
        // 15:00, and at 23:37 hour 24 rolls over to 00:00 the next day.
        Date startDate = new Date(date.getYear(), date.getMonth(), DateUtils2.getDayOfMonth(date), hour + 1, 0, 0);
        // The end is built on the start's own day. At 23:37 the hour is 25, minus 24 gives 1, so
        // the end is 01:00 on the next day. At 22:37 the hour is 24, which normalizes to 00:00 the
        // next day. Either way the end is one hour after the start.
        Date endDate = new Date(startDate.getYear(), startDate.getMonth(), DateUtils2.getDayOfMonth(startDate), hour + 2 > 24 ? hour + 2 - 24
                : hour + 2, 0, 0);
        todoSchedule.mStartTime = startDate.getTime();
        todoSchedule.mEndTime = endDate.getTime();

        TodoNotification todoNotification = new TodoNotification();
        List<TodoNotificationType> todoNotificationTypes = new ArrayList<>();
        todoNotificationTypes.add(TodoNotificationType.AT_CREATED);
        todoNotificationTypes.add(TodoNotificationType.FIVETEEN_MINUTES_AGO);
        todoNotification.way = TodoNotificationWay.APP;
        todoNotification.setNotificationTime(todoNotificationTypes);

        todoSchedule.mNotification = todoNotification;

        TodoAgentInfo todoAgentInfo = new TodoAgentInfo();
        todoAgentInfo.agentType = TodoAgentType.MINE.key;
        todoAgentInfo.todoUser = TodoUtils.createForcedMineStaff();

        todoSchedule.mCreator = TodoUtils.createForcedMineStaff();
        todoSchedule.mTodoAgentInfo = todoAgentInfo;

        List<TodoStaff> users = new ArrayList<>();
        users.add(TodoUtils.createForcedMineStaff());
        todoSchedule.mAttendUsers = users;
        return todoSchedule;
    }

    public static boolean isScheduleActive(boolean isTodoAgentInfo, String scheduleStatus) {
        // Only "inProgress" and "notStarted" count as active, and only when isTodoAgentInfo is
        // true; a null status is inactive.
        boolean isActive = TextUtils.equals(scheduleStatus, "inProgress") || TextUtils.equals(scheduleStatus, "notStarted");
        return isTodoAgentInfo && isActive;
    }
}

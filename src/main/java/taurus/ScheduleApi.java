/*
 * Declares asynchronous schedule operations: attendee paging and updates, deletion, search, agent
 * assignment, save, update and programmed queries. Each call returns a Cancelable, and all except
 * queryScheduleStatus report back through a typed SignCallback.
 */
package taurus;

import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.todo.model.AttendeeQueryCondition;
import com.alibaba.taurus.todo.model.AttendeeUpdateCondition;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.ScheduleSearchCondition;
import com.alibaba.taurus.todo.model.ScheduleTime;
import com.alibaba.taurus.todo.model.agency.Principal;
import com.alibaba.taurus.todo.model.agency.param.ScheduleProgrammeParam;

import java.util.List;

public interface ScheduleApi extends Action {

    /**
     * Attendees come back one page at a time as a PagedList.
     */
    Cancelable queryAttendees(final AttendeeQueryCondition condition, final SignCallback<PagedList<Attendee>> callback);

    Cancelable deleteSchedule(Schedule schedule, SignCallback<Boolean> callback);

    /**
     * Unlike deleteSchedule, this also takes the spaceId the schedule is removed from.
     */
    Cancelable removeScheduleFromCalendar(Schedule schedule, String spaceId, SignCallback<Boolean> callback);

    Cancelable searchSchedules(ScheduleSearchCondition condition, SignCallback<List<Schedule>> callback);

    Cancelable searchScheduleTimes(ScheduleSearchCondition condition, SignCallback<List<ScheduleTime>> callback);

    /**
     * Takes no callback, so this signature hands the caller nothing but the Cancelable.
     */
    Cancelable queryScheduleStatus(String userId, String scheduleId);

    Cancelable setScheduleAgent(String userId, String scheduleId, String sourceCid,
                                Principal principal, SignCallback<Boolean> callback);

    /**
     * Creates a schedule on behalf of the given Principal and returns the new Schedule through the
     * callback.
     */
    Cancelable createScheduleForAgent(String userId, String spaceId, String scheduleId,
                                      String rootEventId, Principal principal, SignCallback<Schedule> callback);

    Cancelable updateAttendee(final AttendeeUpdateCondition condition, final SignCallback<String> callback);

    Cancelable saveSchedule(TodoSchedule event, SignCallback<Schedule> callback);

    Cancelable updateSchedule(final TodoSchedule event, final SignCallback<Schedule> callback);

    Cancelable queryProgrammedSchedules(ScheduleProgrammeParam param, SignCallback<List<Schedule>> callback);
}

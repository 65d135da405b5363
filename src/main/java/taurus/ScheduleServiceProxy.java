package taurus;

import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.todo.model.AttendeeQueryCondition;
import com.alibaba.taurus.todo.model.AttendeeUpdateCondition;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.agency.Principal;

import java.util.List;

/**
 * The detail screen's requests, sent through the schedule API.
 */
public class ScheduleServiceProxy implements ScheduleService.ScheduleRequests {
    private final ScheduleApi api = new ScheduleServiceImpl();

    @Override
    public Cancelable fetchSchedules(String calendarId, String confirmStatus, String agentType, Principal principal,
                                     SignCallback<Boolean> callback) {
        return api.setScheduleAgent(calendarId, confirmStatus, agentType, principal, callback);
    }

    @Override
    public Cancelable queryAttendees(AttendeeQueryCondition condition, final SignCallback<List<Attendee>> callback) {
        return api.queryAttendees(condition, new SignCallback<PagedList<Attendee>>() {
            @Override
            public void onSuccess(PagedList<Attendee> result) {
                callback.onSuccess(result != null ? result.getItems() : null);
            }

            @Override
            public void onError(ApiError apiError) {
                callback.onError(apiError);
            }
        });
    }

    @Override
    public Cancelable updateAttendee(AttendeeUpdateCondition condition, SignCallback<String> callback) {
        return api.updateAttendee(condition, callback);
    }

    /**
     * The third argument is handed on as the API's event type parameter.
     */
    @Override
    public Cancelable addSchedule(String calendarId, String recurrenceId, String userId, String agentType,
                                  Principal principal, SignCallback<Schedule> callback) {
        return api.createScheduleForAgent(calendarId, recurrenceId, userId, agentType, principal, callback);
    }

    @Override
    public Cancelable saveSchedule(Schedule schedule, SignCallback<Boolean> callback) {
        return api.deleteSchedule(schedule, callback);
    }

    @Override
    public Cancelable createSchedule(TodoSchedule schedule, SignCallback<Schedule> callback) {
        return api.saveSchedule(schedule, callback);
    }

    @Override
    public Cancelable replaceSchedule(TodoSchedule schedule, SignCallback<Schedule> callback) {
        return api.updateSchedule(schedule, callback);
    }

    @Override
    public Cancelable cancelSchedule(Schedule schedule, String cids, SignCallback<Boolean> callback) {
        return api.removeScheduleFromCalendar(schedule, cids, callback);
    }

    @Override
    public void execute() {
        api.execute();
    }
}

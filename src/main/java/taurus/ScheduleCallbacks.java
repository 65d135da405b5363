package taurus;

import com.alibaba.taurus.todo.kit.widget.Calendar;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.WorkflowTask;
import com.alibaba.taurus.todo.model.agency.Principal;
import com.alibaba.taurus.todo.model.TodoUserConfig;

import java.util.List;

/**
 * Callbacks of the calendar pages' presenter (ScheduleCalenderPresenter).
 */
public interface ScheduleCallbacks {

    /**
     * Each page reacts only to the requests it sends; the rest do nothing.
     */
    interface ScheduleListener extends ViewLifecycle {
        /** The selected day has no schedules. */
        default void onLoadStart() {
        }

        /** The schedules of the selected day. */
        default void onSchedulesAdded(List<Schedule> schedules) {
        }

        default void onSchedulesUpdated(List<Schedule> schedules) {
        }

        default void onAddError(ApiError error) {
        }

        /** The schedules of a downloaded range, to be drawn into an image. */
        default void onSchedulesRemoved(List<Schedule> schedules) {
        }

        default void onRemoveError(ApiError error) {
        }

        default void onPrincipalsLoaded(List<Principal> principals) {
        }

        /** There are no principals. */
        default void onLoadFinish() {
        }

        default void onPrincipalError(ApiError error) {
        }

        /** The shown staff may no longer be viewed; msg tells why. */
        default void onMessage2(String msg) {
        }

        /** The days of the shown range that have schedules. */
        default void onCalendarsChanged(List<Calendar> calendars) {
        }

        /** The days of the shown range that have schedules, and the selected day's schedules. */
        default void onCalendarsLoaded(List<Calendar> calendars, List<Schedule> schedules) {
        }

        default void onWorkflowError(ApiError error) {
        }

        default void onWorkflowTasksLoaded(PageInfo<WorkflowTask> pageInfo) {
        }

        /** The user's to-do settings; byPush is false when the page fetched them itself. */
        default void onConfigLoaded(TodoUserConfig config, boolean byPush) {
        }

        /** A request of the settings page failed. */
        default void onError(ApiError error) {
        }
    }
}

package taurus;

import com.alibaba.taurus.todo.model.agency.AgencyRecord;
import com.alibaba.taurus.todo.model.agency.Principal;
import com.alibaba.taurus.todo.model.agency.ScheduleLog;

import java.util.List;

/**
 * The view of the calendar agency screens (apply for an agent, choose a principal, the agent
 * settings and the schedule log): each screen takes the answers it shows, the rest are empty
 * defaults. onShown follows each answer.
 */
public interface AgencyCallbacks extends ViewLifecycle {

    /** The agency application went through. */
    default void onRefresh4() {
    }

    default void onAgencyError(ApiError apiError) {
    }

    default void onPrincipalsEmpty() {
    }

    default void onPrincipalsLoaded(List<Principal> principals) {
    }

    default void onDetailError(ApiError apiError) {
    }

    default void onScheduleLogsEmpty() {
    }

    default void onScheduleLogsLoaded(List<ScheduleLog> logs) {
    }

    default void onEmptyError(ApiError apiError) {
    }

    /** The agency records arrived. */
    default void onAgencyRecordsLoaded(List<AgencyRecord> records) {
    }

    /** There is no agency record. */
    default void onDetailStart() {
    }

    default void onPrincipalError(ApiError apiError) {
    }

    /** The agency or the calendar readers were set. */
    default void onEmpty() {
    }

    default void onScheduleLogError(ApiError apiError) {
    }
}

/*
 * Declares the requests of the schedule detail screens and the callbacks that carry their results
 * back. Each request returns a Cancelable and reports through a SignCallback typed to its result.
 * In the screen-facing callback interface every method has an empty default, so a screen
 * implements only the ones its requests trigger.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.todo.bean.todo.TodoAttachment;
import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.todo.model.AttendeeQueryCondition;
import com.alibaba.taurus.todo.model.AttendeeUpdateCondition;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.agency.Principal;

import java.util.List;

/**
 * The schedule detail contract: the requests the detail presenter sends and the callbacks its
 * screens receive.
 */
public interface ScheduleService {

    /**
     * Extends Action. Each method starts one request and returns a Cancelable for it.
     */
    interface ScheduleRequests extends Action {

        /** Sets the signed-in user's confirm status (accepted, rejected, joined) of a schedule. */
        Cancelable fetchSchedules(String calendarId, String confirmStatus, String agentType, Principal principal,
                                  SignCallback<Boolean> callback);

        /**
         * Answers with the matching attendees as a list.
         */
        Cancelable queryAttendees(AttendeeQueryCondition condition, SignCallback<List<Attendee>> callback);

        /**
         * Answers with a string on success.
         */
        Cancelable updateAttendee(AttendeeUpdateCondition condition, SignCallback<String> callback);

        /** Loads one schedule, without its attendees. */
        Cancelable addSchedule(String calendarId, String recurrenceId, String userId, String agentType,
                               Principal principal, SignCallback<Schedule> callback);

        /** Cancels the schedule. */
        Cancelable saveSchedule(Schedule schedule, SignCallback<Boolean> callback);

        Cancelable createSchedule(TodoSchedule schedule, SignCallback<Schedule> callback);

        Cancelable replaceSchedule(TodoSchedule schedule, SignCallback<Schedule> callback);

        /** Shares the schedule to the conversations in cids (comma separated). */
        Cancelable cancelSchedule(Schedule schedule, String cids, SignCallback<Boolean> callback);
    }

    /**
     * Each screen reacts only to the callbacks of the requests it sends; the rest do nothing.
     */
    interface ScheduleCallback extends ViewLifecycle {
        /**
         * The defaults are empty, so any callback a screen does not override is dropped silently.
         */
        default void onError(ApiError error) {
        }

        /**
         * Receives the confirm status string alongside the error; onMessage gets a value of the
         * same type.
         */
        default void onErrorMessage(ApiError error, String confirmStatus) {
        }

        default void onMessage(String confirmStatus) {
        }

        default void onAttendeesLoaded(List<Attendee> attendees) {
        }

        /**
         * Carries the staff list and the attendee list side by side.
         */
        default void onStaffAttendeesLoaded(List<Staff> staffs, List<Attendee> attendees) {
        }

        default void onResult(boolean result) {
        }

        /**
         * Overloaded by the String variant further down; overriding one of them does not cover the
         * other.
         */
        default void onPhoneError(ApiError error) {
        }

        default void onUpdateStart() {
        }

        default void onSaveStart() {
        }

        default void onDeleteError(ApiError error) {
        }

        default void onScheduleLoaded(Schedule schedule) {
        }

        default void onLoadStart() {
        }

        default void onSaveError(ApiError error) {
        }

        default void onAttachmentsCleared() {
        }

        default void onAttendeesCleared() {
        }

        default void onCancelStart() {
        }

        default void onAttachmentAdded(TodoAttachment attachment) {
        }

        default void onPhoneError(String errorMessage) {
        }

        default void onPhoneLoaded(String errorMessage) {
        }

        default void onUpdateError(ApiError error) {
        }

        default void onLoadFinish() {
        }

        default void onNoteError(ApiError error) {
        }

        default void onScheduleChanged(Schedule schedule) {
        }

        default void onDeleteStart() {
        }

        default void onRefresh3() {
        }

        default void onShareSuccess() {
        }

        /**
         * Like the other error callbacks, it does nothing in a screen that does not override it.
         */
        default void onLoadError(ApiError error) {
        }
    }
}

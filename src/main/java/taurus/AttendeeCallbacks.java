package taurus;

import com.alibaba.taurus.todo.model.Attendee;

/**
 * Callbacks of the calendar attendee list.
 */
public interface AttendeeCallbacks {

    /**
     * The view of a paged attendee list: told when a page has arrived, when there is none, or when
     * the query failed; onShown follows each of them.
     */
    interface AttendeeListener extends ViewLifecycle {

        void onAttendeesLoaded(PagedList<Attendee> attendees);

        void onAttendeesEmpty();

        void onError(ApiError error);
    }
}

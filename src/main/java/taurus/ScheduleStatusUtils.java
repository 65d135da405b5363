/*
 * Answers status questions about a Schedule. isVisibleAsAttendee, isVisibleAsAgent and
 * isVisibleAsCreator return false for any input, so isVisibleUnconfirmed and isVisibleOrCancelled,
 * which combine them, also return false. The other checks return false for a null schedule. They
 * compare fields with fixed strings via "constant".equals, so a null field value also gives false.
 */
package taurus;

import com.alibaba.taurus.todo.model.Schedule;

/**
 * 用于判断日程状态的工具方法。
 */
public class ScheduleStatusUtils {
    public static boolean isVisibleAsAttendee(Schedule event) {
        return false;
    }

    public static boolean isVisibleAsAgent(Schedule event) {
        return false;
    }

    public static boolean isVisibleAsCreator(Schedule event) {
        return false;
    }

    public static boolean isVisibleUnconfirmed(Schedule event) {
        return isVisibleAsAgent(event) && isVisibleAsCreator(event);
    }

    public static boolean isVisibleOrCancelled(Schedule event) {
        return isVisibleUnconfirmed(event) || isVisibleAsAttendee(event);
    }

    /**
     * A non-null schedule must have a non-null creator and accountId, since both are dereferenced
     * before the comparison with the session user id.
     */
    public static boolean isCreatedByMe(Schedule schedule) {
        return schedule != null && schedule.creator.accountId.equals(SessionManager.getInstance().getUserId());
    }

    public static boolean isCancelled(Schedule event) {
        return event != null && "cancelled".equals(event.event.meetingStatus);
    }

    public static boolean isRejected(Schedule schedule) {
        return schedule != null && "rejected".equals(schedule.confirmStatus);
    }

    public static boolean isUnconfirmed(Schedule schedule) {
        return schedule != null && "unconfirmed".equals(schedule.confirmStatus);
    }

    /**
     * True only for an unconfirmed answer to a meeting that is neither "cancelled" nor
     * "alreadyOver". For example, "unconfirmed" with "inProgress" gives true. schedule.event must
     * be non-null.
     */
    public static boolean isPendingResponse(Schedule schedule) {
        return schedule != null
                && !"cancelled".equals(schedule.event.meetingStatus)
                && !"alreadyOver".equals(schedule.event.meetingStatus)
                && "unconfirmed".equals(schedule.confirmStatus);
    }


    /**
     * @return 日程是否已经结束
     **/
    public static boolean isOver(Schedule schedule) {
        // True from the end timestamp onward, including the exact end instant.
        return schedule != null && ActivityUtils.currentTimeMillis() >= schedule.end.timeStamp;
    }
}

package taurus;

/**
 * The application-wide usage tracker that the host hands to AppContext2 (setTracker/getTracker).
 */
public interface Tracker {

    /** The text an error is shown with: its reason, or its code when there is no reason. */
    default String formatErrorMessage(String code, String reason) {
        return reason != null && !reason.isEmpty() ? reason : code;
    }
}

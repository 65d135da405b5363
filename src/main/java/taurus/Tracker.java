package taurus;

/**
 * The application-wide usage tracker that the host hands to AppContext2 (setTracker/getTracker).
 */
public interface Tracker {

    /** The text an error is shown with: its reason, or its code when there is no reason. */
    default String formatErrorMessage(String code, String reason) {
        return reason != null && !reason.isEmpty() ? reason : code;
    }

    /** A string resource of the application, in its current locale. */
    default String getString(int resId) {
        return AppContext2.getInstance().getApplication().getString(resId);
    }
}

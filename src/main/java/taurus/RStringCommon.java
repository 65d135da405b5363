package taurus;

/**
 * Strings of the IM notifications (R under another name).
 */
public final class RStringCommon {

    public static final int notification_attendance_title = R.string.notification_attendance_title;
    public static final int notification_attendance_content = R.string.notification_attendance_content;
    public static final int app_name = R.string.app_name;

    private RStringCommon() {
    }
}

/*
 * Copies four notification and shortcut drawable ids from R into constants, so callers refer to
 * them under this class.
 */
package taurus;

/**
 * Drawables of the IM notifications (R under another name).
 */
public final class RImCommon {

    public static final int notification_icon_small = R.drawable.notification_icon_small;
    public static final int notification_icon_big = R.drawable.notification_icon_big;
    public static final int notification_call_icon_small = R.drawable.notification_call_icon_small;
    public static final int shortcut_attendance_icon = R.drawable.shortcut_attendance_icon;

    private RImCommon() {
    }
}

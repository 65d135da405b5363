package taurus;

import android.content.Context;

/**
 * The state of new-message notifications that the "Mine" page shows: on, or turned off in the
 * system's settings for the app.
 */
public final class NotificationStateUtil {

    public static final int STATE_ENABLED = 0;
    public static final int STATE_SYSTEM_DISABLED = 1;

    private NotificationStateUtil() {
    }

    public static int getState(Context context) {
        return NotificationUtils.areNotificationsEnabled(context) ? STATE_ENABLED : STATE_SYSTEM_DISABLED;
    }
}

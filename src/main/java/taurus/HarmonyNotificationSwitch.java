package taurus;

import android.support.v4.app.NotificationManagerCompat;

/**
 * The system switch that lets this app post notifications (on HarmonyOS a push token is of no use
 * while it is off).
 */
public class HarmonyNotificationSwitch {

    public static boolean isEnabled() {
        return NotificationManagerCompat.from(TaurusManager.getApplication()).areNotificationsEnabled();
    }
}

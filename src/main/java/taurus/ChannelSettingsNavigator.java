package taurus;

import android.app.Activity;
import android.app.NotificationChannel;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system settings page of one notification channel of this app (Android O and later),
 * where its sound and vibration are set; without a channel, the app's notification settings.
 */
public class ChannelSettingsNavigator {

    public static void openChannelSettings(Activity activity, NotificationChannel channel) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Intent intent;
        if (channel != null) {
            intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel.getId());
        } else {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        }
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TaurusLogger.error("Notification", "ChannelSettingsNavigator", "no settings page: " + e.getMessage());
        }
    }
}

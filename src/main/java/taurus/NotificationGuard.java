package taurus;

import android.app.Activity;

/**
 * Prompts the user to turn on app notifications when they are off; registered by
 * ContactActivator.
 */
public interface NotificationGuard {

    void showNotificationPrompt(Activity activity);
}

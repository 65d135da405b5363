/*
 * Groups two callback interfaces. One reports errors and loaded notification toggles, and the
 * other loads settings and sets each notification switch.
 */
package taurus;

import java.util.HashMap;

public class Listeners {

  public interface StaffCallback {
    void showError(String errorText);

    void onNotificationSettingsLoaded(HashMap<String, Boolean> result);
  }

  public interface ActionSheetCallback {
    void loadNotificationSettings();

    void setNotificationEnabled(boolean checked);

    void setImNotification(boolean checked);

    void setMeetingNotification(boolean checked);
  }
}
